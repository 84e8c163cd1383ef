/*
 * Full-screen pager over the wallpaper entries passed in the start intent, with an image of the
 * current entry drawn behind the pages. It talks to the page fragments only through fragment
 * results: it listens on "ag_rk", and it sends the current position on "gf_rks" and, together with
 * a flag, on "gf_rkdp". It also preloads a rewarded ad and an app-open ad and shows them on
 * demand. While resumed it keeps a connectivity receiver registered. currentPosition is the shared
 * state that the result senders and loadImage read, so it has to match the page being shown.
 */
package com.talvilin.wallpaper.gallery;

import adload.AdCallbacks;

import adrequest.AdRequestData;

import adsclient.AdsInitializer;

import android.app.ProgressDialog;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.v3_2;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import appopen.OpenAd;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.VideoDecoder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.internal.ads.gp;
import com.talvilin.wallpaper.music.R;

import compat.ClickListener;
import compat.RewardListener;
import compat.SharedReceiver;

import fragmentresult.GalleryResultListener;

import gallery.GalleryCallback;
import gallery.GalleryItemDecoration;
import gallery.GalleryItemFragment;
import gallery.GalleryLoadListener;
import gallery.GalleryPageCallback;
import gallery.GalleryPagerAdapter;
import gallery.GalleryTask;
import gallery.WallpaperState;

import imagefx.ImageEffect;

import java.util.ArrayList;

import pagetransform.OffsetPageTransformer;

import storage.IoUtils;

import wallpaperdata.WallpaperPaths;

public class ActivityGallery extends FragmentActivity {
    public static final int defaultPosition = 0;
    /**
     * Entries from the "lw_l" extra. Each is either the default wallpaper path itself or a name
     * that loadImage expands into a thumbnail file path.
     */
    public ArrayList imagePaths;
    /**
     * Index into imagePaths of the entry being shown. It starts from the "lw_p" extra and is
     * copied into every result bundle this class sends.
     */
    public int currentPosition;
    public ViewPager2 viewPager;
    public ImageView imageView;
    public RelativeLayout overlayLayout;
    public TextView topText;
    public TextView bottomText;
    public LinearLayout noInternetLayout;
    public WallpaperState pendingCallback;

    public Handler handler;
    public ProgressDialog loadingDialog;
    /**
     * Stays true from the moment a rewarded-ad request is sent, so loadRewardAd does not send a
     * second request while one is in flight.
     */
    public boolean rewardLoading;
    public boolean interstitialLoading;
    public gp rewardedAd;
    public OpenAd interstitialAd;
    /**
     * When this is true and the app-open ad is loaded, the next onResume clears it and shows that
     * ad once.
     */
    public boolean showAdOnResume;
    public v3_2 adHelper;

    public int pendingPosition;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getIntent().getExtras();
        // Both extras are required. If either one is missing, the activity closes before any
        // layout is inflated.
        if (b == null || !b.containsKey("lw_p") || !b.containsKey("lw_l")) {
            finish();
        } else {
            currentPosition = b.getInt("lw_p");
            imagePaths = b.getStringArrayList("lw_l");

            setContentView(R.layout.activity_gallery);

            overlayLayout = findViewById(R.id.activity_gallery_rl);
            // The overlay starts hidden, and showOverlay later fades it in.
            overlayLayout.setVisibility(View.INVISIBLE);
            overlayLayout.setOnClickListener(new ClickListener(4, this));

            imageView = findViewById(R.id.activity_gallery_iv);

            topText = findViewById(R.id.activity_gallery_tv_top);
            bottomText = findViewById(R.id.activity_gallery_tv_bottom);
            noInternetLayout = findViewById(R.id.activity_gallery_no_internet);

            showAdOnResume = false;
            AdsInitializer.getInstance().initialize(this, null);
            rewardLoading = false;
            interstitialLoading = false;
            // Both ad loads start as soon as the activity is created, so the ads may already be
            // ready by the time a page asks for one.
            loadRewardAd();
            loadInterstitialAd();
            adHelper = new v3_2(this);

            viewPager = findViewById(R.id.activity_gallery_vp);
            Resources r = getResources();
            float mItemMargin = r.getDimension(R.dimen.dimen_vp_current_item_horizontal_margin);
            float mPageMargin = 0.5f * r.getDimension(R.dimen.dimen_cardview_shadow);
            // Example: with an item margin of 20 px and a shadow of 8 px, the offset is 20*2.2 +
            // 0.5*8 = 44 + 4 = 48 px.
            float mOffset = (mItemMargin * 2.2f) + mPageMargin;
            viewPager.setPageTransformer(new OffsetPageTransformer(mOffset));
            viewPager.addItemDecoration(new GalleryItemDecoration(this));
            GalleryPagerAdapter adapter = new GalleryPagerAdapter(this, imagePaths);
            viewPager.setAdapter(adapter);
            viewPager.registerOnPageChangeCallback(new GalleryPageCallback(2, this));
            // Keeps two pages on each side of the current one built, so neighbouring pages already
            // exist while the user swipes.
            viewPager.setOffscreenPageLimit(2);

            // This mirrors ViewPager2's own rule that the current item cannot change while a fake
            // drag is in progress.
            if (viewPager.isFakeDragging()) {
                throw new IllegalStateException("Cannot change current item when ViewPager2 is fake dragging");
            }
            // Jumps straight to the start entry without animating. loadImage then reads the same
            // currentPosition, so the pager and the image behind it agree.
            viewPager.setCurrentItem(currentPosition, /* smoothScroll */ false);
            loadImage();

            // Because this activity is passed as the lifecycle owner, the FragmentManager delivers
            // results posted under "ag_rk" to the listener only while the activity is at least
            // started.
            getSupportFragmentManager().setFragmentResultListener("ag_rk", this, new GalleryResultListener(this));
        }
    }

    @Override
    public final void onPause() {
        super.onPause();

        // Dismissing the dialog here keeps it from outliving the paused window. An
        // IllegalArgumentException from dismiss is caught and only logged.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            try {
                loadingDialog.dismiss();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        if (null != handler) {
            // Passing null removes every pending message, including the 3 s task that showRewardAd
            // posts, so that task never runs after a pause.
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;

        // Posts the position on "gf_rkdp" with false. The same key is sent with true just before
        // an ad is shown.
        sendDismissResult(false);

        try {
            // onResume registers the receiver, so this call undoes that registration.
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, and that exception is only logged.
            unregisterReceiver(connectivityReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public static void sendPageResult(ActivityGallery gallery) {
        Bundle b = new Bundle();
        int defaultKey = GalleryItemFragment.DEFAULT_KEY;
        b.putInt("gf_kp", gallery.currentPosition);
        gallery.getSupportFragmentManager().setFragmentResult("gf_rks", b);
    }

    public final void sendDismissResult(boolean showDialog) {
        Bundle b = new Bundle();
        int defaultKey = GalleryItemFragment.DEFAULT_KEY;
        b.putInt("gf_kp", currentPosition);
        b.putBoolean("gf_kdp", showDialog);
        getSupportFragmentManager().setFragmentResult("gf_rkdp", b);
    }

    public static void showRewardAd(ActivityGallery gallery) {
        // No rewarded ad is loaded yet. A non-cancelable progress dialog is shown and GalleryTask
        // is posted to run after 3000 ms. While a dialog is already showing, a repeated call does
        // nothing, so only one delayed task is pending.
        if (null == gallery.rewardedAd) {
            if (gallery.loadingDialog == null || !gallery.loadingDialog.isShowing()) {
                gallery.loadingDialog = ProgressDialog.show(gallery, "", "Loading. Please wait...", true, false);
                gallery.handler = new Handler();
                gallery.handler.postDelayed(new GalleryTask(23, gallery), 3000L);
            }
        } else {
            // The fragments are notified before the ad covers them, then the content callback is
            // attached and the ad is shown.
            gallery.sendDismissResult(true);
            gallery.rewardedAd.c.t = new GalleryCallback(gallery, 0);
            gallery.rewardedAd.b(gallery, new RewardListener(25, gallery));
        }
    }

    /**
     * Created together with the activity and reused for every register and unregister pair in
     * onResume and onPause.
     */
    public final SharedReceiver connectivityReceiver = new SharedReceiver(13, this);

    @Override
    public final void onResume() {
        super.onResume();

        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered on each resume and paired with the unregister in onPause.
        registerReceiver(connectivityReceiver, filter);

        if (showAdOnResume && interstitialAd != null) {
            showAdOnResume = false;
            // The flag is cleared first, so one request leads to exactly one show.
            showInterstitialAd();
        }
    }

    public final void showOverlay(WallpaperState callback) {
        // Keeps the caller's state for later use, then fades the overlay from transparent to
        // opaque over 500 ms.
        pendingCallback = callback;
        overlayLayout.setVisibility(View.VISIBLE);
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(500);
        animation.setStartTime(10);
        overlayLayout.startAnimation(animation);
    }

    public final void loadImage() {
        // Any entry other than the default path is treated as a name. For example, "abc" becomes
        // the thumbnail base + "abc" + ".webp".
        String path = (String) imagePaths.get(currentPosition);
        if (!path.equals(WallpaperPaths.defaultPath(this))) {
            String dirPath = IoUtils.getThumbnailBase(this);
            path = dirPath + imagePaths.get(currentPosition) + ".webp";
        }
        // Only the default path gets TARGET_FRAME 0, so Glide decodes the frame at time 0. Both
        // branches skip the disk cache and apply the same crossfade, crop and ImageEffect.
        if (path.equals(WallpaperPaths.defaultPath(this))) {
            Glide.with(getApplicationContext())
                    .load(path)
                    .transition(DrawableTransitionOptions.withCrossFade(1000))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .apply(new RequestOptions().set(VideoDecoder.TARGET_FRAME, 0L))
                    .centerCrop()
                    .transform(new ImageEffect())
                    .into(imageView);
        } else {
            Glide.with(getApplicationContext())
                    .load(path)
                    .transition(DrawableTransitionOptions.withCrossFade(1000))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .centerCrop()
                    .transform(new ImageEffect())
                    .into(imageView);
        }
    }

    public final void loadRewardAd() {
        // The request is skipped when an ad is already held or a load is pending. The flag is set
        // right after sending, and this method never clears it.
        if (null == rewardedAd && !rewardLoading) {
            gp.a(this, getString(R.string.admob_reward), new AdRequestData(new androidx.appcompat.widget.m_2(20)),
                    new GalleryLoadListener(this));
            rewardLoading = true;
        }
    }

    public final void loadInterstitialAd() {
        // Uses the same guard as loadRewardAd, with interstitialLoading as the in-flight flag for
        // the app-open ad.
        if (null == interstitialAd && !interstitialLoading) {
            OpenAd.load(this, getString(R.string.admob_open_lwp), new AdRequestData(new androidx.appcompat.widget.m_2(20)),
                    new AdCallbacks(1, this));
            interstitialLoading = true;
        }
    }

    public final void showInterstitialAd() {
        // With no ad loaded, nothing happens and no result is sent.
        if (null == interstitialAd) {
            return;
        }
        // Tells the fragments an ad is about to show before the content callback is attached and
        // the ad is displayed.
        sendDismissResult(true);
        interstitialAd.setContentCallback(new GalleryCallback(this, 1));
        interstitialAd.show(this);
    }
}
