/*
 * Implements hf1; h returns field c of the m00 owner passed to the constructor.
 */
package com.google.android.gms.internal.ads;

public final class o00 implements hf1 {
    public final m00 a;

    @Override
    public final Object h() {
        return a.c;
    }

    public o00(m00 owner) {
        this.a = owner;
    }
}
