/*
 * Splash screen that shows a rounded app icon and a still frame of the default wallpaper while an
 * app-open ad is requested through OpenAdManager. While the activity is started, a
 * LauncherPlayerController stays bound to the SurfaceView. Each resume before adFinished restarts
 * the loading UI and posts timeoutTask one second later; the LauncherTask instances and
 * onShowAdComplete, which runs skipAdTask, carry the flow on from there. Once adFinished is true,
 * the next resume starts ActivityMain once and finishes this activity.
 */
package com.talvilin.wallpaper.launcher;

import adload.OpenAdHost;
import adload.OpenAdLoadCallback;
import adload.OpenAdManager;

import adlog.AdLog;

import adrequest.AdRequestData;

import adsclient.AdManagerStub;
import adsclient.AdRequestParcel;
import adsclient.AdSizeParcel;
import adsclient.AdsInitializer;
import adsclient.AppOpenLoaderTask;
import adsclient.ClientFlags;
import adsclient.ClientSingletons;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.m_2;

import async.AdLoadRunnable;

import checks.Checks;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.VideoDecoder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import com.google.android.gms.internal.ads.cr;
import com.google.android.gms.internal.ads.ia;
import com.google.android.gms.internal.ads.lk;
import com.google.android.gms.internal.ads.ve;
import com.google.android.gms.internal.ads.wd;
import com.talvilin.wallpaper.main.ActivityMain;
import com.google.common.base.Preconditions;
import com.talvilin.wallpaper.music.R;

import gallery.LauncherPlayerController;

import launchertasks.LauncherTask;

import requestmap.RequestParcels;

import wallpaperdata.WallpaperPaths;

public class ActivityLauncher extends Activity implements OpenAdHost {
    public OpenAdManager adLoader;
    /**
     * Chooses which branch onResume takes. While false, a resume requests an ad and restarts the
     * loading UI; once true, a resume hands off to ActivityMain.
     */
    public boolean adFinished = false;
    public boolean adShown;
    /**
     * Guards the hand-off so ActivityMain is started at most once, even if onResume runs again.
     */
    public boolean mainLaunched = false;
    public Handler handler;
    public ImageView backgroundImage, iconImage;
    public LinearLayout loadingLayout;
    public TextView statusText;
    public ProgressBar progressBar;
    public int progress;
    public SurfaceView surfaceView;
    public LauncherPlayerController surfaceController;

    public final LauncherTask timeoutTask = new LauncherTask(this, 0);

    public final LauncherTask openAdTask = new LauncherTask(this, 1);

    /**
     * Run directly when the ad host reports that the ad has finished showing.
     */
    public final LauncherTask skipAdTask = new LauncherTask(this, 2);

    public static void fadeInLoadingLayout(ActivityLauncher launcher) {
        // Fades the layout from 20% to full opacity over 500 ms.
        Animation animation = new AlphaAnimation(0.2F, 1.0F);
        animation.setDuration(500L);
        animation.setStartTime(10L);
        launcher.loadingLayout.startAnimation(animation);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);

        surfaceView = findViewById(R.id.activity_launcher_sv);
        backgroundImage = findViewById(R.id.activity_launcher_iv);

        iconImage = findViewById(R.id.activity_launcher_iv_icon);
        loadingLayout = findViewById(R.id.activity_launcher_ll);
        statusText = findViewById(R.id.activity_launcher_tv);
        progressBar = findViewById(R.id.activity_launcher_pb);
        progressBar.setMax(100);
        progress = 0;

        // MultiTransformation applies these in array order, so the 25 px corners are rounded on
        // the already cropped bitmap.
        Transformation<Bitmap>[] transformations = new Transformation[]{
                new CenterCrop(),
                new RoundedCorners(25)
        };
        RequestOptions options = new RequestOptions().transform(new MultiTransformation<>(transformations));
        Glide.with(getApplicationContext())
                .load(R.mipmap.ic_launcher)
                .apply(options)
                .into(iconImage);

        Glide.with(getApplicationContext())
                .load(WallpaperPaths.defaultPath(this))
                .transition(DrawableTransitionOptions.withCrossFade(1000))
                .centerCrop()
                .apply(new RequestOptions().set(VideoDecoder.TARGET_FRAME, 0L))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(backgroundImage);

        adLoader = new OpenAdManager(this);
        AdsInitializer.getInstance().initialize(this, null);
    }

    @Override
    public final void onDestroy() {
        // The load callback holds this same manager, so its fields are reset rather than only the
        // reference being dropped.
        if (null != adLoader) {
            adLoader.appOpenAd = null;
            adLoader.isLoadingAd = false;
            adLoader.isShowingAd = false;
        }
        adLoader = null;
        if (null != handler) {
            // Drops the pending timeoutTask so it cannot run after the activity is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // onPause releases the controller and sets it to null. A pause followed by a resume
        // without onStart relies on this line to rebuild it.
        if (null == surfaceController) {
            surfaceController = new LauncherPlayerController(this, this, surfaceView);
        }
        // The system clears this flag when the user touches the screen, so it is applied again on
        // every resume.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        if (!adFinished) {
            OpenAdManager manager = adLoader;
            // request an app-open ad unless one is already loaded or loading
            if (null != manager && !manager.isLoadingAd && manager.appOpenAd == null) {
                // Set before the request goes out, so a later resume during the load skips the
                // request.
                manager.isLoadingAd = true;
                AdRequestData request = new AdRequestData(new m_2(20));
                String adUnitId = getString(R.string.admob_open_app);
                OpenAdLoadCallback callback = new OpenAdLoadCallback(manager);
                // Throws NullPointerException with this message if the ad unit string is null.
                Preconditions.checkNotNull(adUnitId, "adUnitId cannot be null.");
                Checks.onMainThread("#008 Must be called on the main UI thread.");
                wd.a(this);
                // When both checks pass, the load is handed to cr.b.execute as an AdLoadRunnable;
                // otherwise it runs inline below.
                if ((Boolean) ve.d.j() && (Boolean) ClientFlags.INSTANCE.store.read(wd.q9)) {
                    cr.b.execute(new AdLoadRunnable(this, adUnitId, request, callback, 4, 0));
                } else {
                    AdRequestParcel requestParcel = request.parcel;
                    lk adapterCreator = new lk();
                    try {
                        AdSizeParcel adSize = AdSizeParcel.appOpen();
                        android.support.v4.media.d_2 loaderFactory = ClientSingletons.INSTANCE.loaderFactory;
                        AdManagerStub adManager = (AdManagerStub) new AppOpenLoaderTask(loaderFactory, this, adSize, adUnitId,
                                adapterCreator).run(this, false);
                        // run can return null, and in that case no listener is attached and no ad
                        // is requested.
                        if (adManager != null) {
                            adManager.setAppOpenListener(new ia(callback, adUnitId));
                            adManager.loadAd(RequestParcels.build(this, requestParcel));
                        }
                    } catch (RemoteException e) {
                        // A RemoteException is only logged, which leaves isLoadingAd true.
                        AdLog.error("#007 Could not call remote method.", e);
                    }
                }
            }
            // Every resume restarts the loading UI from zero: progress 0 of a maximum of 100 and
            // italic "Loading..." text.
            adShown = false;
            backgroundImage.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(0);
            progress = 0;
            statusText.setText("   Loading...");
            statusText.setTypeface(null, Typeface.ITALIC);
            if (handler == null) {
                handler = new Handler();
            }
            // Clears any earlier pending task first, so exactly one timeoutTask is pending one
            // second after each resume.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(timeoutTask, 1000);
        } else if (!mainLaunched) {
            // Set before startActivity so that a repeated resume cannot launch ActivityMain twice.
            mainLaunched = true;
            // Skips the launch while the activity is already finishing.
            if (!ActivityLauncher.this.isFinishing()) {
                startActivity(new Intent(this, ActivityMain.class));
                this.finish();
            }
        }
    }

    @Override
    public final void onPause() {
        if (surfaceController != null) {
            // Released on every pause; onResume creates it again.
            surfaceController.release();
        }
        surfaceController = null;
        super.onPause();
    }

    @Override
    public final void onShowAdComplete() {
        // Ends the ad phase through the same task object that the skip path uses.
        skipAdTask.run();
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (null == surfaceController) {
            surfaceController = new LauncherPlayerController(this, this, surfaceView);
        }
    }
}
