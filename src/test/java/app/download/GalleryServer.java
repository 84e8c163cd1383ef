/*
 * Base class for the download tests. A MockWebServer serves files from the test resources folder
 * /server, and both IoUtils bases point at it. The active network is marked validated, and every
 * media source gets a 1000 ms length. Subclasses call open, then waitFor, which moves the looper
 * and creates surfaces for pages whose task waits for a player. The static CacheManager state is
 * released before and after each test.
 */
package app.download;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.fragment.app.Fragment;

import com.talvilin.wallpaper.gallery.ActivityGallery;

import gallery.GalleryItemFragment;

import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** A gallery over a local wallpaper server, with the host's part (network, surfaces). */
@RunWith(RobolectricTestRunner.class)
public abstract class GalleryServer {

    /**
     * JUnit makes a new instance per test, so every test gets its own server and port.
     */
    final MockWebServer server = new MockWebServer();
    /** Bodies go 100 bytes each 100 ms: a download takes about two seconds. */
    boolean slow;
    /**
     * Set by open; the tests drive its lifecycle, for example pause then resume.
     */
    ActivityController<ActivityGallery> controller;
    ActivityGallery gallery;

    @Before
    public void serve() throws IOException {
        releaseCache();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                // Only the last path segment counts, so a request for "/a/b/green.mp4" reads
                // "/server/green.mp4"; a missing file gives 404 and a read error 500.
                try (InputStream in = getClass().getResourceAsStream("/server" + path.substring(path.lastIndexOf('/')))) {
                    if (in == null) {
                        return new MockResponse().setResponseCode(404);
                    }
                    // The whole file is buffered in memory before it is sent.
                    MockResponse found = new MockResponse().setBody(new Buffer().readFrom(in));
                    return slow ? found.throttleBody(100, 100, TimeUnit.MILLISECONDS) : found;
                } catch (IOException e) {
                    return new MockResponse().setResponseCode(500);
                }
            }
        });
        server.start();
        // The server URL ends in "/", so url("green.mp4") is the base followed by the name.
        storage.IoUtils.videoBase = storage.IoUtils.thumbnailBase = server.url("/").toString();
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities validated = ShadowNetworkCapabilities.newInstance();
        // Marks the active network as validated, so the gallery sees a usable connection.
        shadowOf(validated).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), validated);
        // Answers for every data source with 1000 ms and no preparation delay, so any URL
        // prepares.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void stop() throws IOException {
        releaseCache();
        server.shutdown();
    }

    /** Each test has another app and folders: the shared cache starts anew. */
    static void releaseCache() {
        // The download manager is released before the cache. Nulling the four statics makes the
        // next getter build new ones for the new app.
        if (CacheManager.downloadManager != null) {
            CacheManager.downloadManager.release();
        }
        if (CacheManager.videoCache != null) {
            CacheManager.videoCache.release();
        }
        CacheManager.videoCache = null;
        CacheManager.downloadManager = null;
        CacheManager.databaseProvider = null;
        CacheManager.httpClient = null;
    }

    void open(String... ids) {
        // Opens at page 0; buildActivity adds the component to the bare intent.
        controller = Robolectric.buildActivity(ActivityGallery.class, new Intent().putExtra("lw_p", 0)
                .putStringArrayListExtra("lw_l", new ArrayList<>(Arrays.asList(ids)))).setup();
        gallery = controller.get();
    }

    String url(String name) {
        return storage.IoUtils.videoBase + name;
    }

    GalleryItemFragment page(int position) {
        // "f" plus the position is the tag the pager's fragment adapter gives each page.
        return (GalleryItemFragment) gallery.getSupportFragmentManager().findFragmentByTag("f" + position);
    }

    /** Runs the main looper until the condition holds; a player's surface comes at once. */
    void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 400 passes, each with 25 ms of looper time and 25 ms of real sleep, about 10 s
        // of each; the real sleep lets background download threads advance.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            for (Fragment fragment : gallery.getSupportFragmentManager().getFragments()) {
                // Assumes every fragment in the manager is a page.
                GalleryItemFragment page = (GalleryItemFragment) fragment;
                // A task with no player yet is waiting for a surface; every callback on the fake
                // holder is told the surface was created.
                if (page.updateTask != null && page.updateTask.player == null) {
                    SurfaceView view = (SurfaceView) page.playerView.getVideoSurfaceView();
                    for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
                        callback.surfaceCreated(view.getHolder());
                    }
                }
            }
            Thread.sleep(25);
        }
        // Fails the test if the condition still does not hold after all passes.
        assertTrue(condition.getAsBoolean());
    }
}
