/*
 * Drives the app's secondary screens under Robolectric. Each test starts a screen with an intent
 * for a newly added user, then checks what the screen shows, what it stores and, in most tests,
 * that Back opens HomeActivity. Stored counters and settings are read through the test's own
 * DatabaseOperation, which is opened just before each read and closed after it. The question
 * screens receive quiz 1's questions as a parcelable list extra. The upload tests look at what the
 * in-memory FirebaseFirestore holds after the Upload tap.
 */
package com.lanlato.lifeintheuktest;

import static com.lanlato.lifeintheuktest.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.lanlato.lifeintheuktest.activity.AllQuestionsDisplayActivity;
import com.lanlato.lifeintheuktest.activity.FirestoreDataUploadActivity;
import com.lanlato.lifeintheuktest.activity.HomeActivity;
import com.lanlato.lifeintheuktest.activity.MockExamDetailsActivity;
import com.lanlato.lifeintheuktest.activity.MyAppListActivity;
import com.lanlato.lifeintheuktest.activity.SettingsActivity;
import com.lanlato.lifeintheuktest.activity.SwipeQuestionActivity;
import com.lanlato.lifeintheuktest.bean.QuestionBean;
import com.lanlato.lifeintheuktest.bean.UserBean;
import com.lanlato.lifeintheuktest.dbhelper.DatabaseOperation;
import com.lanlato.lifeintheuktest.dbhelper.QuestionDataHelper;
import com.lanlato.lifeintheuktest.helper.FirestorePathBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * This is the user added in setUp, and every screen is started for it through userIntent.
     */
    private UserBean user;
    private DatabaseOperation databaseOperation;

    @Before
    public void setUp() throws Exception {
        // The reset comes before the user is added, so each test starts with only this one user
        // and with counters that the tests expect to read as 1.
        resetApp();
        user = addUser("Ann");
        databaseOperation = new DatabaseOperation(RuntimeEnvironment.getApplication());
    }

    /**
     * The intent is built by userIntent for SwipeQuestionActivity and then retargeted with
     * setClass, which keeps its extras. Quiz 1's questions are then added as the AllQuestions
     * extra, copied into an ArrayList because putParcelableArrayListExtra takes only an ArrayList.
     */
    private Intent questionsIntent(Class<?> screen) {
        Intent intent = userIntent(SwipeQuestionActivity.class, user);
        intent.setClass(RuntimeEnvironment.getApplication(), screen);
        intent.putParcelableArrayListExtra("AllQuestions",
                new ArrayList<>(QuestionDataHelper.getQuizQuestions(RuntimeEnvironment.getApplication(), 1)));
        return intent;
    }

    /**
     * This throws ClassCastException when the view is not a TextView.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * The order and sound choices must reach three places: the SAVING shared preferences, the
     * stored user settings, and the radio groups of a newly started settings screen. Back then
     * passes the sound-off state on to home.
     */
    @Test
    public void settingsApplyOrderAndSoundAndOpenOnTheStoredValues() {
        SettingsActivity settings = start(SettingsActivity.class, userIntent(SettingsActivity.class, user));
        View orderOptions = settings.findViewById(R.id.randomOptionView);
        // Tapping the Question Order row reveals its options; applying the choice hides them
        // again.
        tap(settings, "Question Order");
        assertEquals(View.VISIBLE, orderOptions.getVisibility());
        ((RadioGroup) settings.findViewById(R.id.radioGroupRandom)).getChildAt(1).performClick();
        settings.findViewById(R.id.applySerialRandomButton).performClick();
        assertEquals(View.GONE, orderOptions.getVisibility());
        assertEquals("Setting applied successfully", ShadowToast.getTextOfLatestToast());
        tap(settings, "Sound");
        ((RadioGroup) settings.findViewById(R.id.radioGroupSound)).getChildAt(1).performClick();
        settings.findViewById(R.id.applySoundButton).performClick();

        assertTrue(settings.getSharedPreferences("SAVING", 0).getBoolean("RandomQuestions", false));
        assertTrue(settings.getSharedPreferences("SAVING", 0).getBoolean("VolumeOff", false));
        databaseOperation.open();
        Map<String, String> stored = databaseOperation.retrieveAllUserSettingsAsMap();
        databaseOperation.close();
        // Stored settings are strings, and sound off is stored as Sound=false while the preference
        // is VolumeOff=true.
        assertEquals("true", stored.get("RandomQuestions"));
        assertEquals("false", stored.get("Sound"));

        SettingsActivity reopened = start(SettingsActivity.class, userIntent(SettingsActivity.class, user));
        RadioGroup order = reopened.findViewById(R.id.radioGroupRandom);
        // The new screen must check child 1 from the stored value, not fall back to a default.
        assertEquals(order.getChildAt(1).getId(), order.getCheckedRadioButtonId());
        assertEquals(R.id.soundOffRadio, ((RadioGroup) reopened.findViewById(R.id.radioGroupSound)).getCheckedRadioButtonId());

        tap(reopened, "Reset Scores");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Queued work runs before the toast is read, so the check sees the reset's result.
        idle();
        assertEquals("User scores reset successfully", ShadowToast.getTextOfLatestToast());
        reopened.onBackPressed();
        assertTrue(nextIntent(reopened, HomeActivity.class).getBooleanExtra("VolumeOff", false));
    }

    /**
     * Sends a down, a midway move and an up event 20 ms apart at y=100. Going from 400 to 50 moves
     * 350 px left in 40 ms, which turns to the next card; going from 50 to 400 turns back.
     */
    private static void fling(View card, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    @Test
    public void flashCardsShowOneCardATapShowsTheAnswerAndFlingsTurnThePage() {
        SwipeQuestionActivity cards = start(SwipeQuestionActivity.class, questionsIntent(SwipeQuestionActivity.class));
        View card = cards.findViewById(R.id.questionCard);
        View answer = cards.findViewById(R.id.answerText);
        // Quiz 1 has 24 questions, and the counter is 1-based.
        assertEquals("1 of 24", text(cards.findViewById(R.id.serialNumber)));
        // Each option is appended under the question on its own line starting with "- ".
        assertTrue(text(cards.findViewById(R.id.questionText)).contains("\n- Swansea"));
        assertEquals(View.INVISIBLE, answer.getVisibility());

        // A tap on the card shows the answer and its explanation, on two lines.
        card.performClick();
        assertEquals(View.VISIBLE, answer.getVisibility());
        assertEquals("Answer: Cardiff\nCardiff is the capital city of Wales.", text(answer));

        // A leftward fling moves to card 2 and hides the answer again.
        fling(card, 400, 50);
        assertEquals("2 of 24", text(cards.findViewById(R.id.serialNumber)));
        assertEquals(View.INVISIBLE, answer.getVisibility());
        // From card 2, the first rightward fling returns to card 1 and the second finds no earlier
        // card.
        fling(card, 50, 400);
        fling(card, 50, 400);
        assertEquals("no card before the first", "1 of 24", text(cards.findViewById(R.id.serialNumber)));

        databaseOperation.open();
        // Opening the screen once counts once, however many cards are turned.
        assertEquals(1, databaseOperation.retrieveTotalSwipeCardsLaunchedCounter());
        databaseOperation.close();
        cards.onBackPressed();
        assertEquals("Ann", nextIntent(cards, HomeActivity.class).getStringExtra("UserName"));
    }

    @Test
    public void allQuestionsListsEveryQuestionWithItsAnswer() {
        AllQuestionsDisplayActivity all = start(AllQuestionsDisplayActivity.class, questionsIntent(AllQuestionsDisplayActivity.class));
        ListView list = all.findViewById(R.id.allQuestionsList);

        // The adapter holds one item for each of the 24 questions.
        assertEquals(24, list.getAdapter().getCount());
        // Item 4 is numbered 5 because the numbering is 1-based. Its two answers are joined with a
        // tilde, as the converter prints them.
        assertEquals("5. Which TWO are fundamental principles of British life?\n- Extremism\n- The rule of law\n- Intolerance\n"
                + "- Individual liberty\nAnswer: The rule of law~Individual liberty\n"
                + "The rule of law and individual liberty are among the fundamental principles of British life.", list.getAdapter().getItem(4));
        databaseOperation.open();
        assertEquals(1, databaseOperation.retrieveTotalAllQuestionsLaunchedCounter());
        databaseOperation.close();
        all.onBackPressed();
        nextIntent(all, HomeActivity.class);
    }

    @Test
    public void examDetailsGiveTheSizeAndPassMark() {
        MockExamDetailsActivity details = start(MockExamDetailsActivity.class, userIntent(MockExamDetailsActivity.class, user));

        // The screen's text is one TextView, the first child of android.R.id.content.
        String shown = text(((ViewGroup) details.findViewById(android.R.id.content)).getChildAt(0));
        assertTrue(shown.contains("24 questions"));
        assertTrue(shown.contains("18 of the 24"));
        details.onBackPressed();
        nextIntent(details, HomeActivity.class);
    }

    @Test
    public void uploadSendsEveryBundledQuizAndThenTheirCount() {
        // Upload writes each bundled quiz as a collection under the base path's exams, then writes
        // a count document holding how many were sent.
        FirestoreDataUploadActivity upload = start(FirestoreDataUploadActivity.class, userIntent(FirestoreDataUploadActivity.class, user));

        tap(upload, "Upload");

        assertEquals("2 quizzes uploaded", ShadowToast.getTextOfLatestToast());
        String base = FirestorePathBuilder.buildBasePath(upload);
        FirebaseFirestore firestore = FirebaseFirestore.getInstance();
        // The exam2 collection holds 24 question documents that map back to QuestionBean.
        QuerySnapshot exam2 = firestore.collection(base + "/exams/exam2").get().getResult();
        assertEquals(24, exam2.toObjects(QuestionBean.class).size());
        DocumentSnapshot count = firestore.collection(base).document("total-mock-quiz-count").get().getResult();
        // The in-memory store returns whole numbers as Long, hence 2L.
        assertEquals(2L, count.get("max_count"));
        upload.onBackPressed();
        nextIntent(upload, HomeActivity.class);
    }

    @Test
    public void uploadReportsAFailure() throws Exception {
        // With the seed unreadable, every Firestore call fails, so the upload takes its failure
        // path.
        withUnreadableSeed(() -> {
            tap(start(FirestoreDataUploadActivity.class, userIntent(FirestoreDataUploadActivity.class, user)), "Upload");
            // Only the prefix is checked, since the rest of the toast depends on the error.
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Upload failed: "));
        });
    }

    @Test
    public void appListIsSortedAndATapOpensTheAppsUrl() {
        MyAppListActivity apps = start(MyAppListActivity.class, userIntent(MyAppListActivity.class, user));
        ListView list = apps.findViewById(R.id.myAppList);

        // The list is sorted by title, so this entry is first and the UK Driving Theory Quiz is
        // third.
        assertEquals("British History Flash Cards", text(list.getAdapter().getView(0, null, list)));
        assertEquals("UK Driving Theory Quiz", text(list.getAdapter().getView(2, null, list)));
        // Tapping item 1 opens its link with an ACTION_VIEW intent.
        list.performItemClick(null, 1, 1);
        // Robolectric records started activities instead of launching them, so the tap's intent
        // can be read here.
        Intent view = shadowOf(apps).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/apps/highway-code", view.getDataString());
        apps.onBackPressed();
        nextIntent(apps, HomeActivity.class);
    }
}
