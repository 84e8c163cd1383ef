// Stand-in for the Google Mobile Ads SDK: a rewarded ad. No ad loads unless a test hands one in.
package com.google.android.gms.internal.ads;

import adload.LoadCallback;

import adrequest.AdRequestData;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.FullScreenContentCallback;

public class gp {

    /** The ad the next load answers with; only a test sets it. */
    public static gp nextAd;

    public final Content c = new Content();

    public static void a(Context context, String adUnitId, AdRequestData request, LoadCallback callback) {
        gp ad = nextAd;
        nextAd = null;
        LoadCallback.answer(callback, ad);
    }

    /** Shows the ad: shown, the reward earned, then dismissed. */
    public void b(Activity activity, Reward reward) {
        FullScreenContentCallback callback = c.t;
        if (callback != null) {
            callback.J();
        }
        reward.onReward();
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(callback::H);
        }
    }

    public static final class Content {
        public FullScreenContentCallback t;
    }

    public interface Reward {
        void onReward();
    }
}
