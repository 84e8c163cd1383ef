// Stand-in for the Google Mobile Ads SDK: an owner whose current value is field c.
package com.google.android.gms.internal.ads;

public class m00 {
    public Object c;
}
