// Stand-in for the Google Mobile Ads SDK: an ad request as sent to the ad service.
package adsclient;

public final class AdRequestParcel {
}
