/*
 * Routes each launch: it records a first-open marker in DREAM_DATA_FOLDER, then opens MainActivity
 * if the stored login flag is USER_LOGIN. Otherwise it signs out of Firebase and opens LogIn, and
 * it finishes itself either way.
 */
package com.melderen.dream;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;

public class Splash extends AppCompatActivity {

    // USER_DATA_FOLDER Declaration
    SharedPreferences sharedPreferences_UDF;

    // DREAM_DATA_FOLDER Declaration
    SharedPreferences sharedPreferences_DDF;
    public SharedPreferences.Editor editor_DDF;

    // DREAM_DATA_FOLDER Variables
    public String FIRST_TIME_OPEN_APP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // SHARED-PREFERENCES
        sharedPreferences_DDF = getSharedPreferences("DREAM_DATA_FOLDER", MODE_PRIVATE);
        sharedPreferences_UDF = getSharedPreferences("USER_DATA_FOLDER", MODE_PRIVATE);
        editor_DDF = sharedPreferences_DDF.edit();

        //When First Time Open App
        FIRST_TIME_OPEN_APP = sharedPreferences_DDF.getString("FIRST_TIME_OPEN_APP", "");
        // An absent key yields "", so the marker is written only on the first launch; later
        // launches read "FALSE" and skip this.
        if (FIRST_TIME_OPEN_APP.equals(""))
        {
            editor_DDF.putString("FIRST_TIME_OPEN_APP", "FALSE");
            editor_DDF.apply();
        }

        String Login_file = sharedPreferences_UDF.getString("LOGIN_LOGOUT_FILE", "");

        // Only an exact match counts. An empty value on a fresh install and USER_LOGOUT after
        // logout both take the else branch, which also clears any lingering Firebase session.
        if (Login_file.equals("USER_LOGIN")) {
            startActivity(new Intent(Splash.this, MainActivity.class));
        }
        else
        {
            FirebaseAuth fAuth = FirebaseAuth.getInstance();
            fAuth.signOut();
            startActivity(new Intent(Splash.this, LogIn.class));
        }
        // Finishing removes the splash from the back stack, so back from the next screen does not
        // return here.
        finish();

    }

}
