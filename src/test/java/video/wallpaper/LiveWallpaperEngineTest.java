/*
 * Runs MyWallpaperService under Robolectric and checks its engines. The wallpaper plays the chosen
 * or bundled video, rewinds when hidden, and waits for screen-on while the display dozes. Its
 * player is rebuilt after an error, and a preview repeats a restart hint after one. Engines are
 * attached and driven through WallpaperHost, and every video the shadow player may open is given
 * media info first.
 */
package video.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static video.wallpaper.WallpaperHost.await;
import static video.wallpaper.WallpaperHost.run;
import static video.wallpaper.WallpaperHost.show;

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
        // A static flag, reset so that one test's visibility does not carry into the next.
        WallpaperUtils.wasVisible = false;
        add(DataSource.toDataSource(context, Uri.parse(bundled)));
    }

    static void add(DataSource source) {
        // Robolectric's shadow player needs media info for every data source it is given: here
        // 9000 ms long, with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(9000, 0));
    }

    @After
    public void destroy() {
        service.destroy();
        // The player is released asynchronously, so this waits up to 100 rounds of 10 ms for the
        // shared player to go.
        for (int i = 0; i < 100 && SharedVideoEngine.sharedPlayer != null; i++) {
            run(10);
        }
    }

    LiveWallpaperEngine attach(boolean preview) throws Exception {
        return WallpaperHost.attach(service.get(), preview);
    }

    /** A saved video, chosen as the wallpaper. */
    String chosen() throws Exception {
        File video = new File(context.getFilesDir(), "chosen.mp4");
        // Fails if the file is already there.
        assertTrue(video.createNewFile());
        add(DataSource.toDataSource(video.getPath()));
        IoUtils.saveVideoSource(context, video.getPath());
        return video.getPath();
    }

    @Test
    public void wallpaperPlaysChosenVideoRewindsWhenHiddenAndReloadsNewSource() throws Exception {
        String video = chosen();
        LiveWallpaperEngine engine = attach(false);
        // A wallpaper, unlike a preview, registers for screen-on broadcasts.
        assertTrue(shadowOf(context).hasReceiverForIntent(screenOn));
        show(engine, true);
        VideoPlayer player = await(3);
        assertEquals(video, player.currentSource);
        // run(300) advances 310 ms of looper time, so the position should have passed 300.
        run(300);
        assertTrue(player.mediaPlayer.getCurrentPosition() >= 300);

        show(engine, false);
        // Once hidden, the player reaches state 5 near the start of the video.
        assertTrue(await(5).mediaPlayer.getCurrentPosition() < 100);
        show(engine, true);
        assertTrue(await(3).mediaPlayer.isPlaying());

        // A new source that is gone reloads the player with the bundled video, saved in its place.
        IoUtils.saveVideoSource(context, video + ".gone");
        // Gives the engine time to see the newly saved source.
        run(500);
        assertEquals(bundled, await(3).currentSource);
        assertEquals(bundled, IoUtils.getVideoSource(context));

        // Destroyed here so the receiver and player can be checked; the After method's second call
        // then finds the player already gone.
        destroy();
        assertFalse(shadowOf(context).hasReceiverForIntent(screenOn));
        assertNull(player.mediaPlayer);
    }

    @Test
    public void dozingDisplayHoldsVideoBackUntilScreenOn() throws Exception {
        LiveWallpaperEngine engine = attach(false);
        // Attached but not yet shown, the player waits in state 1.
        VideoPlayer player = await(1);
        Display display = engine.getDisplayContext().getDisplay();
        shadowOf(display).setState(Display.STATE_DOZE);
        show(engine, true);
        run(100);
        // While the display dozes, being shown does not ask the player to play.
        assertFalse(player.wantPlaying.get());

        shadowOf(display).setState(Display.STATE_ON);
        // The screen coming on lets the bundled video start, since no video was chosen.
        context.sendBroadcast(screenOn);
        assertEquals(bundled, await(3).currentSource);
    }

    @Test
    public void playerStepsFollowTheLatestRequestAndRebuildAfterError() throws Exception {
        LiveWallpaperEngine engine = attach(false);
        await(1);
        show(engine, true);
        // Hidden again before any run, so the later request wins: the player ends in state 1 with
        // no source.
        show(engine, false);
        assertNull(await(1).currentSource);

        show(engine, true);
        MediaPlayer failed = await(3).mediaPlayer;
        // After an error, a hide and show must build a new MediaPlayer.
        shadowOf(failed).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        show(engine, false);
        show(engine, true);
        assertNotSame(failed, await(3).mediaPlayer);
    }

    @Test
    public void previewPlaysChosenVideoAndRepeatsRestartHintAfterError() throws Exception {
        String video = chosen();
        LiveWallpaperEngine engine = attach(true);
        assertFalse(shadowOf(context).hasReceiverForIntent(screenOn));
        FallbackEngine preview = (FallbackEngine) engine.engine;
        show(engine, true);
        run(250);
        // After 250 ms the preview player reaches state 3 on the chosen video.
        assertEquals(3, preview.state);
        assertEquals(DataSource.toDataSource(video), shadowOf(preview.mediaPlayer).getDataSource());

        shadowOf(preview.mediaPlayer).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        // Cleared so the toast read below comes from the show after the error.
        ShadowToast.reset();
        show(engine, false);
        show(engine, true);
        run(250);
        assertEquals(4, preview.state);
        assertEquals("Restart your Live Wallpaper", ShadowToast.getTextOfLatestToast());
    }
}
