// Stand-in for the Google Mobile Ads SDK: one of its feature flags, with the value it has by default.
package com.google.android.gms.internal.ads;

public final class sd {

    public final Object defaultValue;

    public sd(Object defaultValue) {
        this.defaultValue = defaultValue;
    }
}
