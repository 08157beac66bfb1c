package com.lanlato.lifeintheuktest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.firebase.firestore.FirebaseFirestore;
import com.lanlato.lifeintheuktest.activity.FirestoreDataUploadActivity;
import com.lanlato.lifeintheuktest.bean.UserBean;
import com.lanlato.lifeintheuktest.dbhelper.DatabaseOperation;
import com.lanlato.lifeintheuktest.helper.CachingHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;

/**
 * What the tests share: a fresh cache and Firestore store, screens started and tapped the way
 * the app and its users do.
 */
public class AppTestSupport {

    /**
     * The cache and the Firestore stand-in are static, so they outlive a test: start each test
     * from the seed again. MediaPlayer gets one-second sounds, as the host would play them.
     */
    public static void resetApp() throws Exception {
        CachingHelper.clearCache();
        Field instance = FirebaseFirestore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /**
     * Runs the steps against a Firestore whose seed can't be read, so that every read and write
     * fails, as when the server can't be reached.
     */
    public static void withUnreadableSeed(Runnable steps) throws Exception {
        String seed = System.getProperty("firestore.seed");
        System.setProperty("firestore.seed", "missing-seed.json");
        try {
            resetApp();
            steps.run();
        } finally {
            System.setProperty("firestore.seed", seed);
        }
    }

    public static UserBean addUser(String name) {
        DatabaseOperation databaseOperation = new DatabaseOperation(RuntimeEnvironment.getApplication());
        databaseOperation.open();
        UserBean userBean = databaseOperation.addUser(name);
        databaseOperation.close();
        return userBean;
    }

    public static Intent userIntent(Class<? extends Activity> screen, UserBean user) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("UserId", user.getUserId());
        intent.putExtra("UserName", user.getUserName());
        intent.putExtra("TotalScore", user.getTotalScore());
        intent.putExtra("VolumeOff", false);
        return intent;
    }

    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Starts the screen that the given one opened last, after checking which screen it is.
     */
    public static <T extends Activity> T next(Activity from, Class<T> screen) {
        return start(screen, nextIntent(from, screen));
    }

    public static Intent nextIntent(Activity from, Class<? extends Activity> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen opened", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void tap(Activity activity, String text) {
        Button button = findButton(activity.getWindow().getDecorView(), text);
        assertNotNull("no button " + text, button);
        button.performClick();
        idle();
    }

    private static Button findButton(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button button = findButton(((ViewGroup) view).getChildAt(i), text);
                if (button != null) {
                    return button;
                }
            }
        }
        return null;
    }

    /**
     * Sends the bundled quizzes to Firestore through the app's upload screen.
     */
    public static void uploadQuizzes(UserBean user) {
        tap(start(FirestoreDataUploadActivity.class, userIntent(FirestoreDataUploadActivity.class, user)), "Upload");
    }
}
