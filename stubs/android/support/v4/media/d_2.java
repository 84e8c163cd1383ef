// Stand-in for the Google Mobile Ads SDK: the ad service's loader factory.
package android.support.v4.media;

public final class d_2 {
}
