/*
 * Process-wide holder of the "com.google.android.gms.signin" shared preferences, created lazily
 * under a lock.
 */
package signin;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.locks.ReentrantLock;

import com.google.common.base.Preconditions;

public final class SignInPreferences {
  public static final ReentrantLock instanceLock = new ReentrantLock();
  public static SignInPreferences singleton;

  public final ReentrantLock prefsLock = new ReentrantLock();
  public final SharedPreferences prefs;

  public SignInPreferences(Context context) {
    this.prefs = context.getSharedPreferences("com.google.android.gms.signin", 0);
  }

  public static SignInPreferences getInstance(Context context) {
    // A null context throws here, before the lock is taken.
    Preconditions.checkNotNull(context);
    instanceLock.lock();
    try {
      if (singleton == null) {
        // The application context is stored, so the singleton keeps no passed-in activity alive;
        // mode 0 is MODE_PRIVATE.
        singleton = new SignInPreferences(context.getApplicationContext());
      }
      SignInPreferences instance = singleton;
      return instance;
    } finally {
      instanceLock.unlock();
    }
  }
}
