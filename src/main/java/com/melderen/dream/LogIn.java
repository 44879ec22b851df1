package com.melderen.dream;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.agrawalsuneet.dotsloader.loaders.LazyLoader;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.hbb20.CountryCodePicker;
import com.santalu.maskedittext.MaskEditText;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import maes.tech.intentanim.CustomIntent;

import net.yslibrary.android.keyboardvisibilityevent.util.UIUtil;

/**
 * Phone sign-in screen in two steps: STEP1_LAYOUT takes the number and the SMS code, and
 * STEP2_LAYOUT takes the display name once Firebase sign-in succeeds. The field "checker" moves
 * from "" to "Code Sent" in onCodeSent, and that switches continueAndNextBtn from sending a code
 * to submitting one.
 */
public class LogIn extends AppCompatActivity {

    private String e_error;
    CircleImageView Checked_PERSON_NAME;
    private String person_name_s;
    TextView edit_PN_button;
    Dialog SMS_PERMISSION_D;
    private AlertDialog CONFIRM_PH_NUM_D;
    TextView resend_btn, resend_countdown;
    LazyLoader loading_progress;
    CircleImageView Checked_P_num;
    public SharedPreferences sharedPreferences_DDF,sharedPreferences_UDF;
    private SharedPreferences.Editor editor_DDF,editor_UDF;
    private static final long COUNTDOWN_IN_MILLIS =150000;
    private static final long Duration_resend_code_IN_seconds =120;
    public Button continueAndNextBtn,login_btn;
    private CountryCodePicker ccp;
    ConstraintLayout verification_page;
    private MaskEditText verify_code;
    private TextInputEditText Person_Name;
    private TextInputEditText Person_Number;
    private TextInputLayout Person_Name_Box;
    private TextInputLayout Person_Number_Box;
    private TextInputLayout verify_code_box;
    private LinearLayout STEP1_LAYOUT;
    ConstraintLayout STEP2_LAYOUT;
    private String checker ="";
    private String personNumber = "";
    private FirebaseAuth mAuth;
    private String mVerificationId;
    public PhoneAuthProvider.ForceResendingToken mResendToken;
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks;
    TextView view_verify_NUM;

    private long timeLeftInMillis,backPressedTime;
    private CountDownTimer countDownTimer;
    private Toast backToast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        resend_btn = findViewById(R.id.resend_btn);
        resend_countdown = findViewById(R.id.resend_countdown);
        edit_PN_button = findViewById(R.id.edit_PN_button);

        loading_progress = findViewById(R.id.loading_progress);
        login_btn = findViewById(R.id.login_btn);
        Person_Number = findViewById(R.id.Person_Number);
        verify_code = findViewById(R.id.verify_code);
        Checked_P_num = findViewById(R.id.Checked_P_num);
        continueAndNextBtn = findViewById(R.id.button_continue);
        ccp = findViewById(R.id.ccp);
        verification_page = findViewById(R.id.verification_page);
        view_verify_NUM = findViewById(R.id.view_verify_NUM);
        Person_Number_Box = findViewById(R.id.Person_Number_Box);
        verify_code_box = findViewById(R.id.verify_code_box);

        STEP1_LAYOUT = findViewById(R.id.STEP1_LAYOUT);
        STEP2_LAYOUT = findViewById(R.id.STEP2_LAYOUT);
        Person_Name_Box = findViewById(R.id.Person_Name_Box);
        Person_Name = findViewById(R.id.Person_Name);
        Checked_PERSON_NAME = findViewById(R.id.Checked_PERSON_NAME);

        // Both preference files are opened and their editors created before CLEAR_USER_DATA_RECORD
        // runs, because that method writes through editor_UDF.
        sharedPreferences_DDF = getSharedPreferences("APP_DARK_THEME", Context.MODE_PRIVATE);
        editor_DDF = sharedPreferences_DDF.edit();

        sharedPreferences_UDF = getSharedPreferences("USER_DATA_FOLDER", Context.MODE_PRIVATE);
        editor_UDF = sharedPreferences_UDF.edit();

        //1.FUNCTION TO CLEAR USER DATA
        CLEAR_USER_DATA_RECORD();
        //1.LISTENER WHICH AUTOMATICALLY REMOVES THE ERROR MESSAGE WHENEVER THEY WRITE WHAT THEY SPECIFICALLY WERE MAKING A MISTAKE
        Person_Number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Person_Number_Box.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        verify_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                verify_code_box.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        Person_Name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Person_Name_Box.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //2.edit_PN_button onClick
        edit_PN_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Editing the number restarts this activity from scratch, which also runs
                // CLEAR_USER_DATA_RECORD again and drops the pending verification id.
                Intent intent = new Intent(LogIn.this, LogIn.class);
                startActivity(intent);
                edit_PN_button.setVisibility(View.GONE);
                CustomIntent.customType(LogIn.this, "fadein-to-fadeout");
                finish();
            }
        });
        //2.RUNS WHEN LOGIN BUTTON GETS CLICKED
        login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //STEP A : READING THE ENTERED NAME
                person_name_s = Person_Name_Box.getEditText().getText().toString();
                //STEP B: VALIDATING THE NAME(checking for error)
                if (person_name_s.isEmpty()){
                    Person_Name_Box.setError("Field can't be empty");
                }else if (person_name_s.length() < 3){
                  Person_Name_Box.setError("Too short");
                }else{
                    //STEP C:
                    //MARKING THE USER AS LOGGED IN
                    editor_UDF.putString("LOGIN_LOGOUT_FILE","USER_LOGIN");
                    editor_UDF.apply();
                    //STORING THE USER NUMBER, NAME AND ABOUT
                    UserDataInfo();
                    Person_Name_Box.setError(null);
                        Person_Name.setEnabled(false);
                        Checked_PERSON_NAME.setVisibility(View.VISIBLE);
                        Intent intent = new Intent(LogIn.this, MainActivity.class);
                        startActivity(intent);
                        CustomIntent.customType(LogIn.this, "fadein-to-fadeout");
                        finish();
                        }
            }
        });
        //GETTING AN INSTANCE OF FIREBASE AUTH
        mAuth = FirebaseAuth.getInstance();
        //COUNTRY CODE PICKER
        ccp.registerCarrierNumberEditText(Person_Number);

        //REGISTRATION BEGINS FROM HERE
        //1. continueAndNextBtn is the sending code button
        continueAndNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Person_Number_Box.getEditText().getText().toString().trim().isEmpty()){
                    //THIS RUNS WHEN THE FIELD IS EMPTY
                    Person_Number_Box.setError("Field can't be empty");
                } else{
                    // The text test compares a CharSequence with "Submit", so it only matches when
                    // the button text is exactly that string; after a code is sent the button
                    // reads R.string.Verify, so the checker flag is what actually routes presses
                    // here.
                    if (continueAndNextBtn.getText().equals("Submit") || checker.equals("Code Sent")){
                        //RUNS WHEN THE CODE HAS BEEN SENT AND THE USER SUBMITS IT
                        String verificationCode = verify_code.getRawText();
                        // Only a null raw text is caught here; an empty or partial code still goes
                        // on to getCredential, and the failure then comes back through the sign-in
                        // listener as "Invalid verification code".
                        if (verificationCode == null){
                            verify_code_box.setError("Field can't be empty");
                        }else{
                            verify_code_box.setError(null);
                            loading_progress.setVisibility(View.VISIBLE);
                            //THIS VARIABLE PROVIDES THE USER CREDENTIAL
                            //USING THIS CREDENTIAL WE LOGIN ONTO THE APP USING PHONE NUMBER
                            PhoneAuthCredential credential = PhoneAuthProvider.getCredential(mVerificationId,verificationCode);
                            signInWithPhoneAuthCredential(credential);
                        }
                    }
                    // THIS RUNS WHEN THE VERIFICATION PAGE IS NOT ENETERED
                    // AND CONTINUE BUTTON IS PRESSED
                    else{
                      // The number is rebuilt from the picker rather than read from the text
                      // field, so it carries the country code with a plus sign in front, as
                      // verifyPhoneNumber needs.
                      personNumber = ccp.getFullNumberWithPlus();
                        verify_code_box.setError(null);
                        //THIS "CONFIRM_PH_NUM_D()" FUNCTION ASKS THE USER TO MAKE SURE THAT THE PHONE NUMBER GIVEN BY THEM IS CORRECT
                        CONFIRM_PH_NUM_D();
                        }
                }
            }
        });

        // These callbacks are shared by the first send and by resend_btn, so a resend runs the
        // same UI reset on failure and the same countdown restart on success.
        mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            @Override
            public void onVerificationCompleted(PhoneAuthCredential credential) {

                //THIS SIGNS IN THE USER USING THE CREDENTIAL PROVIDED BY THE VERIFICATION
                signInWithPhoneAuthCredential(credential) ;
                Person_Number_Box.setError(null);
            }

            @Override
            public void onVerificationFailed(FirebaseException e) {
                //THIS RUNS IF THE PHONE NUMBER VERIFICATION FAILS
                Person_Number_Box.setError("Invalid phone number");
                loading_progress.setVisibility(View.GONE);
                verification_page.setVisibility(View.GONE);
                STEP2_LAYOUT.setVisibility(View.GONE);
                verify_code.setVisibility(View.GONE);
                Person_Number.setEnabled(true);
                continueAndNextBtn.setText(R.string.Continue);
                checker = "";
                // Failures are matched by searching the exception text, so the short messages
                // depend on Firebase's wording; any other failure keeps the generic "Invalid phone
                // number" set above.
                e_error = "Error: "+ e;
                    //MAPPING KNOWN ERRORS TO SHORT MESSAGES
                    if (e_error.matches("(.*)network error(.*)")) {
                        Person_Number_Box.setError("Network error");
                        Toast.makeText(LogIn.this, "Network error", Toast.LENGTH_SHORT).show();
                    } else if (e_error.matches("(.*)blocked all requests from this device(.*)")) {
                        Person_Number_Box.setError("Too many attempts.Try again later.");
                        Toast.makeText(LogIn.this, "Try again later", Toast.LENGTH_SHORT).show();
                    }

            }

                @Override
                public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken forceResendingToken) {
                    //THIS RUNS WHEN THE CODE SENDING IS SUCCESSFUL
                    super.onCodeSent(verificationId, forceResendingToken);
                    // The verification id and resend token must be stored before the user can
                    // press Verify, because getCredential pairs this id with the typed code.
                    mVerificationId = verificationId;
                    mResendToken = forceResendingToken;

                    Person_Number.setEnabled(false);

                    // The visible countdown (150000 ms = 02:30) is longer than the 120 s timeout
                    // passed to verifyPhoneNumber, so auto-retrieval stops about 30 s before
                    // resend becomes possible again.
                    timeLeftInMillis = COUNTDOWN_IN_MILLIS;
                    updateCountDownText();
                    startCountDown();

                    verify_code.setVisibility(View.VISIBLE);
                    verification_page.setVisibility(View.VISIBLE);
                    edit_PN_button.setVisibility(View.VISIBLE);
                    loading_progress.setVisibility(View.GONE);
                    //SHOWING THE NUMBER THE CODE WAS SENT TO
                    view_verify_NUM.setText(personNumber);
                    checker = "Code Sent";
                    continueAndNextBtn.setText(R.string.Verify);
                }
            };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) countDownTimer.cancel();
    }

    @Override
    public void onBackPressed() {
        // A second back press within 2000 ms of the first one exits. On the very first press
        // backPressedTime is 0, so this branch is skipped and backToast is assigned before it is
        // ever cancelled.
        if (backPressedTime + 2000 > System.currentTimeMillis()) {
            backToast.cancel();
            super.onBackPressed();
            return;
        } else {
            backToast = Toast.makeText(getBaseContext(), "Press back again to exit", Toast.LENGTH_SHORT);
            backToast.show();
        }
        // Reached only on the first-press branch, because the exit branch returns before this
        // line.
        backPressedTime = System.currentTimeMillis();
    }

    //THIS FUNCTION SIGNS IN WITH THE CREDENTIAL AND SHOWS THE NAME STEP ON SUCCESS
    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {
        // Passing the activity scopes the listener to it, so the result is dropped once the
        // activity stops rather than touching dead views.
        mAuth.signInWithCredential(credential).addOnCompleteListener(LogIn.this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                // Success hides the whole number step and shows the name step. Being signed in
                // with Firebase is not yet treated as logged in; that is recorded only when
                // login_btn accepts a name.
                if (task.isSuccessful()) {
                    //SIGN-IN SUCCEEDED, SO THE VERIFY CODE WAS CORRECT
                    Checked_P_num.setVisibility(View.VISIBLE);
                    STEP2_LAYOUT.setVisibility(View.VISIBLE);
                    continueAndNextBtn.setVisibility(View.GONE);
                    loading_progress.setVisibility(View.GONE);
                    verification_page.setVisibility(View.GONE);
                    edit_PN_button.setVisibility(View.GONE);
                    STEP1_LAYOUT.setVisibility(View.GONE);
                    verify_code_box.setError(null);
                    verify_code_box.setEnabled(false);
                    Person_Number.setEnabled(false);
                    Person_Name.requestFocus();
                    UIUtil.showKeyboard(LogIn.this, Person_Name);
                }
                else {
                    //MAPPING KNOWN ERRORS TO SHORT MESSAGES
                    loading_progress.setVisibility(View.GONE);
                    // This is the default message; the two known cases below overwrite it with a
                    // more specific one.
                    verify_code_box.setError("Invalid verification code");
                    // On failure getException() is expected to be non-null; its text is searched
                    // the same way as in onVerificationFailed.
                    String message = task.getException().toString();
                    e_error = "Error: "+ message;
                        if (e_error.matches("(.*)network error(.*)")) {
                            verify_code_box.setError("Network error");
                            Toast.makeText(LogIn.this, "Network error", Toast.LENGTH_SHORT).show();
                        } else if (e_error.matches("(.*)blocked all requests from this device(.*)")) {
                            verify_code_box.setError("Too many attempts.Try again later.");
                            Toast.makeText(LogIn.this, "Try again later", Toast.LENGTH_SHORT).show();
                        }
                }
            }
        });

    }
    //THIS FUNCTION CONFIRMS THAT THE PERSON HAS ENTERED THE CORRECT NUMBER OR NOT
    //THIS IS THE DIALOG POP UP AFTER ENTERING THE NUMBER AND CLICKING THE "CONTINUE" BUTTON
    void CONFIRM_PH_NUM_D() {

        //IT IS THE DIALOG_EDIT_NUM LAYOUT REFERENCE
        View viewDialog = LayoutInflater.from(this).inflate(R.layout.dialog_edit_num, null);

        //DECLARATION
        TextView text = viewDialog.findViewById(R.id.TXTVIEW_CONFIRM_PH_NUM);
        Button edit_btn = viewDialog.findViewById(R.id.edit_btn);
        Button ok_btn = viewDialog.findViewById(R.id.ok_btn);

        //GETTING THE FULL PHONE NUMBER WITH COUNTRY CODE AND SHOWING THAT TEXT IN THE DIALOG
        text.setText(personNumber);

        //THIS HELPS TO CLEAR THE ALREADY TYPED NUMBER IN CASE IF THE NUMBER GIVEN BY THEM IS WRONG
        edit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the field empties the picker's registered carrier number, so the next
                // Continue press hits the empty-field check.
                Person_Number.setText("");
                CONFIRM_PH_NUM_D.cancel();
            }
        });

        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // personNumber comes from the picker and may still be just a code; only the fully
                // empty case is rejected here, and Firebase rejects other bad numbers through
                // onVerificationFailed.
                if (!personNumber.equals("")) {
                    Person_Number_Box.setError(null);
                    loading_progress.setVisibility(View.VISIBLE);
                        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                                personNumber,        //THE PHONE NUMBER TO VERIFY
                                Duration_resend_code_IN_seconds,            //TIMEOUT
                                TimeUnit.SECONDS,
                                LogIn.this,         //ACTIVITY
                                mCallbacks          //THIS CALLBACK RUNS IF THE CODE IS SENT
                        );
                }
                else {
                    Person_Number_Box.setError("Invalid phone number(empty)");
                }

                // The dialog is closed whatever the outcome. CONFIRM_PH_NUM_D is assigned below,
                // before show(), so it is set by the time either button can be pressed.
                CONFIRM_PH_NUM_D.cancel();
            }
        });
        //BUILDING THE DIALOG
        CONFIRM_PH_NUM_D = new AlertDialog
                .Builder(LogIn.this)
                .setView(viewDialog)
                .create();
        CONFIRM_PH_NUM_D.show();


    }
    //1.FUNCTION TO STORE USER INFO IN THE USER DATA PREFERENCES
    private void UserDataInfo() {
        // The stored number is the raw field text without the country code, not the full number
        // that was verified.
        String person_number = Person_Number_Box.getEditText().getText().toString();
        String person_name = Person_Name_Box.getEditText().getText().toString();
        editor_UDF.putString("PERSON_NUMBER",person_number);
        editor_UDF.putString("PERSON_NAME",person_name);
        editor_UDF.putString("PERSON_ABOUT","Hey,let's chat on Dream!");
        editor_UDF.apply();
    }
    //1.THIS FUNCTION CLEARS ALL THE DATA BEFORE LOGGING IT IN
    private void CLEAR_USER_DATA_RECORD() {
        // Every key is reset to an empty string rather than removed, so readers see "" instead of
        // a missing value, including an empty LOGIN_LOGOUT_FILE meaning not logged in.
        editor_UDF.putString("PERSON_NUMBER","");
        editor_UDF.putString("PERSON_NAME","");
        editor_UDF.putString("PERSON_ABOUT","");
        editor_UDF.putString("LOGIN_LOGOUT_FILE","");
        editor_UDF.apply();
    }
    //1.THIS FUNCTION RUNS WHEN THE USER ENTERS THE VERIFICATION PAGE AND THEY EITHER WANT TO RESEND THE CODE ONTO THEIR PHONE IS NOT GET IT
    public void resend_btn(View view) {
        // A resend reads the number again from the picker, but the field is disabled after the
        // first code is sent, so it matches the number already shown.
        personNumber = ccp.getFullNumberWithPlus();
        loading_progress.setVisibility(View.VISIBLE);
        // No force-resending token is passed, so mResendToken is stored but this call is treated
        // as a fresh request.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                personNumber,        //THE PHONE NUMBER TO VERIFY
                Duration_resend_code_IN_seconds,            //TIMEOUT
                TimeUnit.SECONDS,
                LogIn.this,         //ACTIVITY
                mCallbacks          //THIS CALLBACK RUNS IF THE CODE IS SENT
        );

        // The button stays disabled until the restarted countdown's onFinish enables it again; if
        // the request fails, nothing here enables it again.
        resend_btn.setEnabled(false);
        resend_btn.setTextColor(getResources().getColor(R.color.white_lv_2));
    }

    //1.THIS FUNCTION MAKES PROVISION FOR THE TIME COUNTER THAT IS SHOWN AT THE FRONT OF RESEND_BTN
    private void startCountDown() {
        // Each onCodeSent starts a new timer without cancelling the old one, so two timers can
        // both write to timeLeftInMillis and resend_countdown.
        countDownTimer = new CountDownTimer(timeLeftInMillis, 1000) {
            @Override
            public void onTick(long timeLeft) {
                timeLeftInMillis = timeLeft;
                updateCountDownText();
            }

            //THIS FUNCTION RUNS WHEN THE TIMER ENDS
            @Override
            public void onFinish() {
                timeLeftInMillis = 0;
                updateCountDownText();
                //OH YEAH ,YOU CAN PRESS THE RESEND BUTTON NOW
                resend_btn.setEnabled(true);
                resend_btn.setTextColor(getResources().getColor(R.color.sweet_pink));

            }
        }.start();
    }

    //FORMATTING THE STRING
    private void updateCountDownText() {
        // Example: 150000 ms gives 150 s, which is 2 min 30 s, shown as "02:30"; 59999 ms drops
        // the fraction to 59 s, shown as "00:59".
        int minutes = (int) (timeLeftInMillis / 1000) / 60;
        int seconds = (int) (timeLeftInMillis / 1000) % 60;

        String timeFormatted = String.format(Locale.getDefault(),"%02d:%02d", minutes, seconds);
        resend_countdown.setText(timeFormatted);
        //if the seconds are 0 the it will not show it , it will only be shown if it is more than zero
        if(timeLeftInMillis == 0){
            resend_countdown.setText("");
        }
    }
}
