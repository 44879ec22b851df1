/*
 * Checks where the manifest's launcher activity sends the user. It also provides launch(), which
 * the other tests use to start from the real entry point. The launcher must finish itself, and it
 * opens LogIn on a first launch or MainActivity when a login is stored.
 */
package com.melderen.dream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /**
     * Starts the manifest's launcher activity as a phone does, checks that it finishes so that back
     * does not return to it, and returns the activity it opens.
     */
    static Intent launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        // The launcher is looked up through the package manager, so the test follows the manifest
        // instead of naming a class.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcher, intent).setup().get();
        // A finished splash is not on the back stack, so back from the next screen cannot return
        // to it.
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstLaunchIsRecordedAndOpensLogIn() throws Exception {
        Intent next = launch();

        Context context = RuntimeEnvironment.getApplication();
        // The default of "" makes a missing key fail this check.
        assertEquals("FALSE", context.getSharedPreferences("DREAM_DATA_FOLDER", Context.MODE_PRIVATE)
                .getString("FIRST_TIME_OPEN_APP", ""));
        assertEquals(LogIn.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void storedLoginOpensMainActivity() throws Exception {
        // Stored before launch, so the splash finds a login and opens MainActivity instead of
        // LogIn.
        RuntimeEnvironment.getApplication()
                .getSharedPreferences("USER_DATA_FOLDER", Context.MODE_PRIVATE).edit()
                .putString("LOGIN_LOGOUT_FILE", "USER_LOGIN").apply();

        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
    }
}
