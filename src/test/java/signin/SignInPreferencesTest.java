/*
 * Checks SignInPreferences.getInstance. Every caller and thread must get one instance, built over
 * the application context and its private sign-in preferences file.
 */
package signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignInPreferencesTest {

    @Test
    public void oneHolderOfThePrivateSignInFileOverTheApplicationContext() throws Exception {
        // Cleared so that an instance left by another test is not reused.
        SignInPreferences.singleton = null;
        Application app = RuntimeEnvironment.getApplication();
        // A caller's own context is not the one the holder keeps.
        Context caller = new ContextWrapper(app) {
            @Override
            public SharedPreferences getSharedPreferences(String name, int mode) {
                throw new AssertionError(name);
            }
        };
        SignInPreferences[] first = new SignInPreferences[1];
        // The first call runs on another thread; join makes its result visible here.
        Thread thread = new Thread(() -> first[0] = SignInPreferences.getInstance(caller));
        thread.start();
        thread.join();
        // caller would throw if asked for preferences, so the holder must have used the
        // application context.
        assertSame(first[0], SignInPreferences.getInstance(app));

        // commit writes synchronously, so the read below sees the value.
        first[0].prefs.edit().putString("account", "a").commit();
        assertEquals("a", app.getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE)
                .getString("account", null));
        assertThrows(NullPointerException.class, () -> SignInPreferences.getInstance(null));
    }
}
