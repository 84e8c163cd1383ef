// Stand-in for the Google Mobile Ads SDK: a full-screen ad's content callback.
package com.bumptech.glide;

public abstract class c_2 {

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
