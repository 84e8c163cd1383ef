// Stand-in for the Google Mobile Ads SDK: a full-screen ad's content callback.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    /** Clicked. */
    public void F() {
    }

    /** Failed to show. */
    public void G() {
    }

    /** Dismissed. */
    public void H() {
    }

    /** Impression. */
    public void I() {
    }

    /** Shown. */
    public void J() {
    }
}
