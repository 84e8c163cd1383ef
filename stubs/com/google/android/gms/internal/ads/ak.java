// Stand-in for the Google Mobile Ads SDK: an object used only as a lock.
package com.google.android.gms.internal.ads;

public final class ak {
}
