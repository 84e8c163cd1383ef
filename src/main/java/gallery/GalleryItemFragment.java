/*
 * Builds one pager page from its arguments and drives its download progress across the fragment
 * lifecycle. onCreate reads the position and wallpaper id. onViewCreated turns the id into a
 * thumbnail address and a media path and creates the progress controller. onResume and onPause
 * then start and stop that controller's timer, handler and download-manager listener, sharing
 * state through its fields. Results under "gf_rks" and "gf_rkdp" arrive through
 * FragmentResultForwarder and either launch a WallpaperDownloadTask or set downloadPending, which
 * onPause reads to decide whether the video cache is kept. The page reports its state to the
 * parent under "ag_rk".
 */
package gallery;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentResultListener;
import androidx.media3.ui.PlayerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.VideoDecoder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.talvilin.wallpaper.music.R;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Timer;

import utils.CollectionUtils;
import app.download.CacheManager;
import app.download.DownloadListener;
import app.download.DownloadProgressDialog;
import app.download.DownloadStarter;
import app.download.ProgressOwner;
import app.download.ProgressTimerTask;
import app.download.WallpaperDownloadTask;

import storage.IoUtils;

import local.LocalMedia;
import tasks.ProgressLoadTask;

/**
 * One pager page: thumbnail, video player and download progress for a single wallpaper. It
 * receives results for "gf_rks" and "gf_rkdp" through onFragmentResult.
 */
public class GalleryItemFragment extends Fragment implements FragmentResultListener, ProgressOwner, DownloadListener {
    public static final int DEFAULT_KEY = 0;
    /**
     * Pager position from "fo0". Results are ignored unless their "gf_kp" equals it, and it tags
     * the "ag_rk" results this page sends as "ag_kp".
     */
    public int itemId;
    /**
     * List entry from "fo1". It must be non-null before onViewCreated, which calls equals on it.
     */
    public String wallpaperId;
    public PlayerView playerView;
    public ImageView imageView;
    /**
     * Media address set in onViewCreated and passed to the controller, the download task and the
     * applied and cached checks.
     */
    public String mediaPath;
    /**
     * Created in onViewCreated. onResume and onPause use it without a null check, so both rely on
     * the view having been created.
     */
    public DownloadProgressDialog downloadController;
    public WallpaperDownloadTask loadTask;
    /**
     * Player controller torn down and dropped in onPause.
     */
    public LauncherPlayerController updateTask;
    /**
     * Set from "gf_kdp" results. While false, onPause() empties the whole video cache.
     */
    public boolean downloadPending;
    /**
     * Either the local video path or a remote .webp address, loaded into imageView by Glide.
     */
    public String thumbnailUrl;


    @Override
    public final void onPause() {
        super.onPause();
        Context context = getContext();

        if (!this.downloadPending) {
            SimpleCache videoCache = CacheManager.getVideoCache(context);
            HashSet keys;
            // Keys are copied under the cache's monitor, so the loop does not walk the live map
            // while removeResource changes it.
            synchronized (videoCache) {
                keys = new HashSet<>(videoCache.getKeys());
            }
            Iterator it2 = keys.iterator();
            while (it2.hasNext()) {
                CacheManager.getVideoCache(context).removeResource((String) it2.next());
            }
        }
        // The progress UI is reset to 0% and hidden, which is the state onResume starts from
        // before it fades the container in.
        DownloadProgressDialog controller = this.downloadController;
        controller.showing = false;
        Timer timer = controller.timer;
        // A cancelled java.util.Timer cannot be scheduled again, so it is also nulled and the next
        // onResume creates a new one.
        if (timer != null) {
            timer.cancel();
        }
        controller.timer = null;
        controller.percentText.setText("0%");
        controller.progressBar.setProgress(0);
        controller.container.setVisibility(View.GONE);
        // A null token removes every queued callback and message on the progress handler before
        // the reference is dropped.
        Handler handler = controller.progressHandler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            controller.progressHandler = null;
        }
        // The controller stops receiving download-manager events while the page is paused;
        // onResume does not reattach it here.
        DownloadManager tracker = controller.downloadManager;
        if (tracker != null) {
            tracker.removeListener(controller);
            controller.downloadManager = null;
        }
        // Tearing down here means a paused page holds no player; a later resume does not recreate
        // one in this class.
        if (this.updateTask != null) {
            this.updateTask.tearDown();
            this.updateTask = null;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        DownloadProgressDialog controller = this.downloadController;
        String path = this.mediaPath;
        controller.mediaUrl = path;
        View container = controller.container;
        container.setVisibility(View.VISIBLE);
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(500L);
        animation.setStartTime(10L);
        container.startAnimation(animation);
        controller.showing = true;
        Context context = controller.context;
        // the progress timer is skipped only while a download still has to be started
        boolean scheduleProgress = true;
        // A wallpaper that is already applied only shows a configuring message with the progress
        // row hidden, but it still gets the progress timer.
        if (CollectionUtils.findAppliedWallpaper(context, path) != null) {
            controller.progressGroup.setVisibility(View.GONE);
            controller.statusText.setText("Configuring wallpaper...");
        } else {
            controller.percentText.setText("0%");
            controller.progressBar.setProgress(0);
            // ProgressLoadTask starts for every page not yet applied, whether or not the media is
            // cached.
            new ProgressLoadTask(controller, 0).execute(new String[]{path});
            if (!CacheManager.isCached(context, path)) {
                // When the media is not cached yet, DownloadStarter runs 500 ms later on a new
                // main-thread Handler, in place of the timer.
                new Handler().postDelayed(new DownloadStarter(controller, 0), 500L);
                scheduleProgress = false;
            }
        }
        if (scheduleProgress) {
            // The timer first fires after 500 ms and then every 50 ms, about 20 ticks a second,
            // until onPause cancels it.
            controller.timer = new Timer();
            controller.timer.schedule(new ProgressTimerTask(controller), 500L, 50L);
        }
        // Both keys are bound to this fragment's lifecycle, and each mode reaches the same
        // onFragmentResult.
        getParentFragmentManager().setFragmentResultListener("gf_rks", this, new FragmentResultForwarder(this, 0));
        getParentFragmentManager().setFragmentResultListener("gf_rkdp", this, new FragmentResultForwarder(this, 1));
        // Tells the parent this page is LOADING_WALLPAPER. LauncherPlayerController later sends
        // "ag_rk" again for the same "ag_kp" once the video is shown.
        Bundle bundle = new Bundle();
        bundle.putInt("ag_kp", this.itemId);
        bundle.putSerializable("ag_ke", WallpaperState.LOADING_WALLPAPER);
        getParentFragmentManager().setFragmentResult("ag_rk", bundle);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {

        // For the local video, the id is itself the file path, so the thumbnail and the media
        // point at the same file.
        if (wallpaperId.equals(LocalMedia.getLocalVideoPath(getContext()))) {
            thumbnailUrl = LocalMedia.getLocalVideoPath(getContext());
            mediaPath = LocalMedia.getLocalVideoPath(getContext());
        } else {
            // For id "abc", this gives thumbnail base + "abc.webp" and videoBase + "abc.mp4".
            thumbnailUrl = IoUtils.getThumbnailBase(getContext()) + wallpaperId + ".webp";
            Context context = getContext();
            // videoBase is static, so it is derived once per process. Its key comes from the first
            // six characters of the package name, and substring throws if the name is shorter.
            if (IoUtils.videoBase == null) {
                IoUtils.videoBase = CollectionUtils.decrypt("1n5MdcqzF1CccfBN2wn8ZsuYS5p9sSEfeZPWYKhPdG8=",
                        context.getPackageName().substring(0, 6));
            }
            mediaPath = IoUtils.videoBase + wallpaperId + ".mp4";
        }

        this.playerView = view.findViewById(R.id.activity_gallery_item_pv);
        this.imageView = view.findViewById(R.id.activity_gallery_item_iv);
        // Created after the views are found and bound to this fragment as its progress owner;
        // every later lifecycle step reads it.
        this.downloadController = new DownloadProgressDialog(getContext(), this, view.findViewById(R.id.activity_gallery_info_download_wallpaper));

        if (wallpaperId.equals(LocalMedia.getLocalVideoPath(getContext()))) {
            FragmentActivity activity = getActivity();
            // The local thumbnail is the video frame at time 0, center-cropped. RESOURCE keeps
            // that transformed image in the disk cache.
            Glide.with(activity)
                    .load(thumbnailUrl)
                    .transition(DrawableTransitionOptions.withCrossFade(500))
                    .centerCrop()
                    .apply(new RequestOptions().set(VideoDecoder.TARGET_FRAME, 0L))
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .into(this.imageView);

        } else {
            FragmentActivity activity = getActivity();
            // Remote thumbnails keep the downloaded bytes (DATA) in the disk cache, with no crop;
            // both paths cross-fade over 500 ms.
            Glide.with(activity)
                    .load(thumbnailUrl)
                    .transition(DrawableTransitionOptions.withCrossFade(500))
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .into(this.imageView);

        }
    }

    @Override
    public final void onFragmentResult(String str, Bundle bundle) {
        // Bundles without "gf_kp", or meant for another page, are dropped; page 3 ignores a result
        // whose "gf_kp" is 5.
        if (!bundle.containsKey("gf_kp")) {
            return;
        }
        if (bundle.getInt("gf_kp") != this.itemId) {
            return;
        }
        // "gf_rks" clears the pending flag and starts a new download task for this page.
        // While one is still running, no second one starts.
        if (str.equals("gf_rks")) {
            this.downloadPending = false;
            // An AsyncTask can execute only once, so a finished task is replaced by a new instance
            // rather than run again.
            if (this.loadTask == null || this.loadTask.getStatus() != AsyncTask.Status.RUNNING) {
                this.loadTask = new WallpaperDownloadTask(getContext(), this, mediaPath);
                this.loadTask.execute(new Void[0]);
            }
        } else if (str.equals("gf_rkdp")) {
            // "gf_rkdp" decides whether onPause() keeps the video cache.
            this.downloadPending = bundle.getBoolean("gf_kdp");
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Without arguments, itemId stays 0 and wallpaperId stays null.
        if (getArguments() == null) {
            return;
        }
        this.itemId = getArguments().getInt("fo0");
        this.wallpaperId = getArguments().getString("fo1");
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return layoutInflater.inflate(R.layout.activity_gallery_item, viewGroup, false);
    }
}
