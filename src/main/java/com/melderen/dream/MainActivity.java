/*
 * Hosts the main screen: a toolbar with an options menu and a profile picture, a fragment
 * container, and bottom navigation that switches between the Chats, Status and Calls fragments.
 * One flag, backpress, records whether Chats is the tab on show. The navigation listener sets it,
 * onSaveInstanceState carries it across recreation, and onBackPressed reads it to either go back
 * to Chats or close the app. Toolbar actions show toasts or set up a search view that only logs
 * queries. Tapping the profile picture opens Profile with a shared-element transition.
 */
package com.melderen.dream;

import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.melderen.dream.Fragments.CallsFragment;
import com.melderen.dream.Fragments.ChatsFragment;
import com.melderen.dream.Fragments.StatusFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import de.hdodenhof.circleimageview.CircleImageView;

import maes.tech.intentanim.CustomIntent;

public class MainActivity extends AppCompatActivity {

    //  Variables Declaration
    Boolean backpress = true;
    BottomNavigationView bottomNav;

    // USER_DATA_FOLDER Declaration
    public SharedPreferences sharedPreferences_UDF;
    public SharedPreferences.Editor editor_UDF;

    // DREAM_DATA_FOLDER Declaration
    public SharedPreferences sharedPreferences_DDF;
    public SharedPreferences.Editor editor_DDF;

    // #Top View
    Toolbar toolbar;
    CircleImageView profile_img_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // SHARED-PREFERENCES
        sharedPreferences_UDF = getSharedPreferences("USER_DATA_FOLDER", MODE_PRIVATE);
        // These are opened by the same names as in Profile and Splash, so all three activities
        // read and write one shared store per name.
        editor_UDF = sharedPreferences_UDF.edit();
        sharedPreferences_DDF = getSharedPreferences("DREAM_DATA_FOLDER", MODE_PRIVATE);
        editor_DDF = sharedPreferences_DDF.edit();

        setContentView(R.layout.activity_main);

        // Top View
        toolbar = findViewById(R.id.toolbar);
        bottomNav = findViewById(R.id.bottom_navigation);
        profile_img_view = findViewById(R.id.profile_img_view);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        bottomNav.setOnNavigationItemSelectedListener(navListener);

        // A null bundle means a fresh start, so the Chats tab is selected and ChatsFragment is
        // placed. On recreation the fragment manager restores the earlier fragment itself, so only
        // the flag is restored, and it defaults to true (Chats) if it is absent.
        if (savedInstanceState == null){
            bottomNav.setSelectedItemId(R.id.chats_bottom_btn);
            backpress = true;
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,new ChatsFragment()).commit();
        }else {
            backpress = savedInstanceState.getBoolean("backpress", true);
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The flag is saved so that after a rotation on the Status tab, back still returns to
        // Chats rather than closing the app.
        outState.putBoolean("backpress", backpress);
    }


    // Bottom Navigation
    private BottomNavigationView.OnNavigationItemSelectedListener navListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {

            Fragment selectedFragment = null;

            // Each tab sets backpress, which onBackPressed checks: it is true only for Chats and
            // false for Status and Calls.
            switch (item.getItemId()){
                case R.id.chats_bottom_btn:
                    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,new ChatsFragment()).commit();
                    selectedFragment = new ChatsFragment();
                    backpress = true;
                    break;
                case R.id.status_bottom_btn:
                    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,new StatusFragment()).commit();
                    selectedFragment = new StatusFragment();
                    backpress = false;
                    break;
                case R.id.calls_bottom_btn:
                    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,new CallsFragment()).commit();
                    selectedFragment = new CallsFragment();
                    backpress = false;
                    break;
            }
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,selectedFragment).commit();

            // Returning true marks the tapped item as selected in the bar.
            return true;
        }
    };


    // Top View
    @SuppressLint({"RestrictedApi", "NonConstantResourceId"})
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        int id = item.getItemId();

        // Only the search item does real work. File and Document show a toast, and any other id,
        // such as home, goes to the superclass.
        if (id == R.id.nav_file){
            Toast.makeText(this, "File", Toast.LENGTH_SHORT).show();
            return true;
        }else if (id == R.id.nav_document){
            Toast.makeText(this, "Document", Toast.LENGTH_SHORT).show();
            return true;
        } else if (id == R.id.nav_search){
            search_bar();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflating this menu is what makes nav_search exist on the toolbar's menu for search_bar
        // to look up, because the toolbar is the support action bar.
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    // Fade Transition Animation
    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every start, including when coming back from Profile, so the fade is
        // applied each time the screen becomes visible.
        CustomIntent.customType(this,"fadein-to-fadeout");
    }


    @Override
    public void onBackPressed() {
        // A false flag means Status or Calls is showing, so the first back press moves to Chats
        // and updates both the bar and the container. Only a back press on Chats exits, and
        // finishAffinity closes every activity of this task affinity, not just this one.
        if (!backpress) {
            bottomNav.setSelectedItemId(R.id.chats_bottom_btn);
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,new ChatsFragment()).commit();
            backpress=true;
        }else {
            finishAffinity();
            super.onBackPressed();
        }

    }


    // #Top View
    public void profile_img_view(View view) {

        // Hero View of Profile Image
        Pair<View, String> pair = new Pair<>(profile_img_view,"profile_img_view");
        // The string paired with the image view is its shared-element transition name. The Profile
        // layout needs a view with the same transitionName for the picture to animate across.
        Intent intent = new Intent(MainActivity.this, Profile.class);
        ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(MainActivity.this, pair);
        startActivity(intent, options.toBundle());

    }

    // Instant Search & Close Keyboard
    public void search_bar() {
        // The SearchView is looked up from the toolbar's inflated menu, so this must run after
        // onCreateOptionsMenu. It runs each time the search item is tapped, and the new listener
        // replaces the previous one.
        SearchView searchView = (SearchView) toolbar.getMenu().findItem(R.id.nav_search).getActionView();
        // search_src_text is the SearchView's inner text field, reached directly so its hint can
        // be set.
        EditText searchEditText  = searchView.findViewById(R.id.search_src_text);
        searchEditText.setHint("Search...");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                callSearch(query);
                // Clearing focus on submit takes focus away from the text field so the keyboard
                // closes.
                searchView.clearFocus();
                Toast.makeText(MainActivity.this, "Search: "+query, Toast.LENGTH_SHORT).show();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Search When Change Word in Search Bar
                callSearch(newText);
                return true;
            }

            // Both callbacks share this method, which only logs the query under the tag "query";
            // no filtering happens here.
            public void callSearch(String query) {
                Log.i("query",""+query);
            }
        });
    }
}
