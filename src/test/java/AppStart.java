import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;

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
                String name = request.getPath().substring(request.getPath().lastIndexOf('/') + 1);
                try (InputStream in = AppStart.class.getResourceAsStream("/server/" + name)) {
                    return in == null ? new MockResponse().setResponseCode(404)
                            : new MockResponse().setBody(new Buffer().readFrom(in));
                } catch (IOException e) {
                    return new MockResponse().setResponseCode(500);
                }
            }
        });
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
    }

    @After
    public void stop() throws IOException {
        server.shutdown();
    }

    @Test
    public void start() {
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Server: " + server.url("/"));
        wallpaper();
    }

    /** Attaches the live wallpaper's engine as Android does once it is set, shows it and prints what plays. */
    void wallpaper() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse(WallpaperUtils.defaultVideoSource(context))),
                new ShadowMediaPlayer.MediaInfo(10000, 0));
        try {
            WallpaperHost.show(WallpaperHost.attach(Robolectric.buildService(MyWallpaperService.class).create().get(), false), true);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        VideoPlayer player = WallpaperHost.await(3);
        System.out.println("Wallpaper: " + player.currentSource + ", state " + player.state
                + (player.mediaPlayer.isPlaying() ? ", playing" : ", not playing"));
    }
}
