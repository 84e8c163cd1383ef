/*
 * Tests PrefsStore, a SharedPreferences whose changes are written as records to a file on a work
 * thread. The tests cover values that survive a new instance, a sync that brings another instance
 * up to date and tells its listeners, and a corrupt tail that keeps the good values and moves the
 * file to a backup. They also cover remove and clear, and a read that starts in the middle of the
 * file. idle runs the store's work looper and then the main looper so that writes and listener
 * calls finish.
 */
package app.prefs.sync;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Looper;
import data.CollectionUtils;
import io.IoUtils;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import transaction.UpdateOperation;

@RunWith(RobolectricTestRunner.class)
public class PrefsStoreTest {
    final Application app = RuntimeEnvironment.getApplication();
    final List<String> heard = new ArrayList<>();
    /**
     * Records each changed key; a clear is heard as null.
     */
    final OnSharedPreferenceChangeListener listener = (prefs, key) -> heard.add(key);

    /**
     * Work looper first, so file work ends before the main looper delivers listener calls.
     */
    static void idle(PrefsStore store) {
        shadowOf(store.workHandler.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aSavedSourceOutlivesARestartAndReachesAnotherStore() {
        PrefsStore other = new PrefsStore(app, "wallpaper");
        other.registerOnSharedPreferenceChangeListener(listener);
        // Writes under "n_w1" in the store that getPreferences returns, which a fresh "wallpaper"
        // store then reads.
        IoUtils.saveVideoSource(app, "/v.mp4");
        PrefsStore store = (PrefsStore) CollectionUtils.getPreferences(app);
        assertEquals("/v.mp4", store.getString("n_w1", null));
        idle(store);
        assertEquals("/v.mp4", new PrefsStore(app, "wallpaper").getString("n_w1", null));
        // other was loaded before the write, so it does not see the value yet.
        assertNull(other.getString("n_w1", null));
        // The sync gives other the new value, and its listener hears "n_w1" exactly once.
        new PrefsSyncTask(other, 0).run();
        idle(other);
        assertEquals("/v.mp4", other.getString("n_w1", null));
        assertEquals(Arrays.asList("n_w1"), heard);
    }

    @Test
    public void aCorruptTailKeepsTheGoodValuesAndRotates() throws IOException {
        PrefsStore store = new PrefsStore(app, "p");
        store.edit().putInt("n", 1).putStringSet("s", Collections.singleton("x")).commit();
        idle(store);
        Transaction bad = new Transaction(UUID.randomUUID());
        bad.operations.put("n", new UpdateOperation(2));
        byte[] record = PrefsStore.record(bad);
        // Changing the last byte spoils the record appended after the good ones.
        record[record.length - 1]++;
        try (FileOutputStream out = new FileOutputStream(store.dataFile, true)) {
            out.write(record);
        }
        long length = store.dataFile.length();
        // The restarted store keeps n=1 and s={x}, empties the data file and keeps the whole
        // damaged file as the backup.
        PrefsStore restarted = new PrefsStore(app, "p");
        idle(restarted);
        assertEquals(store.getAll(), restarted.getAll());
        assertEquals(0, restarted.dataFile.length());
        assertEquals(length, restarted.backupFile.length());
    }

    @Test
    public void removeAndClearReachTheFileAndOnlyNewKeysAreHeard() {
        PrefsStore store = new PrefsStore(app, "q");
        store.edit().putString("a", "1").putFloat("b", 2f).commit();
        store.edit().remove("a").commit();
        // A remove shows in memory at once, before the work thread runs.
        assertFalse(store.contains("a"));
        idle(store);
        store.registerOnSharedPreferenceChangeListener(listener);
        // Clear and put in one apply: the listener hears null, then "c", and a reload reads back
        // only c=3.
        store.edit().clear().putLong("c", 3L).apply();
        idle(store);
        assertEquals(Collections.singletonMap("c", 3L), store.getAll());
        assertEquals(Arrays.asList(null, "c"), heard);
        assertEquals(store.getAll(), new PrefsStore(app, "q").getAll());
    }

    @Test
    public void aReadFromTheMiddleStartsAgainAndASoundFileIsNotRotated() {
        PrefsStore store = new PrefsStore(app, "r");
        PrefsStore other = new PrefsStore(app, "r");
        store.edit().putBoolean("x", true).commit();
        idle(store);
        // Position 1 is inside a record; both sync runs must still read x, and a sound file leaves
        // no backup.
        other.readPosition = 1;
        new PrefsSyncTask(other, 0).run();
        new PrefsSyncTask(other, 1).run();
        idle(other);
        assertTrue(other.getBoolean("x", false));
        assertFalse(other.backupFile.exists());
    }
}
