/*
 * Interface declaring a single method that maps an Object to an int.
 */
package com.google.android.gms.internal.ads;

public interface ll1 {
    int f_4(Object item);
}
