// Stand-in for the Google Mobile Ads SDK: the parcel an ad error is passed to a binder callback in.
package adsclient;

public final class AdErrorParcel {
}
