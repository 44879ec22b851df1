/*
 * Shows the person's number, name and about text read from USER_DATA_FOLDER. The person can edit
 * the name and the about text in pop-up dialogs, which write back to the same preferences and
 * refresh the screen. The two edit dialogs share the dialog, cancel and save fields; each edit
 * click reassigns them before showing, and the button listeners act on whichever dialog those
 * fields hold. Logout asks for confirmation, then marks the user as logged out, signs out of
 * Firebase and starts LogIn with the rest of the task closed, which is the state Splash checks on
 * the next launch.
 */
package com.melderen.dream;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;

public class Profile extends AppCompatActivity {

    // #Top view
    Toolbar toolbar;
    ActionBar actionBar;

    // USER_DATA_FOLDER Declaration
    private SharedPreferences sharedPreferences_UDF;
    private SharedPreferences.Editor editor_UDF;

    // DREAM_DATA_FOLDER Declaration
    private SharedPreferences sharedPreferences_DDF;
    private SharedPreferences.Editor editor_DDF;

    /**
     * These views show the stored profile values. The edit dialogs prefill from the name and about
     * views and write back to them.
     */
    TextView Person_Number, Person_Name,Person_About;
    ConstraintLayout PersonName_Edit_btn, PersonAbout_Edit_btn;
    FloatingActionButton profile_img_btn;

    // Dialog Box for edit Profile Name & About
    Dialog dialog;
    /**
     * These are looked up from whichever edit dialog is open; the about pair and the name pair
     * come from different layouts.
     */
    private TextInputLayout edit_person_about_box,edit_person_name_box;
    private EditText edit_person_about,edit_person_name;
    private Button cancel,save;

    // Dialog Box for Log-Out Message
    private AlertDialog CONFIRM_USER_LOGOUT_D;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // SHARED-PREFERENCES
        sharedPreferences_UDF = getSharedPreferences("USER_DATA_FOLDER", MODE_PRIVATE);
        // The files have the same names as in MainActivity and Splash. Only USER_DATA_FOLDER is
        // read or written in this class.
        editor_UDF = sharedPreferences_UDF.edit();
        sharedPreferences_DDF = getSharedPreferences("DREAM_DATA_FOLDER", MODE_PRIVATE);
        editor_DDF = sharedPreferences_DDF.edit();

        setContentView(R.layout.activity_profile);

        //#Top View
        toolbar = findViewById(R.id.toolbar);

        Person_Number = findViewById(R.id.Person_Number);
        PersonAbout_Edit_btn = findViewById(R.id.PersonAbout_Edit_btn);
        PersonName_Edit_btn = findViewById(R.id.PersonName_Edit_btn);
        Person_Name = findViewById(R.id.Person_Name);
        Person_About = findViewById(R.id.Person_About);
        profile_img_btn = findViewById(R.id.profile_img_btn);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.Profile);

        // getSupportActionBar returns the toolbar set just above; before setSupportActionBar it
        // would be null.
        actionBar = getSupportActionBar();
        // showing home icon in the toolbar
        actionBar.setDisplayShowHomeEnabled(true);
        // showing back icon in the toolbar
        actionBar.setDisplayHomeAsUpEnabled(true);
        // replacing back icon with custom arrow icon
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);

        // This must run after the findViewById calls, since it writes into those TextViews.
        UserDataInfo();

        PersonAbout_Edit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new Dialog is built on every click and stored in the shared field, so the
                // cancel and save listeners below dismiss this one.
                dialog = new Dialog(Profile.this);
                dialog.setContentView(R.layout.dialog_about);

                cancel = dialog.findViewById(R.id.cancel_status_btn);
                save = dialog.findViewById(R.id.save_status_btn);
                edit_person_about_box = dialog.findViewById(R.id.edit_person_about_box);
                edit_person_about = dialog.findViewById(R.id.edit_person_about);

                // The field is prefilled with what the screen shows, then fully selected so typing
                // replaces the old text in one go.
                edit_person_about.setText(Person_About.getText().toString());
                edit_person_about.requestFocus();
                edit_person_about.selectAll();

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(
                            View v)
                    {
                        dialog.dismiss();
                    }
                });

                save.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(
                            View v)
                    {
                        // The about text has no validation, so an empty string is stored and shown
                        // as is.
                        String about = edit_person_about_box.getEditText().getText().toString();

                        editor_UDF.putString("PERSON_ABOUT", about);
                        // apply() updates the in-memory preferences at once and writes to disk in
                        // the background, so a later UserDataInfo call sees the new value straight
                        // away.
                        editor_UDF.apply();
                        Person_About.setText(about);

                        dialog.dismiss();
                    }
                });

                // The soft input mode is set before show() so the keyboard opens with the dialog.
                // The size is set after it, stretching the window to the screen width while the
                // height follows the content.
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                dialog.show();
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

            }
        });

        PersonName_Edit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog = new Dialog(Profile.this);
                dialog.setContentView(R.layout.dialog_name);

                cancel = dialog.findViewById(R.id.cancel_profile_name_btn);
                save = dialog.findViewById(R.id.save_profile_name_btn);
                edit_person_name_box = dialog.findViewById(R.id.edit_person_name_box);
                edit_person_name = dialog.findViewById(R.id.edit_person_name);

                edit_person_name.setText(Person_Name.getText().toString());
                edit_person_name.requestFocus();
                edit_person_name.selectAll();

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        dialog.dismiss();
                    }
                });

                save.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(
                            View v)
                    {
                        // A failed check keeps the dialog open with an error on the box. Empty
                        // text gives "Field can't be empty" and one or two characters such as "Al"
                        // give "Too short"; three or more, such as "Ali", are saved. The text is
                        // not trimmed, so spaces count toward the length.
                        String username = edit_person_name_box.getEditText().getText().toString();

                        if (username.isEmpty()) {
                            edit_person_name_box.setError("Field can't be empty");
                        } else if (username.length() < 3) {
                            edit_person_name_box.setError("Too short");
                        }else{

                            // The name is written under PERSON_NAME, the key UserDataInfo reads
                            // the next time this screen starts.
                            editor_UDF.putString("PERSON_NAME", username);
                            editor_UDF.apply();
                            Person_Name.setText(username);
                            dialog.dismiss();
                        }
                    }
                });

                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                dialog.show();
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

            }
        });


    }

    // User Data
    private void UserDataInfo() {
        // Missing keys fall back to empty strings, so a person with nothing saved sees blank
        // fields rather than null.
        String Person_number = sharedPreferences_UDF.getString("PERSON_NUMBER", "");
        String Person_name = sharedPreferences_UDF.getString("PERSON_NAME", "");
        String Person_about = sharedPreferences_UDF.getString("PERSON_ABOUT", "");

        Person_Number.setText(Person_number);
        Person_Name.setText(Person_name);
        Person_About.setText(Person_about);
    }

    // Logout Button
    public void logout(View view) {
        logout_confirm_alert();
    }
    /**
     * A new confirmation dialog is built on every call. Both button listeners refer to the
     * CONFIRM_USER_LOGOUT_D field, which is assigned before show(), so it is set by the time
     * either button can be tapped.
     */
    void logout_confirm_alert() {
        // set the custom layout
        final View customLayout = LayoutInflater.from(this).inflate(R.layout.dialog_logout, null);
        // dialog buttons
        Button cancel_btn = customLayout.findViewById(R.id.cancel_btn);
        Button logout_btn = customLayout.findViewById(R.id.logout_btn);
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CONFIRM_USER_LOGOUT_D.cancel();
            }
        });
        logout_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Splash treats any value other than USER_LOGIN as logged out and sends the next
                // launch to LogIn. This flag and the Firebase sign-out together end the session.
                editor_UDF.putString("LOGIN_LOGOUT_FILE", "USER_LOGOUT");
                editor_UDF.apply();
                FirebaseAuth fAuth = FirebaseAuth.getInstance();
                fAuth.signOut();
                Intent log = new Intent(Profile.this, LogIn.class);
                startActivity(log);
                // finishAffinity closes MainActivity and this screen, so back from LogIn cannot
                // return to the signed-in screens.
                finishAffinity();
                CONFIRM_USER_LOGOUT_D.cancel();
            }
        });
        // create and show the alert dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(customLayout);
        CONFIRM_USER_LOGOUT_D = builder.create();

        CONFIRM_USER_LOGOUT_D.show();
    }

    // User Profile Image Change
    public void profile_img_btn(View view) {
        // This only shows a toast; the profile image itself is not changed.
        Toast.makeText(this, "Image changer Button", Toast.LENGTH_SHORT).show();
    }


    //#Top View
    // When Click Home Icon
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow calls the superclass back handling directly, which bypasses this class's
        // onBackPressed, so the image button is hidden here as well. The item then still goes on
        // to the superclass.
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
            profile_img_btn.setVisibility(View.INVISIBLE);
        }

        return super.onOptionsItemSelected(item);
    }

    // When Click Back Button
    @Override
    public void onBackPressed() {
        // The floating image button is hidden while the activity finishes, the same as on the
        // up-arrow path.
        super.onBackPressed();
        profile_img_btn.setVisibility(View.INVISIBLE);
    }


}
