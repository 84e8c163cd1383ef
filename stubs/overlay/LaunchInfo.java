// Stand-in for the Google Mobile Ads SDK: what an ad asks to open, a ready intent or a url.
package overlay;

import android.content.Intent;

public final class LaunchInfo {
    public boolean useCustomLauncher;
    public ResultListener resultListener;
    public Intent intent;
    public String url;
    public String mimeType;
    public String packageName;
    /** "package/class". */
    public String componentName;
    /** Intent flags as a decimal number. */
    public String intentFlags;
}
