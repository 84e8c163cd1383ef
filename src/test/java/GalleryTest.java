/*
 * Robolectric tests for ActivityGallery over three wallpapers whose thumbnails and videos come
 * from files under src/test/resources/server. The tests cover paging, which page's state moves the
 * overlay, the offline banner, and the ad sequence before one save. open builds the activity with
 * a start position and a list, and the other helpers read the gallery field it sets, so open must
 * run first. report plays the part of a page by posting a state under "ag_rk". listen records what
 * the gallery sends back to its pages. network flips the shadow connection and broadcasts the
 * change.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import appopen.OpenAd;

import com.google.android.gms.internal.ads.gp;
import com.talvilin.wallpaper.gallery.ActivityGallery;

import gallery.GalleryCallback;
import gallery.GalleryItemFragment;
import gallery.WallpaperState;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /**
     * Set by open; null until a test calls it.
     */
    ActivityGallery gallery;
    /**
     * One entry per result the gallery sends to a page, in arrival order, formatted by listen.
     */
    final List<String> results = new ArrayList<>();

    /**
     * The nextAd fields are static, so they outlive a test in the same JVM; clearing them stops
     * values queued in rewardedThenInterstitialThenOneSave from reaching later tests.
     */
    @After
    public void noAds() {
        gp.nextAd = null;
        OpenAd.nextAd = null;
    }

    void open(int position) {
        // Both bases become a file: URL ending in "/", so "green" resolves to files on disk with
        // no network; the path is relative and so needs the module root as working directory.
        storage.IoUtils.thumbnailBase = storage.IoUtils.videoBase =
                "file://" + new File("src/test/resources/server").getAbsolutePath() + "/";
        Context context = RuntimeEnvironment.getApplication();
        // Three pages, indexes 0 to 2: the bundled default source, then "green" and "red".
        ArrayList<String> list = new ArrayList<>(Arrays.asList(common.WallpaperUtils.defaultVideoSource(context), "green", "red"));
        // "lw_p" carries the start page and "lw_l" the list; setup() runs create, start and
        // resume.
        gallery = Robolectric.buildActivity(ActivityGallery.class, new Intent(context, ActivityGallery.class)
                .putExtra("lw_p", position).putStringArrayListExtra("lw_l", list)).setup().get();
        // Runs the work the activity posted, such as creating pages, before any assertion reads
        // them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Records the gallery's own results to the pages (in place of the current page). */
    void listen() {
        // Each listener turns a bundle into text: under "gf_rkdp" with gf_kp=1 and gf_kdp=true it
        // adds "gf_rkdp 1 true", and under "gf_rks" with only gf_kp=1 it adds "gf_rks 1".
        for (String key : new String[]{"gf_rks", "gf_rkdp"}) {
            // Registering again for the same key replaces the earlier listener, so calling listen
            // twice would not double the entries.
            gallery.getSupportFragmentManager().setFragmentResultListener(key, gallery, (k, b) ->
                    results.add(k + " " + b.getInt("gf_kp") + (b.containsKey("gf_kdp") ? " " + b.getBoolean("gf_kdp") : "")));
        }
    }

    /**
     * A null state leaves "ag_ke" out, so the gallery gets a page number with no state;
     * onlyTheCurrentPagesStateMovesTheOverlay shows this changes nothing.
     */
    void report(int page, WallpaperState state) {
        Bundle b = new Bundle();
        b.putInt("ag_kp", page);
        if (state != null) {
            b.putSerializable("ag_ke", state);
        }
        gallery.getSupportFragmentManager().setFragmentResult("ag_rk", b);
    }

    String background() {
        // The text of Glide's request tag on the background view names the loaded source, and the
        // tests check it for a file name.
        return gallery.imageView.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag).toString();
    }

    /**
     * Linear search by itemId; returns null for a page the pager has not created yet.
     */
    GalleryItemFragment page(int position) {
        for (Fragment fragment : gallery.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof GalleryItemFragment && ((GalleryItemFragment) fragment).itemId == position) {
                return (GalleryItemFragment) fragment;
            }
        }
        return null;
    }

    void network(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) gallery.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Changes the status of the existing active NetworkInfo, so an active network must already
        // exist; the broadcast then tells the gallery, and idling delivers it.
        shadowOf(manager.getActiveNetworkInfo()).setConnectionStatus(online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        gallery.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pagesThroughTheWallpapers() {
        open(1);
        assertEquals(3, gallery.viewPager.getAdapter().getItemCount());
        assertEquals(1, gallery.viewPager.getCurrentItem());
        // Glide loads asynchronously, so the test waits for both the background and page 1 to get
        // drawables.
        AppStart.waitFor(() -> gallery.imageView.getDrawable() != null && page(1).imageView.getDrawable() != null);
        assertNotNull(gallery.imageView.getDrawable());
        assertNotNull(page(1).imageView.getDrawable());
        assertTrue(background(), background().contains("green.webp"));
        // A GOT_WALLPAPER report for the current page shows the overlay.
        report(1, WallpaperState.GOT_WALLPAPER);
        assertEquals(View.VISIBLE, gallery.overlayLayout.getVisibility());

        // Without smooth scrolling the page changes at once; idling delivers the page callback,
        // and page 2 has reported no state, so the overlay hides.
        gallery.viewPager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, gallery.currentPosition);
        assertEquals(View.INVISIBLE, gallery.overlayLayout.getVisibility());
        assertTrue(background(), background().contains("red.webp"));

        network(false);
        assertEquals(View.VISIBLE, gallery.noInternetLayout.getVisibility());
        network(true);
        assertEquals(View.GONE, gallery.noInternetLayout.getVisibility());
    }

    @Test
    public void withoutBothExtrasTheGalleryFinishes() {
        // "lw_l" is missing; create() alone is enough, because the activity finishes during
        // onCreate.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityGallery.class).putExtra("lw_p", 0);
        assertTrue(Robolectric.buildActivity(ActivityGallery.class, intent).create().get().isFinishing());
    }

    @Test
    public void onlyTheCurrentPagesStateMovesTheOverlay() {
        open(1);
        report(1, WallpaperState.GOT_WALLPAPER);
        assertEquals(WallpaperState.GOT_WALLPAPER, gallery.pendingCallback);
        assertEquals("Save wallpaper", gallery.topText.getText().toString());
        report(1, WallpaperState.LOADING_WALLPAPER);
        assertEquals(View.INVISIBLE, gallery.overlayLayout.getVisibility());
        report(0, WallpaperState.SET_WALLPAPER);
        report(1, null);
        assertEquals(View.INVISIBLE, gallery.overlayLayout.getVisibility());
        assertEquals(WallpaperState.GOT_WALLPAPER, gallery.pendingCallback);
        report(1, WallpaperState.SET_WALLPAPER);
        assertEquals(View.VISIBLE, gallery.overlayLayout.getVisibility());
        assertEquals(WallpaperState.SET_WALLPAPER, gallery.pendingCallback);
        assertEquals("Set wallpaper", gallery.topText.getText().toString());
    }

    @Test
    public void rewardedThenInterstitialThenOneSave() {
        // Queued before open, so the gallery takes both while it is created, as the two
        // assertNotNull calls check.
        gp.nextAd = new gp();
        OpenAd.nextAd = new OpenAd();
        open(1);
        assertNotNull(gallery.rewardedAd);
        assertNotNull(gallery.interstitialAd);
        // Called after open because the listeners are tied to the gallery.
        listen();
        report(1, WallpaperState.GOT_WALLPAPER);
        // One tap with both ads queued: after idling, both ad fields and the loading dialog are
        // null, and page 1 gets two "gf_rkdp … true" results before a single "gf_rks".
        gallery.overlayLayout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(gallery.rewardedAd == null && gallery.interstitialAd == null);
        assertNull(gallery.loadingDialog);
        assertEquals(List.of("gf_rkdp 1 true", "gf_rkdp 1 true", "gf_rks 1"), results);

        // An interstitial closing over a saved page saves nothing again.
        report(1, WallpaperState.SET_WALLPAPER);
        new GalleryCallback(gallery, 1).H();
        // Still three entries: the second callback added no save result.
        assertEquals(3, results.size());
    }
}
