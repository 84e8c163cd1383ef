// Stand-in for Google Play services: where a module's versions are found.
package modules;

import android.content.Context;

public interface VersionSource {
    int getLocalVersion(Context context, String moduleId);

    int getRemoteVersion(Context context, String moduleId, boolean force);
}
