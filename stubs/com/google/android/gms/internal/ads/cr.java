// Stand-in for the Google Mobile Ads SDK: its background executor.
package com.google.android.gms.internal.ads;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class cr {

    public static final Executor b = Executors.newSingleThreadExecutor();
}
