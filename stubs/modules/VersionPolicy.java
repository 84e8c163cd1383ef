// Stand-in for Google Play services: picks the version of a module to load.
package modules;

import android.content.Context;

import selection.Selection;

public interface VersionPolicy {
    Selection resolveResource(Context context, String moduleId, VersionSource source);
}
