/*
 * Drives LogIn through the phone sign-in flow in Robolectric, starting each test from whatever
 * activity the launcher opens when no login is stored. The helpers find views by id to type text,
 * read field errors and text, and check visibility. Clicks drain the main looper so that work they
 * post has run before the asserts. Sent codes are read back from the log, where
 * PhoneAuthProvider.verifyPhoneNumber writes "SMS to <number>: <code>", so a test can type the
 * real code or a wrong one. The tests cover number checks, the confirm dialog, the verification
 * page and its resend countdown, the name step, the stored user and exiting with back.
 */
package com.melderen.dream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.hbb20.CountryCodePicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LogInTest {

    private LogIn logIn;

    @Before
    public void startFromSplash() throws Exception {
        // setup() takes the activity through create, start and resume. SplashTest.launch() checks
        // that the splash finishes and returns the intent it started, which on a fresh install is
        // expected to open LogIn.
        logIn = Robolectric.buildActivity(LogIn.class, SplashTest.launch()).setup().get();
    }

    private void type(int id, String text) {
        ((TextView) logIn.findViewById(id)).setText(text);
    }

    private CharSequence error(int id) {
        return ((TextInputLayout) logIn.findViewById(id)).getError();
    }

    private CharSequence text(int id) {
        return ((TextView) logIn.findViewById(id)).getText();
    }

    private boolean shown(int id) {
        return logIn.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private void click(int id) {
        logIn.findViewById(id).performClick();
        // Runs whatever the click posted to the main looper, so the callers' asserts see the
        // finished result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Dialog continueWith(String number) {
        type(R.id.Person_Number, number);
        click(R.id.button_continue);
        // Robolectric keeps the most recently shown dialog, and these tests take it to be the
        // number-confirmation dialog the click just opened.
        return ShadowDialog.getLatestDialog();
    }

    /** The last code that the sign-in stand-in "sent", read from the log as a user reads the SMS. */
    private static String sentCode() {
        List<ShadowLog.LogItem> sms = ShadowLog.getLogsForTag("PhoneAuthProvider");
        // The last entry is taken because a resend logs a second SMS, and only the newest code is
        // meant to work.
        String message = sms.get(sms.size() - 1).msg;
        // The message ends in a zero-padded six-digit code, so "SMS to +12015550123: 004721" gives
        // "004721".
        return message.substring(message.length() - 6);
    }

    @Test
    public void signsInFromNumberToMainActivity() {
        // Pressing continue with an empty number field must set an error and not open a dialog.
        click(R.id.button_continue);
        assertEquals("Field can't be empty", error(R.id.Person_Number_Box));

        Dialog confirm = continueWith("2015550123");
        // The edit button must clear the typed number and dismiss the dialog so the user can type
        // it again.
        confirm.findViewById(R.id.edit_btn).performClick();
        assertEquals("", text(R.id.Person_Number).toString());
        assertFalse(confirm.isShowing());

        ((CountryCodePicker) logIn.findViewById(R.id.ccp)).setCountryForNameCode("US");
        // With US picked, the dialog shows "+" followed by the country code and the digits, the
        // form the provider's pattern checks.
        confirm = continueWith("2015550123");
        assertEquals("+12015550123", ((TextView) confirm.findViewById(R.id.TXTVIEW_CONFIRM_PH_NUM)).getText().toString());
        confirm.findViewById(R.id.ok_btn).performClick();
        assertTrue(shown(R.id.verification_page));
        assertEquals("+12015550123", text(R.id.view_verify_NUM).toString());
        // 02:30 is 150 seconds, the same span the resend test advances the clock by.
        assertEquals("02:30", text(R.id.resend_countdown).toString());
        assertEquals("Verify", text(R.id.button_continue).toString());

        String code = sentCode();
        // This always picks a code that differs from the one sent: "111111" when the sent code is
        // "000000", and "000000" otherwise.
        type(R.id.verify_code, code.equals("000000") ? "111111" : "000000");
        click(R.id.button_continue);
        assertEquals("Invalid verification code", error(R.id.verify_code_box));

        type(R.id.verify_code, code);
        click(R.id.button_continue);
        assertTrue(shown(R.id.STEP2_LAYOUT));
        assertFalse(shown(R.id.STEP1_LAYOUT));

        type(R.id.Person_Name, "Al");
        click(R.id.login_btn);
        assertEquals("Too short", error(R.id.Person_Name_Box));

        type(R.id.Person_Name, "Alice");
        click(R.id.login_btn);
        // The number is stored in dashed local form, while the dialog showed "+1…", so two formats
        // are kept.
        SharedPreferences user = logIn.getSharedPreferences("USER_DATA_FOLDER", Context.MODE_PRIVATE);
        assertEquals("201-555-0123", user.getString("PERSON_NUMBER", null));
        assertEquals("Alice", user.getString("PERSON_NAME", null));
        assertEquals("Hey,let's chat on Dream!", user.getString("PERSON_ABOUT", null));
        assertEquals("USER_LOGIN", user.getString("LOGIN_LOGOUT_FILE", null));
        assertEquals(MainActivity.class.getName(), shadowOf(logIn).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void badlyFormedNumberIsRejected() {
        // The provider accepts '+', a nonzero digit and 1 to 14 more digits, which is 15 digits at
        // most. Nineteen digits plus any country code is too long, so onVerificationFailed is
        // called.
        continueWith("2015550123999999999").findViewById(R.id.ok_btn).performClick();
        // The dialog button is clicked directly rather than through click(), so the looper is
        // drained here.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Invalid phone number", error(R.id.Person_Number_Box));
        assertEquals("Continue", text(R.id.button_continue).toString());
        assertFalse(shown(R.id.verification_page));
    }

    @Test
    public void resendIsEnabledWhenTheCountdownEndsAndSendsANewCode() {
        continueWith("2015550123").findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The count of logged SMS messages is taken before the resend, so the later assert checks
        // that exactly one more was sent.
        int sent = ShadowLog.getLogsForTag("PhoneAuthProvider").size();
        assertFalse(logIn.findViewById(R.id.resend_btn).isEnabled());

        // This moves the looper clock past the full countdown, so the timer's last tick has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(150));
        assertTrue(logIn.findViewById(R.id.resend_btn).isEnabled());
        assertEquals("", text(R.id.resend_countdown).toString());

        click(R.id.resend_btn);
        assertEquals(sent + 1, ShadowLog.getLogsForTag("PhoneAuthProvider").size());
        assertEquals("02:30", text(R.id.resend_countdown).toString());
        assertFalse(logIn.findViewById(R.id.resend_btn).isEnabled());

        // The code from the resend is the newest one logged, and it must still sign in.
        type(R.id.verify_code, sentCode());
        click(R.id.button_continue);
        assertTrue(shown(R.id.STEP2_LAYOUT));
    }

    @Test
    public void failedResendLetsContinueAskForANewCode() {
        CountryCodePicker ccp = logIn.findViewById(R.id.ccp);
        ccp.setCountryForNameCode("US");
        // "+1" followed by 13 digits is 14 digits, within the 15-digit limit, so this first
        // request is accepted.
        continueWith("2015550123456").findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(150));

        // A country code two digits longer makes the number too long, so the resend fails.
        ccp.setCountryForNameCode("BD");
        // The test expects the resend to use the picker's current country, so "880" plus 13
        // digits, 16 in all, is rejected.
        click(R.id.resend_btn);
        assertEquals("Invalid phone number", error(R.id.Person_Number_Box));
        assertEquals("Continue", text(R.id.button_continue).toString());

        ccp.setCountryForNameCode("US");
        // After the failure, continue must start over from the confirm dialog and not from the
        // verification step.
        Dialog confirm = continueWith("2015550123");
        assertTrue(confirm.isShowing());
        assertEquals("+12015550123", ((TextView) confirm.findViewById(R.id.TXTVIEW_CONFIRM_PH_NUM)).getText().toString());
    }

    @Test
    public void editNumberButtonRestartsTheSignIn() {
        continueWith("2015550123").findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Editing the number starts a new LogIn and finishes this one, so back cannot return to
        // the half-finished sign-in.
        click(R.id.edit_PN_button);
        assertEquals(LogIn.class.getName(), shadowOf(logIn).getNextStartedActivity().getComponent().getClassName());
        assertTrue(logIn.isFinishing());
    }

    @Test
    public void backTwiceExits() {
        // The first back press only shows a toast. The second press is what finishes the activity.
        logIn.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(logIn.isFinishing());

        logIn.onBackPressed();
        assertTrue(logIn.isFinishing());
    }
}
