/*
 * Final subclass of xz0 whose overrides f and g only delegate to the superclass implementations.
 */
package com.google.android.gms.internal.ads;

public final class l11 extends xz0 {
    @Override
    public final boolean f(Object value) {
        return super.f(value);
    }

    @Override
    public final boolean g(Throwable throwable) {
        return super.g(throwable);
    }
}
