// Stand-in for Glide's private ByteBufferUtil.SafeArray: a view of part of a byte array.
package com.google.android.gms.internal.ads;

public final class d2_2 {
    public final byte[] a;
    public final int b;
    public final int c;

    public d2_2(byte[] array, int offset, int limit) {
        this.a = array;
        this.b = offset;
        this.c = limit;
    }
}
