// Stand-in for the Google Mobile Ads SDK: its settable future, handed on to Guava's AbstractFuture.
package com.google.android.gms.internal.ads;

import com.google.common.util.concurrent.AbstractFuture;

public abstract class xz0 extends AbstractFuture<Object> {

    /** Completes with the value; false if already complete. */
    public boolean f(Object value) {
        return set(value);
    }

    /** Completes with the failure; false if already complete. */
    public boolean g(Throwable throwable) {
        return setException(throwable);
    }
}
