/*
 * Robolectric tests for ActivityLauncher. The path runs from the splash video with its progress to
 * ActivityMain and on to the gallery. An app-open ad, once shown, holds the main screen back until
 * its callback runs, and the main screen starts once. Without an ad or a video, a timeout started
 * on resume moves on instead. The bundled video is given a 3000 ms length, and run moves the
 * looper's fake clock, so progress and end times are fixed numbers.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import appopen.OpenAd;

import com.talvilin.wallpaper.launcher.ActivityLauncher;
import com.talvilin.wallpaper.main.ActivityMain;
import com.talvilin.wallpaper.music.R;

import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    /**
     * Kept so tests can drive the lifecycle (pause, stop, restart, resume) after setup.
     */
    ActivityController<ActivityLauncher> controller;
    ActivityLauncher launcher;
    /**
     * The bundled default video source, also expected as the first entry of the main screen's
     * list.
     */
    String bundled;

    @Before
    public void launch() {
        bundled = common.WallpaperUtils.defaultVideoSource(RuntimeEnvironment.getApplication());
        // Gives the bundled source a 3000 ms length and no preparation delay, so the shadow player
        // can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(bundled)),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    @After
    public void noAd() {
        OpenAd.nextAd = null;
    }

    void start() {
        // The same intent the home screen sends; setup() runs create, start and resume.
        controller = Robolectric.buildActivity(ActivityLauncher.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        launcher = controller.get();
    }

    void run(long ms) {
        // Advances the main looper's simulated clock by ms and runs the tasks that fall due;
        // nothing waits in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    void showVideo() {
        // The test creates the launcher's surface by hand, then idles so the callbacks that follow
        // run.
        AppStart.createSurface(launcher.surfaceView);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The one main screen the launcher started; fails if it started none or two. */
    Intent mainStartedOnce() {
        // getNextStartedActivity removes the intent it returns, so a second null proves exactly
        // one start.
        Intent main = shadowOf(launcher).getNextStartedActivity();
        assertEquals(ActivityMain.class.getName(), main.getComponent().getClassName());
        assertNull(shadowOf(launcher).getNextStartedActivity());
        return main;
    }

    @Test
    public void videoThenMainScreenThenGallery() {
        start();
        showVideo();
        assertEquals("   Configuring...", launcher.statusText.getText().toString());
        assertEquals(View.GONE, launcher.backgroundImage.getVisibility());
        // At 1000 ms of the 3000 ms video, progress is strictly between 0 and 100 and nothing has
        // started yet.
        run(1000);
        assertTrue(launcher.progress > 0 && launcher.progress < 100);
        assertNull(shadowOf(launcher).getNextStartedActivity());
        // At 3000 ms the video is over: the main screen starts once and the launcher finishes.
        run(2000);
        Intent main = mainStartedOnce();
        assertTrue(launcher.isFinishing());

        ActivityMain screen = Robolectric.buildActivity(ActivityMain.class, main).setup().get();
        ListView list = screen.findViewById(R.id.activity_main_lv);
        assertEquals(Arrays.asList(bundled, "green", "red"), screen.wallpapers);
        assertEquals(3, list.getAdapter().getCount());
        // Tapping position 2 opens the gallery at page 2 with the same list.
        list.performItemClick(null, 2, 2);
        Intent gallery = shadowOf(screen).getNextStartedActivity();
        assertEquals(2, gallery.getIntExtra("lw_p", -1));
        assertEquals(screen.wallpapers, gallery.getStringArrayListExtra("lw_l"));
    }

    @Test
    public void loadedAdShowsAndItsDismissalOpensTheMainScreenOnce() {
        boolean[] shown = new boolean[1];
        // Overriding show records the call without showing anything.
        OpenAd ad = new OpenAd() {
            @Override
            public void show(Activity activity) {
                shown[0] = true;
            }
        };
        // Queued before start, so the launcher's loader takes it during creation.
        OpenAd.nextAd = ad;
        start();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(ad, launcher.adLoader.appOpenAd);
        showVideo();
        assertTrue(shown[0] && launcher.adShown && launcher.adLoader.isShowingAd);
        assertSame(launcher.adLoader, ad.contentCallback);
        // Well past the video's 3000 ms, the shown ad still keeps the main screen back.
        run(5000);
        assertNull(shadowOf(launcher).getNextStartedActivity());

        // Stopped first, so the callback below arrives while the launcher is not resumed;
        // afterwards the ad is dropped and the main screen starts exactly once.
        controller.pause().stop();
        ad.contentCallback.H();
        assertNull(launcher.adLoader.appOpenAd);
        mainStartedOnce();
        // Coming back to the front must not start a second main screen.
        controller.restart().resume();
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void withoutAdOrVideoTheLastResumesTimeoutGoesOn() {
        start();
        // No surface is made, so no video plays; with no ad either, progress stays 0 at 900 ms.
        run(900);
        assertEquals(0, launcher.progress);
        assertTrue(!launcher.adLoader.isLoadingAd && launcher.adLoader.appOpenAd == null);
        // Resumed again: the first resume's timeout is dropped, one chain runs from now.
        controller.pause().resume();
        // 3400 ms after the second resume nothing has started, yet by 4400 ms the main screen has,
        // so only the chain from that resume counts.
        run(3400);
        assertNull(shadowOf(launcher).getNextStartedActivity());
        run(1000);
        mainStartedOnce();
    }
}
