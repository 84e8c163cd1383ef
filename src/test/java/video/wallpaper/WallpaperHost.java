/*
 * Attaches an engine to a WallpaperService through the binder interface the system uses, then
 * reaches into the service's fields for the LiveWallpaperEngine. run steps the main looper in 10
 * ms slices, with a short real sleep after each so the player thread keeps up. await polls the
 * shared player through run until it settles in a given state.
 */
package video.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.display.DisplayManagerGlobal;
import android.os.Binder;
import android.os.Looper;
import android.service.wallpaper.IWallpaperConnection;
import android.service.wallpaper.IWallpaperEngine;
import android.service.wallpaper.IWallpaperService;
import android.service.wallpaper.WallpaperService;
import android.view.Display;
import android.view.DisplayInfo;
import android.view.WindowManager;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.locks.LockSupport;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Attaches wallpaper engines as Android does when a wallpaper is set or previewed, and runs them. */
public final class WallpaperHost {

    public static LiveWallpaperEngine attach(Service service, boolean preview) throws Exception {
        // Engines are shown only on a display whose committed state is on; Robolectric's has none.
        DisplayInfo display = DisplayManagerGlobal.getInstance().getDisplayInfo(0);
        display.committedState = Display.STATE_ON;
        ReflectionHelpers.callInstanceMethod(Shadow.extract(DisplayManagerGlobal.getInstance()), "changeDisplay",
                ClassParameter.from(int.class, 0), ClassParameter.from(DisplayInfo.class, display));
        // The system's end of the connection, which the engine only reports to.
        Object connection = Proxy.newProxyInstance(WallpaperHost.class.getClassLoader(),
                new Class<?>[] {IWallpaperConnection.class}, (proxy, method, args) -> null);
        // This token is the key of the new engine in mActiveEngines.
        Binder token = new Binder();
        IWallpaperService.Stub.asInterface(service.onBind(new Intent(WallpaperService.SERVICE_INTERFACE))).attach(
                (IWallpaperConnection) connection, token, WindowManager.LayoutParams.TYPE_WALLPAPER, preview, 1080, 1920, new Rect(), 0, 1, null);
        // One looper step lets the attach posted to the main looper finish.
        run(0);
        Map<Binder, Object> engines = ReflectionHelpers.getField(service, "mActiveEngines");
        return ReflectionHelpers.getField(engines.get(token), "mEngine");
    }

    public static void show(LiveWallpaperEngine engine, boolean visible) throws Exception {
        ((IWallpaperEngine) ReflectionHelpers.getField(engine, "mIWallpaperEngine")).setVisibility(visible);
        run(0);
    }

    /** Lets the main looper and the player thread run for the given time. */
    public static void run(long ms) {
        // The bound is inclusive: run(0) takes one step, run(300) takes 31.
        for (long t = 0; t <= ms; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // The looper clock does not drive the player thread, so each step also parks 5 ms of
            // real time.
            LockSupport.parkNanos(5000000);
        }
    }

    /** The shared player once its queued steps are done, in the given state. */
    public static VideoPlayer await(int state) {
        VideoPlayer player = SharedVideoEngine.sharedPlayer;
        // Gives up after 300 rounds, about 3 s of looper time, and the assert below then fails the
        // test.
        for (int i = 0; i < 300 && (player.state != state || player.busy.get()); i++) {
            run(10);
        }
        assertEquals(state, player.state);
        return player;
    }
}
