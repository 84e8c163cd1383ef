/*
 * Runnables that drive the launcher's wait for an app-open ad and its hand-off to the main screen,
 * sharing state through the ActivityLauncher fields.
 */
package launchertasks;

import adload.OpenAdManager;

import android.content.Intent;

import com.talvilin.wallpaper.launcher.ActivityLauncher;
import com.talvilin.wallpaper.main.ActivityMain;

/**
 * The launcher's steps. 0: the video has not shown a second after the resume, so the ad wait goes
 * on without it. 1: the ad wait; each tick shows the app-open ad if it has loaded, else steps the
 * progress on, and at 100 goes on without an ad. 2: the ad is finished; the main screen opens
 * once.
 */
public final class LauncherTask implements Runnable {
    public final ActivityLauncher launcher;
    public final int id;

    public LauncherTask(ActivityLauncher launcher, int id) {
        this.launcher = launcher;
        this.id = id;
    }

    @Override
    public final void run() {
        switch (id) {
            case 0:
                // Starts the ad wait by posting the launcher's openAdTask.
                launcher.handler.post(launcher.openAdTask);
                break;
            case 1:
                OpenAdManager manager = launcher.adLoader;
                // Once an ad has been shown, or with no ad loader, the loop stops: no further tick
                // is posted.
                if (launcher.adShown || manager == null) {
                    break;
                }
                if (manager.appOpenAd != null) {
                    launcher.adShown = true;
                    manager.isShowingAd = true;
                    // The manager receives the ad's content callbacks.
                    manager.appOpenAd.setContentCallback(manager);
                    manager.appOpenAd.show(launcher);
                    break;
                }
                // Capped at 100; from 0 that is 50 ticks of 50 ms, about 2.5 seconds, before
                // skipAdTask runs.
                launcher.progress = Math.min(100, launcher.progress + 2);
                launcher.progressBar.setProgress(launcher.progress);
                launcher.handler.postDelayed(launcher.progress < 100 ? this : launcher.skipAdTask, 50L);
                break;
            default:
                // Recorded even when the main screen was already started.
                launcher.adFinished = true;
                if (!launcher.mainLaunched) {
                    // Set before starting, so a second run of this step cannot open the main
                    // screen twice.
                    launcher.mainLaunched = true;
                    if (!launcher.isFinishing()) {
                        launcher.startActivity(new Intent(launcher, ActivityMain.class));
                        launcher.finish();
                    }
                }
                break;
        }
    }
}
