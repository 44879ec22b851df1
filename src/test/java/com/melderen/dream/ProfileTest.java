/*
 * Checks Profile as MainActivity opens it, with a logged-in user's number, name and about text
 * stored in USER_DATA_FOLDER beforehand. Setup clicks MainActivity's profile image and builds
 * Profile from the intent that click started, so extras passed along the way are kept. The tests
 * check the shown fields, the name and about edit dialogs, which must update both the screen and
 * the preferences, logout with its confirmation, the image button toast and the home arrow.
 */
package com.melderen.dream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private Profile profile;
    private SharedPreferences user;

    @Before
    public void openFromMainActivity() throws Exception {
        user = RuntimeEnvironment.getApplication().getSharedPreferences("USER_DATA_FOLDER", Context.MODE_PRIVATE);
        // The login flag makes the splash open MainActivity, and the other three values give
        // Profile something to show.
        user.edit().putString("LOGIN_LOGOUT_FILE", "USER_LOGIN").putString("PERSON_NUMBER", "201-555-0123")
                .putString("PERSON_NAME", "Alice").putString("PERSON_ABOUT", "Hey,let's chat on Dream!").apply();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, SplashTest.launch()).setup().get();
        main.findViewById(R.id.profile_img_view).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        profile = Robolectric.buildActivity(Profile.class, intent).setup().get();
    }

    private String shown(int id) {
        return ((TextView) profile.findViewById(id)).getText().toString();
    }

    private Dialog openDialog(int row) {
        profile.findViewById(row).performClick();
        // Clicking an edit row opens its dialog, and the newest dialog Robolectric saw is
        // returned.
        return ShadowDialog.getLatestDialog();
    }

    private static void typeAndClick(Dialog dialog, int field, String text, int button) {
        ((TextView) dialog.findViewById(field)).setText(text);
        dialog.findViewById(button).performClick();
    }

    @Test
    public void showsTheStoredUser() {
        assertEquals("201-555-0123", shown(R.id.Person_Number));
        assertEquals("Alice", shown(R.id.Person_Name));
        assertEquals("Hey,let's chat on Dream!", shown(R.id.Person_About));
    }

    @Test
    public void editNameRejectsEmptyAndShortNamesAndSavesAGoodOne() {
        Dialog dialog = openDialog(R.id.PersonName_Edit_btn);
        TextInputLayout box = dialog.findViewById(R.id.edit_person_name_box);

        // An empty name and a two-letter name must each set an error and leave the dialog open for
        // another try.
        typeAndClick(dialog, R.id.edit_person_name, "", R.id.save_profile_name_btn);
        assertEquals("Field can't be empty", box.getError());
        typeAndClick(dialog, R.id.edit_person_name, "Al", R.id.save_profile_name_btn);
        assertEquals("Too short", box.getError());
        assertTrue(dialog.isShowing());

        // A name of seven characters that includes a space is accepted. The dialog closes, and the
        // new name appears on screen and in the preferences.
        typeAndClick(dialog, R.id.edit_person_name, "Alice B", R.id.save_profile_name_btn);
        assertFalse(dialog.isShowing());
        assertEquals("Alice B", shown(R.id.Person_Name));
        assertEquals("Alice B", user.getString("PERSON_NAME", null));
    }

    @Test
    public void editAboutSavesWhatIsTypedAndCancelLeavesIt() {
        // The about text has no length check, so even an empty value is saved and shown.
        typeAndClick(openDialog(R.id.PersonAbout_Edit_btn), R.id.edit_person_about, "", R.id.save_status_btn);
        assertEquals("", shown(R.id.Person_About));
        assertEquals("", user.getString("PERSON_ABOUT", null));

        Dialog dialog = openDialog(R.id.PersonAbout_Edit_btn);
        // Cancel closes the dialog without saving, so the empty value from the step before stays
        // both on screen and in the preferences.
        typeAndClick(dialog, R.id.edit_person_about, "Busy", R.id.cancel_status_btn);
        assertFalse(dialog.isShowing());
        assertEquals("", shown(R.id.Person_About));
        assertEquals("", user.getString("PERSON_ABOUT", null));
    }

    @Test
    public void logoutAsksThenRecordsTheLogoutAndOpensLogIn() {
        ArrayList<View> found = new ArrayList<>();
        // The logout control is found by its visible text "Log out" in the window's view tree, and
        // the first match is clicked.
        profile.getWindow().getDecorView().findViewsWithText(found, "Log out", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.cancel_btn).performClick();
        assertFalse(dialog.isShowing());
        // Cancelling the confirmation must not start any activity.
        assertNull(shadowOf(profile).getNextStartedActivity());

        found.get(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.logout_btn).performClick();
        // Logging out overwrites the login flag rather than removing it, so the splash can tell a
        // logged-out user from a first launch.
        assertEquals("USER_LOGOUT", user.getString("LOGIN_LOGOUT_FILE", null));
        assertEquals(LogIn.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        assertTrue(profile.isFinishing());
    }

    @Test
    public void imageButtonShowsItsToast() {
        profile.findViewById(R.id.profile_img_btn).performClick();
        assertEquals("Image changer Button", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homeArrowGoesBack() {
        // The home arrow must finish Profile and hide the image button.
        shadowOf(profile).clickMenuItem(android.R.id.home);
        assertTrue(profile.isFinishing());
        assertEquals(View.INVISIBLE, profile.findViewById(R.id.profile_img_btn).getVisibility());
    }
}
