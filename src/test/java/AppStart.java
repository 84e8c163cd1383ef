/*
 * Runs the whole app flow under Robolectric against a local MockWebServer and prints what each
 * screen shows. serve() starts the server before each test, and start() calls the steps in a fixed
 * order: the network is marked validated, the wallpaper engine is attached, then come the
 * launcher, main screen and gallery, a download and save, and finally the bundled video is set.
 * The steps share the gallery and mainScreen fields, so launchToGallery must run before
 * downloadAndSave and setBundled, and tapItem always replaces gallery with the newest one. No step
 * asserts; each prints its result, so the printed lines are what to check.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvilin.wallpaper.gallery.ActivityGallery;
import com.talvilin.wallpaper.launcher.ActivityLauncher;
import com.talvilin.wallpaper.main.ActivityMain;
import com.talvilin.wallpaper.music.R;

import gallery.GalleryItemFragment;
import gallery.WallpaperState;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import android.content.Context;
import android.net.Uri;

import com.talvilin.wallpaper.livewallpaper.MyWallpaperService;

import common.WallpaperUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.util.DataSource;

import video.wallpaper.VideoPlayer;
import video.wallpaper.WallpaperHost;

/**
 * The start: does the host's part, as Android would, and prints what the app shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    MockWebServer server;

    @Before
    public void serve() throws IOException {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Serves by file name only: a request for /v/abc.mp4 gets the classpath resource
                // /server/abc.mp4, a missing resource gets 404, and a failed read gets 500.
                String name = request.getPath().substring(request.getPath().lastIndexOf('/') + 1);
                try (InputStream in = AppStart.class.getResourceAsStream("/server/" + name)) {
                    return in == null ? new MockResponse().setResponseCode(404)
                            : new MockResponse().setBody(new Buffer().readFrom(in));
                } catch (IOException e) {
                    return new MockResponse().setResponseCode(500);
                }
            }
        });
        // Port 0 lets the system pick a free loopback port; server.url gives the real address.
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
    }

    @After
    public void stop() throws IOException {
        server.shutdown();
    }

    @Test
    public void start() {
        // Runs whatever the application's start posted to the main looper before the steps begin.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Server: " + server.url("/"));
        validatedNetwork();
        wallpaper();
        launchToGallery();
        downloadAndSave();
        // Lets the wallpaper host run before its player is printed again.
        WallpaperHost.run(500);
        printWallpaper();
        setBundled();
        WallpaperHost.run(500);
        printWallpaper();
    }

    /** Attaches the live wallpaper's engine as Android does once it is set, shows it and prints what plays. */
    void wallpaper() {
        Context context = RuntimeEnvironment.getApplication();
        // Robolectric's shadow player only accepts data sources registered with media info; this
        // one lasts 10000 ms and prepares with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse(WallpaperUtils.defaultVideoSource(context))),
                new ShadowMediaPlayer.MediaInfo(10000, 0));
        try {
            // Checked exceptions from building or attaching the service fail the test as
            // IllegalStateException.
            WallpaperHost.show(WallpaperHost.attach(Robolectric.buildService(MyWallpaperService.class).create().get(), false), true);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        printWallpaper();
    }

    static void printWallpaper() {
        VideoPlayer player = WallpaperHost.await(3);
        // Reports the player's current source, its state field and whether the shadow player is
        // playing.
        System.out.println("Wallpaper: " + player.currentSource + ", state " + player.state
                + (player.mediaPlayer.isPlaying() ? ", playing" : ", not playing"));
    }

    /** The host's network is up and validated, as the download manager requires. */
    static void validatedNetwork() {
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities validated = ShadowNetworkCapabilities.newInstance();
        // Only the VALIDATED capability is added, to a fresh capabilities object set on the active
        // network.
        shadowOf(validated).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), validated);
    }

    /** The page downloads its video and plays it; a tap saves it (no ad: the wait), another sets it. */
    void downloadAndSave() {
        // ViewPager2's FragmentStateAdapter tags each page fragment "f" plus its item id; the test
        // looks it up by the current position.
        GalleryItemFragment page = (GalleryItemFragment) gallery.getSupportFragmentManager()
                .findFragmentByTag("f" + gallery.currentPosition);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(gallery, Uri.parse(page.mediaPath)),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Keeps each percentage text once, in the order first seen.
        Set<String> progress = new LinkedHashSet<>();
        waitFor(() -> {
            if (page.downloadController.container.getVisibility() == View.VISIBLE) {
                progress.add(page.downloadController.percentText.getText().toString());
            }
            // Tried on every poll, because the page's task may appear at any point in the wait.
            createSurface(page);
            // Ends when the gallery holds GOT_WALLPAPER, or after waitFor's 200 rounds.
            return gallery.pendingCallback == WallpaperState.GOT_WALLPAPER;
        });
        System.out.println("Page " + page.mediaPath + ": " + progress + " of " + page.downloadController.sizeText.getText()
                + ", playing " + page.updateTask.player.isPlaying() + ", reports " + gallery.pendingCallback
                + ": \"" + gallery.topText.getText() + "\"");
        gallery.overlayLayout.performClick();
        System.out.println("Tap: \"Loading. Please wait...\" showing " + gallery.loadingDialog.isShowing());
        // Moves the main looper's clock on 3 seconds so delayed posts, such as the wait for a
        // rewarded ad, get to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> gallery.pendingCallback == WallpaperState.SET_WALLPAPER);
        // The saved file is found the way the app finds it, by the last segment of the media path.
        File saved = new File(utils.CollectionUtils.findAppliedWallpaper(gallery, page.mediaPath));
        System.out.println("Saved " + saved + " (" + saved.length() + " bytes), reports " + gallery.pendingCallback
                + ": \"" + gallery.topText.getText() + "\"");
        // The shadow player must know the saved file before the engine can be set to play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(saved.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        gallery.overlayLayout.performClick();
        // The second tap starts the picker; its action and live-wallpaper component are printed
        // with the stored n_w1.
        Intent picker = shadowOf(gallery).getNextStartedActivity();
        System.out.println("Tap: n_w1 = " + io.IoUtils.getVideoSource(gallery) + ", started " + picker.getAction() + " "
                + picker.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }

    ActivityGallery gallery;
    ActivityMain mainScreen;

    /** Back on the main screen, a tap on the first item: the bundled video needs no download, a tap sets it. */
    void setBundled() {
        // Closes the gallery so the next tap builds a fresh one from the main screen.
        gallery.finish();
        tapItem(0);
        GalleryItemFragment page = (GalleryItemFragment) gallery.getSupportFragmentManager().findFragmentByTag("f0");
        waitFor(() -> {
            createSurface(page);
            return gallery.pendingCallback == WallpaperState.SET_WALLPAPER;
        });
        System.out.println("Page " + page.mediaPath + ": \"" + page.downloadController.statusText.getText()
                + "\", playing " + page.updateTask.player.isPlaying() + ", reports " + gallery.pendingCallback
                + ": \"" + gallery.topText.getText() + "\"");
        gallery.overlayLayout.performClick();
        System.out.println("Tap: n_w1 = " + io.IoUtils.getVideoSource(gallery) + ", started "
                + shadowOf(gallery).getNextStartedActivity().getAction());
    }

    /** The launcher as the home screen starts it, the main screen, then a tap into the gallery. */
    void launchToGallery() {
        // Both bases point at the server root, so every video and thumbnail request reaches the
        // dispatcher.
        storage.IoUtils.videoBase = storage.IoUtils.thumbnailBase = server.url("/").toString();
        Uri bundled = Uri.parse(common.WallpaperUtils.defaultVideoSource(RuntimeEnvironment.getApplication()));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), bundled),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        // setup() takes the activity through create, start and resume, as a home-screen start
        // would.
        ActivityLauncher launcher = Robolectric.buildActivity(ActivityLauncher.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        waitFor(() -> launcher.iconImage.getDrawable() != null && launcher.backgroundImage.getDrawable() != null);
        print("Launcher", launcher.getWindow().getDecorView());
        // Fires the launcher surface's callbacks; the idle then runs what they post, so the status
        // text below is the one shown with the video.
        createSurface(launcher.surfaceView);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Launcher, the video showing: \"" + launcher.statusText.getText() + "\"");
        Intent main = null;
        // Polls up to 100 steps of 100 ms, 10 seconds of looper time, which covers LauncherTask's
        // ad wait before the main screen is started.
        for (int i = 0; i < 100 && main == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            main = shadowOf(launcher).getNextStartedActivity();
        }
        // The main screen is built from the very intent the launcher started.
        mainScreen = Robolectric.buildActivity(ActivityMain.class, main).setup().get();
        print("Main", mainScreen.getWindow().getDecorView());
        tapItem(1);
        waitFor(() -> gallery.imageView.getDrawable() != null);
        print("Gallery (page " + gallery.currentPosition + " of " + gallery.imagePaths + ")",
                gallery.getWindow().getDecorView());
    }

    /** A tap on the main screen's list item opens the gallery on it. */
    void tapItem(int position) {
        ((ListView) mainScreen.findViewById(R.id.activity_main_lv)).performItemClick(null, position, position);
        // Replaces the gallery field with the activity the tap started, built through resume.
        gallery = Robolectric.buildActivity(ActivityGallery.class, shadowOf(mainScreen).getNextStartedActivity())
                .setup().get();
    }

    /** The page's player waits for its surface. */
    static void createSurface(GalleryItemFragment page) {
        // Acts only while the page's task exists without a player, so repeated polls stop firing
        // once a player is open.
        if (page.updateTask != null && page.updateTask.player == null) {
            createSurface((SurfaceView) page.playerView.getVideoSurfaceView());
        }
    }

    /** Android's part: the window creates the view's surface. */
    static void createSurface(SurfaceView view) {
        SurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        // Calls surfaceCreated on every callback registered on the fake holder, which is what
        // makes waiting players open.
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
    }

    /** Runs the main looper until the condition holds (Glide decodes on its own threads). */
    static void waitFor(BooleanSupplier condition) {
        // At most 200 rounds of 10 ms looper time plus 10 ms real sleep, about 2 seconds of each;
        // on timeout it simply returns and the caller goes on.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag; the loop keeps going.
                Thread.currentThread().interrupt();
            }
        }
    }

    static void print(String title, View root) {
        System.out.println("== " + title);
        print(root, "");
    }

    static void print(View view, String indent) {
        // Invisible or gone views are skipped with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only app resource ids, whose top byte is 0x7f, have their names printed; framework and
        // generated ids print blank.
        String id = view.getId() > 0 && (view.getId() >>> 24) == 0x7f
                ? view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        String image = view instanceof ImageView ? " image=" + (((ImageView) view).getDrawable() != null) : "";
        System.out.println(indent + view.getClass().getSimpleName() + " " + id + text + image);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Each level of children is indented by two more spaces.
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
