// Stand-in for the Google Mobile Ads SDK: the ad manager of one load. No ad loads unless a test hands one in.
package adsclient;

import adload.LoadCallback;

import android.os.RemoteException;

import appopen.OpenAd;

import com.google.android.gms.internal.ads.ia;

public final class AdManagerStub {

    public ia listener;

    public void setAppOpenListener(ia listener) throws RemoteException {
        this.listener = listener;
    }

    public void loadAd(AdRequestParcel request) throws RemoteException {
        LoadCallback.answer(listener.callback, OpenAd.takeNext());
    }
}
