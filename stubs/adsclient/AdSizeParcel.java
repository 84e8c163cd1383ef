// Stand-in for the Google Mobile Ads SDK: an ad's size as sent to the ad service.
package adsclient;

public final class AdSizeParcel {

    public static AdSizeParcel appOpen() {
        return new AdSizeParcel();
    }
}
