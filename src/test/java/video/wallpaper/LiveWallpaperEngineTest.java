package video.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Display;

import com.talvilin.wallpaper.livewallpaper.MyWallpaperService;

import java.io.File;

import common.WallpaperUtils;
import io.IoUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperEngineTest {

    final Application context = RuntimeEnvironment.getApplication();
    final String bundled = WallpaperUtils.defaultVideoSource(context);
    final Intent screenOn = new Intent(Intent.ACTION_SCREEN_ON);
    final ServiceController<MyWallpaperService> service = Robolectric.buildService(MyWallpaperService.class).create();

    @Before
    public void media() {
        WallpaperUtils.wasVisible = false;
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse(bundled)), new ShadowMediaPlayer.MediaInfo(9000, 0));
    }

    @After
    public void destroy() throws Exception {
        service.destroy();
        for (int i = 0; i < 100 && SharedVideoEngine.sharedPlayer != null; i++) {
            WallpaperHost.run(10);
        }
    }

    /** A saved video chosen as the wallpaper. */
    String chosen() throws Exception {
        File video = new File(context.getFilesDir(), "chosen.mp4");
        assertTrue(video.createNewFile());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(9000, 0));
        IoUtils.saveVideoSource(context, video.getPath());
        return video.getPath();
    }

    /** The shared player once its queued steps are done, in the given state. */
    static VideoPlayer await(int state) throws Exception {
        VideoPlayer player = SharedVideoEngine.sharedPlayer;
        for (int i = 0; i < 300 && (player.state != state || player.busy.get()); i++) {
            WallpaperHost.run(10);
        }
        assertEquals(state, player.state);
        return player;
    }

    @Test
    public void wallpaperPlaysChosenVideoRewindsWhenHiddenAndReloadsNewSource() throws Exception {
        String video = chosen();
        LiveWallpaperEngine engine = WallpaperHost.attach(service.get(), false);
        assertTrue(shadowOf(context).hasReceiverForIntent(screenOn));
        WallpaperHost.show(engine, true);
        VideoPlayer player = await(3);
        assertEquals(video, player.currentSource);
        WallpaperHost.run(100);
        assertTrue(player.mediaPlayer.getCurrentPosition() > 0);

        WallpaperHost.show(engine, false);
        assertEquals(0, await(5).mediaPlayer.getCurrentPosition());
        assertFalse(player.mediaPlayer.isPlaying());
        WallpaperHost.show(engine, true);
        assertTrue(await(3).mediaPlayer.isPlaying());

        // A new source that is gone reloads the player with the bundled video, saved in its place.
        IoUtils.saveVideoSource(context, video + ".gone");
        assertEquals(bundled, await(3).currentSource);
        assertEquals(bundled, IoUtils.getVideoSource(context));

        destroy();
        assertFalse(shadowOf(context).hasReceiverForIntent(screenOn));
        assertNull(player.mediaPlayer);
    }

    @Test
    public void dozingDisplayHoldsVideoBackUntilScreenOn() throws Exception {
        LiveWallpaperEngine engine = WallpaperHost.attach(service.get(), false);
        VideoPlayer player = await(1);
        Display display = engine.getDisplayContext().getDisplay();
        shadowOf(display).setState(Display.STATE_DOZE);
        WallpaperHost.show(engine, true);
        WallpaperHost.run(100);
        assertFalse(player.wantPlaying.get());

        shadowOf(display).setState(Display.STATE_ON);
        context.sendBroadcast(screenOn);
        assertEquals(bundled, await(3).currentSource);
    }

    @Test
    public void hidingBeforeThePlayerThreadRunsLoadsNothing() throws Exception {
        LiveWallpaperEngine engine = WallpaperHost.attach(service.get(), false);
        await(1);
        WallpaperHost.show(engine, true);
        WallpaperHost.show(engine, false);
        assertNull(await(1).currentSource);
    }

    @Test
    public void errorRebuildsPlayerOnNextShow() throws Exception {
        LiveWallpaperEngine engine = WallpaperHost.attach(service.get(), false);
        WallpaperHost.show(engine, true);
        MediaPlayer failed = await(3).mediaPlayer;
        shadowOf(failed).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        WallpaperHost.show(engine, false);
        WallpaperHost.show(engine, true);
        assertNotSame(failed, await(3).mediaPlayer);
    }

    @Test
    public void previewPlaysChosenVideoAndRepeatsRestartHintAfterError() throws Exception {
        String video = chosen();
        LiveWallpaperEngine engine = WallpaperHost.attach(service.get(), true);
        assertFalse(shadowOf(context).hasReceiverForIntent(screenOn));
        FallbackEngine preview = (FallbackEngine) engine.engine;
        WallpaperHost.show(engine, true);
        WallpaperHost.run(250);
        assertEquals(3, preview.state);
        assertEquals(DataSource.toDataSource(video), shadowOf(preview.mediaPlayer).getDataSource());

        shadowOf(preview.mediaPlayer).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        ShadowToast.reset();
        WallpaperHost.show(engine, false);
        WallpaperHost.show(engine, true);
        WallpaperHost.run(250);
        assertEquals(4, preview.state);
        assertEquals("Restart your Live Wallpaper", ShadowToast.getTextOfLatestToast());

        // A prepare that ends after the preview is gone changes nothing.
        destroy();
        preview.onPrepared(null);
        assertEquals(0, preview.state);
    }
}
