// Stand-in for the Google Mobile Ads SDK: the ad listener told when an overlay opens on a click.
package com.google.android.gms.internal.ads;

public interface y40 {
    void E();
}
