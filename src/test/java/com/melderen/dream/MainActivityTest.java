/*
 * Checks MainActivity as the splash opens it when a login is already stored. The tests cover
 * swapping tabs in fragment_container with the bottom navigation, what back does from each tab and
 * after recreation, the toolbar menu toasts and search, and opening the profile. The controller is
 * kept so that a test can recreate the activity.
 */
package com.melderen.dream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.melderen.dream.Fragments.CallsFragment;
import com.melderen.dream.Fragments.ChatsFragment;
import com.melderen.dream.Fragments.StatusFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void startFromSplashWithStoredLogin() throws Exception {
        // apply() updates the in-memory preferences at once, so the splash started next already
        // sees the stored login and opens MainActivity.
        RuntimeEnvironment.getApplication().getSharedPreferences("USER_DATA_FOLDER", Context.MODE_PRIVATE)
                .edit().putString("LOGIN_LOGOUT_FILE", "USER_LOGIN").apply();
        controller = Robolectric.buildActivity(MainActivity.class, SplashTest.launch()).setup();
        main = controller.get();
        // Lets the first tab's fragment transaction finish before any test reads the container.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Class<?> shownTab() {
        // Pending fragment transactions must run before the container is read, or the previous tab
        // would be returned.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getClass();
    }

    private void tapMenu(int id) {
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
    }

    @Test
    public void bottomNavigationSwapsTabsAndBackReturnsToChats() {
        BottomNavigationView bottomNav = main.findViewById(R.id.bottom_navigation);
        assertEquals(ChatsFragment.class, shownTab());

        bottomNav.setSelectedItemId(R.id.status_bottom_btn);
        assertEquals(StatusFragment.class, shownTab());
        bottomNav.setSelectedItemId(R.id.calls_bottom_btn);
        assertEquals(CallsFragment.class, shownTab());

        // Back from a tab other than chats must go back to chats and reselect its item rather than
        // leave the app.
        main.onBackPressed();
        assertEquals(ChatsFragment.class, shownTab());
        assertEquals(R.id.chats_bottom_btn, bottomNav.getSelectedItemId());
        assertFalse(main.isFinishing());

        // Only back pressed on the chats tab finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void backAfterRotationOnStatusReturnsToChats() {
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.status_bottom_btn);
        // recreate() destroys the activity and builds a new one as a rotation does. main is
        // reassigned because the old instance is gone, and the status tab must survive.
        main = controller.recreate().get();
        assertEquals(StatusFragment.class, shownTab());

        // Back must still lead to chats after recreation, so that rule cannot depend only on
        // fields the old instance held.
        main.onBackPressed();
        assertEquals(ChatsFragment.class, shownTab());
        assertFalse(main.isFinishing());
    }

    @Test
    public void toolbarMenuShowsToastsAndSearches() {
        tapMenu(R.id.nav_file);
        assertEquals("File", ShadowToast.getTextOfLatestToast());
        tapMenu(R.id.nav_document);
        assertEquals("Document", ShadowToast.getTextOfLatestToast());

        tapMenu(R.id.nav_search);
        SearchView searchView = (SearchView) ((Toolbar) main.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.nav_search).getActionView();
        assertEquals("Search...", ((EditText) searchView.findViewById(R.id.search_src_text)).getHint().toString());
        // The second argument submits the query, which fires the submit listener that shows the
        // toast.
        searchView.setQuery("dream", true);
        assertEquals("Search: dream", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void profileImageOpensProfile() {
        main.findViewById(R.id.profile_img_view).performClick();
        // Tapping the profile image must start Profile. ProfileTest builds Profile from this same
        // intent.
        assertEquals(Profile.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
