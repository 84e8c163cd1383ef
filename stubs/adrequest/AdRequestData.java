// Stand-in for the Google Mobile Ads SDK: an ad request.
package adrequest;

import adsclient.AdRequestParcel;

import androidx.appcompat.widget.m_2;

public final class AdRequestData {

    public final AdRequestParcel parcel = new AdRequestParcel();

    public AdRequestData(m_2 builder) {
    }
}
