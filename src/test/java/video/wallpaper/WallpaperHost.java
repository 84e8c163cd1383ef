package video.wallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Binder;
import android.os.Looper;
import android.service.wallpaper.IWallpaperConnection;
import android.service.wallpaper.IWallpaperEngine;
import android.service.wallpaper.IWallpaperService;
import android.service.wallpaper.WallpaperService;
import android.hardware.display.DisplayManagerGlobal;
import android.view.Display;
import android.view.DisplayInfo;
import android.view.WindowManager;

import java.time.Duration;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Attaches wallpaper engines as Android's wallpaper manager and picker do, and runs them. */
public final class WallpaperHost extends IWallpaperConnection.Stub {

    IWallpaperEngine attached;

    /** Binds the service and attaches an engine on the default display; the framework gives it its surface. */
    public static LiveWallpaperEngine attach(Service service, boolean preview) throws Exception {
        // The engine is shown only on a display whose committed state is on; Robolectric's has none.
        DisplayInfo display = DisplayManagerGlobal.getInstance().getDisplayInfo(Display.DEFAULT_DISPLAY);
        display.committedState = Display.STATE_ON;
        ReflectionHelpers.callInstanceMethod(Shadow.extract(DisplayManagerGlobal.getInstance()), "changeDisplay",
                ClassParameter.from(int.class, Display.DEFAULT_DISPLAY), ClassParameter.from(DisplayInfo.class, display));
        WallpaperHost host = new WallpaperHost();
        IWallpaperService.Stub.asInterface(service.onBind(new Intent(WallpaperService.SERVICE_INTERFACE)))
                .attach(host, new Binder(), WindowManager.LayoutParams.TYPE_WALLPAPER, preview, 1080, 1920, new Rect(), 0, 1, null);
        run(0);
        return ReflectionHelpers.getField(host.attached, "mEngine");
    }

    /** Shows or hides the engine as the system does. */
    public static void show(LiveWallpaperEngine engine, boolean visible) throws Exception {
        ((IWallpaperEngine) ReflectionHelpers.getField(engine, "mIWallpaperEngine")).setVisibility(visible);
    }

    /** Lets the main looper and the player thread run for the given time. */
    public static void run(long ms) throws InterruptedException {
        for (long t = 0; t <= ms; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
    }

    @Override
    public void attachEngine(IWallpaperEngine engine, int displayId) {
        attached = engine;
    }

    @Override
    public void engineShown(IWallpaperEngine engine) {
    }

    @Override
    public android.os.ParcelFileDescriptor setWallpaper(String name) {
        return null;
    }

    @Override
    public void onWallpaperColorsChanged(android.app.WallpaperColors colors, int displayId) {
    }

    @Override
    public void onLocalWallpaperColorsChanged(android.graphics.RectF area, android.app.WallpaperColors colors, int displayId) {
    }
}
