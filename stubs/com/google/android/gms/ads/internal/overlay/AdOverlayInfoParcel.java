// Stand-in for the Google Mobile Ads SDK: the parcel that describes an ad overlay to open.
package com.google.android.gms.ads.internal.overlay;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.ads.y40;

import client.ClickListener;
import overlay.LaunchInfo;
import overlay.OpenListener;

public final class AdOverlayInfoParcel implements Parcelable {

    /** The overlay type. */
    public int D;
    /** The overlay's own listener, when it has one. */
    public Object v;
    public ClickListener u;
    public y40 N;
    public AdView w;
    public LaunchInfo t;
    public OpenListener B;
    public VersionInfo F = new VersionInfo();

    /** The ad's view, and the activity that shows it. */
    public static final class AdView {
        public Activity activity;

        public Activity d() {
            return activity;
        }
    }

    /** The SDK's version info; w asks for the client jar. */
    public static final class VersionInfo {
        public boolean w;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(D);
        dest.writeInt(F.w ? 1 : 0);
    }
}
