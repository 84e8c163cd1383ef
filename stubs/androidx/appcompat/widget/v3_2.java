// Stand-in for the Google Mobile Ads SDK: an activity's ad helper.
package androidx.appcompat.widget;

import android.app.Activity;

public final class v3_2 {

    public v3_2(Activity activity) {
    }
}
