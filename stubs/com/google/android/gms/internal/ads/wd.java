// Stand-in for the Google Mobile Ads SDK: its flag registry, holding the flags the app reads.
package com.google.android.gms.internal.ads;

import android.content.Context;

public final class wd {

    /** Custom tabs opt-out for opened links. */
    public static final sd P3 = new sd(Boolean.FALSE);
    /** Prepare opened links for custom tabs. */
    public static final sd O3 = new sd(Boolean.FALSE);
    /** Load app-open ads on a background executor. */
    public static final sd q9 = new sd(Boolean.FALSE);

    /** Loads the flags for this context; the stand-in keeps each at its default. */
    public static void a(Context context) {
    }
}
