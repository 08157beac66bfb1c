/*
 * Checks the launch route. With no user stored, StartActivity opens AddUserActivity, whose Save
 * refuses an empty name with a toast and otherwise opens HomeActivity for the new user. A later
 * start goes straight to home, passing the stored user's name and id.
 */
package com.lanlato.lifeintheuktest;

import static com.lanlato.lifeintheuktest.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.lanlato.lifeintheuktest.activity.AddUserActivity;
import com.lanlato.lifeintheuktest.activity.HomeActivity;
import com.lanlato.lifeintheuktest.activity.StartActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        resetApp();
    }

    @Test
    public void firstStartAsksForANameAndLaterStartsGoHome() {
        AddUserActivity addUser = next(start(StartActivity.class, null), AddUserActivity.class);

        tap(addUser, "Save");
        assertEquals("Please enter your name", ShadowToast.getTextOfLatestToast());
        // An empty name must not move to any other screen.
        assertNull(shadowOf(addUser).getNextStartedActivity());

        ((EditText) addUser.findViewById(R.id.userNameText)).setText("Ann");
        tap(addUser, "Save");
        HomeActivity home = next(addUser, HomeActivity.class);
        assertEquals("Ann", home.userName);

        // A new StartActivity must now find the stored user instead of asking again.
        Intent later = nextIntent(start(StartActivity.class, null), HomeActivity.class);
        assertEquals("Ann", later.getStringExtra("UserName"));
        // The id must match the one home received on the first run; -1 marks a missing extra.
        assertEquals(home.userId, later.getIntExtra("UserId", -1));
    }
}
