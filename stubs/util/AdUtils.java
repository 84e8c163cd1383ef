// Stand-in for the Google Mobile Ads SDK: starts the activities and links that ads open.
package util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public final class AdUtils {

    /** Outside an activity the intent starts a new task, as Android requires. */
    public static void startActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Opens uri in a viewer; 5 when it is opened. Throws ActivityNotFoundException when nothing can. */
    public static int launchUri(Context context, Uri uri) {
        startActivity(context, new Intent(Intent.ACTION_VIEW, uri));
        return 5;
    }

    /** Marks the intent as a custom tabs intent, with no session. */
    public static void prepareIntent(Context context, Intent intent) {
        Bundle extras = new Bundle();
        extras.putBinder("android.support.customtabs.extra.SESSION", null);
        intent.putExtras(extras);
    }
}
