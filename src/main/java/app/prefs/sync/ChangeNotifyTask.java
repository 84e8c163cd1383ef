package app.prefs.sync;

import android.content.SharedPreferences;

import java.util.List;
import java.util.Set;

import flags.ChangeFlags;

/**
 * Tells each listener of a store's change: a clear first, as a null key, then each changed key.
 * kind 0 is the only kind.
 */
public final class ChangeNotifyTask implements Runnable {
    public final PrefsStore store;
    public final ChangeFlags flags;
    public final Set listeners;
    public final List keys;
    public final int kind;

    public ChangeNotifyTask(PrefsStore store, ChangeFlags flags, Set listeners, List keys, int kind) {
        this.store = store;
        this.flags = flags;
        this.listeners = listeners;
        this.keys = keys;
        this.kind = kind;
    }

    @Override
    public void run() {
        for (Object item : listeners) {
            SharedPreferences.OnSharedPreferenceChangeListener listener = (SharedPreferences.OnSharedPreferenceChangeListener) item;
            if (flags.cleared) {
                listener.onSharedPreferenceChanged(store, null);
            }
            for (Object key : keys) {
                listener.onSharedPreferenceChanged(store, (String) key);
            }
        }
    }
}
