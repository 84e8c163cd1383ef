// Stand-in for Google Play services' module loader: the app's own module versions, and none installed on the device.
package modules;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class ModuleLoader {

    /** The version the app declares in its manifest meta-data under the module id; 0 when none. */
    public static int getLocalVersion(Context context, String moduleId) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? 0 : info.metaData.getInt(moduleId, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** No module provider is installed, so no remote version. */
    public static int getRemoteVersion(Context context, String moduleId, boolean force) {
        return 0;
    }
}
