/*
 * Binder interface declaring one method that receives an AdErrorParcel.
 */
package com.google.android.gms.internal.ads;

import android.os.IInterface;

import adsclient.AdErrorParcel;

public interface ll extends IInterface {
    void a(AdErrorParcel errorParcel);
}
