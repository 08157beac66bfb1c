/*
 * Drives the home screen under Robolectric and checks what it does. At start-up it loads quiz data
 * from Firestore into the cache. Each button tap goes to the right screen or intent, adverts
 * appear once a launch counter is reached, score resets and user deletions report with toasts, and
 * the screen closes only on a second back press. setUp clears the shared static state with
 * resetApp and adds one user, whose id and name travel in every screen's intent extras. Tests that
 * need quiz data upload the bundled quizzes first, because the start-up load reads only what
 * Firestore holds.
 */
package com.lanlato.lifeintheuktest;

import static com.lanlato.lifeintheuktest.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;

import com.lanlato.lifeintheuktest.activity.AddUserActivity;
import com.lanlato.lifeintheuktest.activity.AllQuestionsDisplayActivity;
import com.lanlato.lifeintheuktest.activity.FirestoreDataUploadActivity;
import com.lanlato.lifeintheuktest.activity.HomeActivity;
import com.lanlato.lifeintheuktest.activity.MockExamDetailsActivity;
import com.lanlato.lifeintheuktest.activity.MockQuizGridActivity;
import com.lanlato.lifeintheuktest.activity.MyAppListActivity;
import com.lanlato.lifeintheuktest.activity.SettingsActivity;
import com.lanlato.lifeintheuktest.activity.SwipeQuestionActivity;
import com.lanlato.lifeintheuktest.bean.QuestionBean;
import com.lanlato.lifeintheuktest.bean.UserBean;
import com.lanlato.lifeintheuktest.dbhelper.DatabaseOperation;
import com.lanlato.lifeintheuktest.helper.CachingHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private UserBean user;
    /**
     * Created but not opened in setUp: each test that reads or writes counters or scores opens it
     * and closes it around that use.
     */
    private DatabaseOperation databaseOperation;

    @Before
    public void setUp() throws Exception {
        resetApp();
        user = addUser("Ann");
        databaseOperation = new DatabaseOperation(RuntimeEnvironment.getApplication());
    }

    /**
     * The upload has to come first, or the home screen's start-up load finds no quizzes in
     * Firestore.
     */
    private HomeActivity startHomeAfterUpload() {
        uploadQuizzes(user);
        return start(HomeActivity.class, userIntent(HomeActivity.class, user));
    }

    @Test
    public void startUpLoadsCountQuestionsAndConfigIntoTheCache() {
        startHomeAfterUpload();

        // There are two quizzes of 24 questions each. The all-questions list joins them in order,
        // so index 24 is quiz 2's first question and its sequence id starts again at 1. The advert
        // count read into the cache is 2.
        assertEquals(Integer.valueOf(2), CachingHelper.getTotalQuizCount());
        assertEquals(24, CachingHelper.getQuestionsForQuiz(2).size());
        ArrayList<QuestionBean> all = CachingHelper.getAllQuestionsFromCache();
        assertEquals(48, all.size());
        assertEquals(1, all.get(24).getSequenceId());
        assertEquals(Integer.valueOf(2), CachingHelper.getMockQuizCountAdvertLoadFromCache());
    }

    @Test
    public void aScreenDestroyedBeforeFirestoreAnswersStillLoadsTheCache() {
        uploadQuizzes(user);
        // Rotated while the start-up load is pending: the old screen's listeners run after its
        // destroy.
        Robolectric.buildActivity(HomeActivity.class, userIntent(HomeActivity.class, user)).create().destroy();
        // Idling runs the pending Firestore listeners after the destroy, and the cache must still
        // fill with all 48 questions.
        idle();

        assertEquals(48, CachingHelper.getAllQuestionsFromCache().size());
    }

    @Test
    public void failedStartUpReadShowsItsToast() throws Exception {
        withUnreadableSeed(() -> {
            // With the seed unreadable, the start-up read fails. Its toast starts with the seed's
            // file name, and the quiz count stays null because nothing was cached.
            start(HomeActivity.class, userIntent(HomeActivity.class, user));
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("missing-seed.json"));
            assertNull(CachingHelper.getTotalQuizCount());
        });
    }

    @Test
    public void quizzesUploadedFromHomeReachTheMockQuizGrid() {
        // No upload is done before this home screen, so the quizzes arrive only through the Upload
        // Data path below.
        HomeActivity home = start(HomeActivity.class, userIntent(HomeActivity.class, user));
        tap(home, "Upload Data");
        FirestoreDataUploadActivity upload = next(home, FirestoreDataUploadActivity.class);
        tap(upload, "Upload");
        // Back on the upload screen opens a new home screen, which loads the freshly uploaded
        // quizzes before Mock Quiz is tapped.
        upload.onBackPressed();
        home = next(upload, HomeActivity.class);

        tap(home, "Mock Quiz");

        MockQuizGridActivity grid = next(home, MockQuizGridActivity.class);
        // The grid has one cell per uploaded quiz.
        assertEquals(2, ((GridView) grid.findViewById(R.id.quizGridView)).getAdapter().getCount());
    }

    @Test
    public void flashCardsGetAllQuestionsShuffledWhenSetAndAnAdvertOnceTheCounterIsReached() {
        HomeActivity home = startHomeAfterUpload();
        tap(home, "Flash Cards");
        // Without the random setting, flash cards get the cached order, checked here at one index.
        ArrayList<QuestionBean> inOrder = nextIntent(home, SwipeQuestionActivity.class).getParcelableArrayListExtra("AllQuestions");
        assertEquals(CachingHelper.getAllQuestionsFromCache().get(30).getQuestionText(), inOrder.get(30).getQuestionText());

        // The setting lives in the SAVING shared preferences, and commit writes it before the next
        // home screen reads it.
        home.getSharedPreferences("SAVING", 0).edit().putBoolean("RandomQuestions", true).commit();
        databaseOperation.open();
        // After these two recorded launches, the next Flash Cards tap shows an advert, and closing
        // it sets the counter back to 0, as checked below.
        databaseOperation.incrementSwipeCardsLaunchedCounter();
        databaseOperation.incrementSwipeCardsLaunchedCounter();
        databaseOperation.close();
        home = start(HomeActivity.class, userIntent(HomeActivity.class, user));
        tap(home, "Flash Cards");

        ArrayList<QuestionBean> shuffled = nextIntent(home, SwipeQuestionActivity.class).getParcelableArrayListExtra("AllQuestions");
        assertEquals(48, shuffled.size());
        // The texts are compared as sets, so this proves the same question texts were sent, not
        // that their order changed.
        assertEquals(questionTexts(inOrder), questionTexts(shuffled));
        databaseOperation.open();
        assertEquals("the advert's close resets the counter", 0, databaseOperation.retrieveTotalSwipeCardsLaunchedCounter());
        databaseOperation.close();
    }

    private static HashSet<String> questionTexts(ArrayList<QuestionBean> questions) {
        HashSet<String> texts = new HashSet<>();
        for (QuestionBean question : questions) {
            texts.add(question.getQuestionText());
        }
        return texts;
    }

    @Test
    public void allQuestionsShowsAnAdvertOnceItsOwnCounterIsReached() {
        uploadQuizzes(user);
        databaseOperation.open();
        // This counter is separate from the flash-card one. Two recorded launches here make the
        // tap show an advert, which then resets the counter to 0.
        databaseOperation.incrementAllQuestionsLaunchedCounter();
        databaseOperation.incrementAllQuestionsLaunchedCounter();
        databaseOperation.close();
        HomeActivity home = start(HomeActivity.class, userIntent(HomeActivity.class, user));

        tap(home, "All Questions");

        // All 48 questions still reach the all-questions screen after the advert.
        assertEquals(48, nextIntent(home, AllQuestionsDisplayActivity.class).getParcelableArrayListExtra("AllQuestions").size());
        databaseOperation.open();
        assertEquals(0, databaseOperation.retrieveTotalAllQuestionsLaunchedCounter());
        databaseOperation.close();
    }

    @Test
    public void buttonsOpenTheirScreensWithTheUserExtras() {
        HomeActivity home = start(HomeActivity.class, userIntent(HomeActivity.class, user));
        tap(home, "Exam Details");
        // Each screen is given the user extras; the user name is checked on one of them.
        assertEquals("Ann", nextIntent(home, MockExamDetailsActivity.class).getStringExtra("UserName"));
        tap(home, "Our Apps");
        nextIntent(home, MyAppListActivity.class);
        tap(home, "Settings");
        nextIntent(home, SettingsActivity.class);
        tap(home, "Add User");
        nextIntent(home, AddUserActivity.class);
    }

    @Test
    public void shareRateAndEmailSendTheirIntents() {
        HomeActivity home = start(HomeActivity.class, userIntent(HomeActivity.class, user));

        tap(home, "Share App");
        // Share wraps an ACTION_SEND intent in a chooser.
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(Intent.ACTION_SEND, share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());

        tap(home, "Send Email");
        // The email chooser is started for a result, so it is found among the activities started
        // for a result, not the plain ones. The inner intent's data is a bare mailto URI.
        Intent email = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Uri.parse("mailto:"), email.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getData());

        tap(home, "Rate App");
        // With activity checks off, Robolectric starts any intent, so the first attempt, with the
        // market scheme, succeeds.
        assertEquals("market", shadowOf(home).getNextStartedActivity().getData().getScheme());

        // Without a store app the web page opens instead.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + home.getPackageName()));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the web page intent is given an activity that can handle it.
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(web, browser);
        // With checks on, starting an intent that no activity resolves throws
        // ActivityNotFoundException. The market intent therefore fails, and the screen falls back
        // to the https page.
        shadowOf(home.getApplication()).checkActivities(true);
        tap(home, "Rate App");
        assertEquals("https", shadowOf(home).getNextStartedActivity().getData().getScheme());
    }

    @Test
    public void deleteUserAndConfirmedResetScoresReportWithAToast() {
        databaseOperation.open();
        // Exam 1 is given a score so that the reset has something to clear.
        databaseOperation.updateUserScore(user.getUserId(), 1, 20, 24);
        databaseOperation.close();
        HomeActivity home = start(HomeActivity.class, userIntent(HomeActivity.class, user));

        tap(home, "Reset Scores");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Reset asks for confirmation first. The dialog's positive button runs the reset, and
        // idling lets its toast post.
        idle();
        assertEquals("User scores reset successfully", ShadowToast.getTextOfLatestToast());
        databaseOperation.open();
        // After the reset, exam 1 reads -1 again, the value for an exam never taken.
        assertEquals(-1, databaseOperation.retrieveAllMockScores(user.getUserId(), 1).get(0).getTotalScore());
        databaseOperation.close();

        tap(home, "Delete User");
        assertEquals("User deleted successfully", ShadowToast.getTextOfLatestToast());
        // The user is already deleted, so the second delete reports a failure.
        tap(home, "Delete User");
        assertEquals("Problem in User deletion", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        HomeActivity home = start(HomeActivity.class, userIntent(HomeActivity.class, user));

        home.onBackPressed();
        assertEquals("Press again to exit !", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // Advancing the clock by 2.1 seconds moves it past the two-second window that the first
        // press opened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        // Clearing the recorded toasts makes sure the next check sees a new toast rather than the
        // first one.
        ShadowToast.reset();
        home.onBackPressed();
        assertEquals("a press after the window asks again", "Press again to exit !", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());

        // This press falls inside the window the previous press opened, so the screen finishes.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
