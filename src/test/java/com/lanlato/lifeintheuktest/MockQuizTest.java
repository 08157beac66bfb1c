/*
 * Tests the mock exam flow. The grid lists the exams with the user's scores and starts an exam
 * from the cache, or from Firestore when the cache is empty. The quiz screen marks answers, plays
 * sounds and moves on after a delay, then stores the final score. The score page shows a pass or
 * fail and has buttons to continue. Quiz and score screens are started directly with intents built
 * here, carrying the user extras, the quiz number, a quiz count of 2 and the questions as a
 * parcelable list. Adverts appear once the completed-quiz counter is reached, and closing an
 * advert resets that counter.
 */
package com.lanlato.lifeintheuktest;

import static com.lanlato.lifeintheuktest.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlato.lifeintheuktest.activity.HomeActivity;
import com.lanlato.lifeintheuktest.activity.MockQuizGridActivity;
import com.lanlato.lifeintheuktest.activity.QuizActivity;
import com.lanlato.lifeintheuktest.activity.QuizScoreActivity;
import com.lanlato.lifeintheuktest.bean.QuestionBean;
import com.lanlato.lifeintheuktest.bean.UserBean;
import com.lanlato.lifeintheuktest.dbhelper.DatabaseOperation;
import com.lanlato.lifeintheuktest.dbhelper.QuestionDataHelper;
import com.lanlato.lifeintheuktest.helper.CachingHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MockQuizTest {

    private UserBean user;
    private DatabaseOperation databaseOperation;

    /**
     * The grid and the score page are reached from a home screen that has loaded the uploaded
     * quizzes.
     */
    @Before
    public void setUp() throws Exception {
        resetApp();
        user = addUser("Ann");
        // Not opened here: completeQuizzes, completedQuizzes and the tests open and close it
        // around each use.
        databaseOperation = new DatabaseOperation(RuntimeEnvironment.getApplication());
        uploadQuizzes(user);
        // This home screen loads the uploaded quizzes into the cache that the grid and quiz
        // screens read.
        start(HomeActivity.class, userIntent(HomeActivity.class, user));
    }

    private MockQuizGridActivity openGrid() {
        // A fresh home screen is started so that its Mock Quiz tap can be checked as the next
        // started screen.
        HomeActivity home = start(HomeActivity.class, userIntent(HomeActivity.class, user));
        tap(home, "Mock Quiz");
        return next(home, MockQuizGridActivity.class);
    }

    private static void tapCell(MockQuizGridActivity grid, int position) {
        GridView gridView = grid.findViewById(R.id.quizGridView);
        // The item click passes no view and uses the position as the id. Idling lets any fetch it
        // starts finish and the quiz screen open.
        gridView.performItemClick(null, position, position);
        idle();
    }

    private static String cellText(MockQuizGridActivity grid, int position) {
        GridView gridView = grid.findViewById(R.id.quizGridView);
        // Builds the cell from the adapter directly, so its text can be read whether or not the
        // cell has been laid out.
        return ((TextView) gridView.getAdapter().getView(position, null, gridView)).getText().toString();
    }

    /**
     * Each increment counts toward the point at which an advert is shown.
     */
    private void completeQuizzes(int count) {
        databaseOperation.open();
        for (int i = 0; i < count; i++) {
            databaseOperation.incrementTotalQuizCompletedCounter();
        }
        databaseOperation.close();
    }

    private int completedQuizzes() {
        databaseOperation.open();
        int count = databaseOperation.retrieveTotalQuizCompletedCounter();
        databaseOperation.close();
        return count;
    }

    @Test
    public void gridShowsTheUsersScoresAndATapOpensThatExam() {
        databaseOperation.open();
        // 18 out of 24 is 75 %, which the first cell shows next to the score. The second exam has
        // no score, so its text ends after the newline.
        databaseOperation.updateUserScore(user.getUserId(), 1, 18, 24);
        databaseOperation.close();
        MockQuizGridActivity grid = openGrid();

        // The cells are on screen, not only in the adapter: the banner below leaves the grid room.
        GridView gridView = grid.findViewById(R.id.quizGridView);
        assertTrue(gridView.getHeight() > 0);
        assertEquals(2, gridView.getChildCount());
        assertEquals("Mock Exam 1\nScore: 18 (75%)", ((TextView) gridView.getChildAt(0)).getText().toString());
        assertEquals("Mock Exam 2\n", cellText(grid, 1));

        tapCell(grid, 0);
        Intent quiz = nextIntent(grid, QuizActivity.class);
        // The grid passes the exam number, counted from 1, and the cached questions for that exam.
        assertEquals(1, quiz.getIntExtra("MockQuizNumber", 0));
        assertEquals(CachingHelper.getQuestionsForQuiz(1).get(0).getQuestionText(),
                quiz.<QuestionBean>getParcelableArrayListExtra("QuizQuestions").get(0).getQuestionText());

        // An exam missing from the cache is fetched from Firestore.
        CachingHelper.clearCache();
        // With the cache cleared, the tap has to fetch from Firestore, and the first question must
        // be quiz 2's first.
        tapCell(grid, 1);
        ArrayList<QuestionBean> fetched = nextIntent(grid, QuizActivity.class).getParcelableArrayListExtra("QuizQuestions");
        assertEquals("What is the capital city of Northern Ireland?", fetched.get(0).getQuestionText());
    }

    @Test
    public void anUncachedExamIsFetchedUnderAnyLocaleAndShuffledWhenSet() {
        // The random setting is written to the SAVING shared preferences before the grid opens.
        RuntimeEnvironment.getApplication().getSharedPreferences("SAVING", 0).edit().putBoolean("RandomQuestions", true).commit();
        MockQuizGridActivity grid = openGrid();
        CachingHelper.clearCache();
        Locale locale = Locale.getDefault();
        // The default locale is switched only around the tap and restored in finally, so later
        // tests keep their own locale.
        Locale.setDefault(new Locale("ar"));
        try {
            tapCell(grid, 0);
        } finally {
            Locale.setDefault(locale);
        }

        ArrayList<QuestionBean> questions = nextIntent(grid, QuizActivity.class).getParcelableArrayListExtra("QuizQuestions");
        assertEquals(24, questions.size());
        StringBuilder sorted = new StringBuilder();
        StringBuilder sent = new StringBuilder();
        for (int i = 0; i < 24; i++) {
            sorted.append(CachingHelper.getQuestionsForQuiz(1).get(i).getQuestionText());
            sent.append(questions.get(i).getQuestionText());
        }
        // The cached order and the order sent are compared as joined texts, and with the setting
        // on they must differ.
        assertNotEquals("shuffled", sorted.toString(), sent.toString());
    }

    @Test
    public void aGridDestroyedWhileAnExamLoadsStillStartsIt() {
        HomeActivity home = start(HomeActivity.class, userIntent(HomeActivity.class, user));
        tap(home, "Mock Quiz");
        ActivityController<MockQuizGridActivity> grid = Robolectric.buildActivity(MockQuizGridActivity.class, nextIntent(home, MockQuizGridActivity.class)).setup();
        // The cache is cleared after setup, so the tap below has to wait for a Firestore fetch.
        CachingHelper.clearCache();

        // Rotated while the fetch is pending: the old grid's listener runs after its destroy.
        ((GridView) grid.get().findViewById(R.id.quizGridView)).performItemClick(null, 1, 1);
        // The grid is destroyed before idling, so the fetch's listener runs on a destroyed screen.
        grid.destroy();
        idle();

        // The destroyed grid's shadow still records the quiz screen it started.
        assertEquals(24, nextIntent(grid.get(), QuizActivity.class).getParcelableArrayListExtra("QuizQuestions").size());
    }

    @Test
    public void gridShowsAnAdvertOnceEnoughQuizzesStartedAndBackGoesHome() {
        // Two completed quizzes reach the count at which the grid shows an advert before starting
        // an exam.
        completeQuizzes(2);
        MockQuizGridActivity grid = openGrid();

        tapCell(grid, 1);

        assertEquals(2, nextIntent(grid, QuizActivity.class).getIntExtra("MockQuizNumber", 0));
        // The exam still opens after the advert, and back from the grid goes to the home screen.
        assertEquals("the advert's close resets the counter", 0, completedQuizzes());
        grid.onBackPressed();
        nextIntent(grid, HomeActivity.class);
    }

    private Intent quizIntent(Class<?> screen, int quizNo, ArrayList<QuestionBean> questions) {
        // Starting from the user intent keeps the user extras, and setClass then points it at the
        // screen under test.
        Intent intent = userIntent(QuizActivity.class, user);
        intent.setClass(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("MockQuizNumber", quizNo);
        // Two quizzes in total, as uploaded; the score page uses this to pick the next quiz.
        intent.putExtra("TotalMockQuizCount", 2);
        intent.putParcelableArrayListExtra("QuizQuestions", questions);
        return intent;
    }

    private ArrayList<QuestionBean> quiz(int quizNo) {
        // Uses the bundled asset questions, so these screens don't depend on the cache or
        // Firestore.
        return new ArrayList<>(QuestionDataHelper.getQuizQuestions(RuntimeEnvironment.getApplication(), quizNo));
    }

    private static Button option(QuizActivity quiz, int number) {
        // Option numbers count from 1, as on screen.
        int[] ids = {R.id.option1, R.id.option2, R.id.option3, R.id.option4};
        return quiz.findViewById(ids[number - 1]);
    }

    private static int drawableOf(Drawable drawable) {
        // Gives the resource id the drawable was created from, so backgrounds can be compared with
        // R.drawable ids.
        return shadowOf(drawable).getCreatedFromResId();
    }

    private static String serial(QuizActivity quiz) {
        return ((TextView) quiz.findViewById(R.id.serialNumber)).getText().toString();
    }

    @Test
    public void answersAreMarkedAndTheQuizMovesOnAfterTheSoundOrAtOnceWhenSilent() {
        // Sound is on here, because userIntent sets VolumeOff to false.
        QuizActivity quiz = start(QuizActivity.class, quizIntent(QuizActivity.class, 1, quiz(1)));
        assertEquals("1 of 24", serial(quiz));

        // For the first question option 2 is wrong and option 1 right: the wrong pick turns red,
        // the right one green, and the other options are disabled.
        option(quiz, 2).performClick();
        assertEquals(R.drawable.rectangle_button_red_border, drawableOf(option(quiz, 2).getBackground()));
        assertEquals(R.drawable.rectangle_button_green_border, drawableOf(option(quiz, 1).getBackground()));
        assertFalse(option(quiz, 3).isEnabled());
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.nextQuestion).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals("the wrong sound plays first", "1 of 24", serial(quiz));
        // After 3.5 seconds in all, the quiz has moved to question 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("2 of 24", serial(quiz));

        // A TRUE/FALSE question shows two options; Next moves on at once.
        assertEquals(View.INVISIBLE, option(quiz, 3).getVisibility());
        // The first option is right here, so it turns green; Next then moves on without waiting.
        option(quiz, 1).performClick();
        assertEquals(R.drawable.rectangle_button_green_border, drawableOf(option(quiz, 1).getBackground()));
        tap(quiz, "Next");
        assertEquals("3 of 24", serial(quiz));

        // Tapping the volume button swaps its icon, and after that the quiz moves on within 2.5
        // seconds of a pick.
        quiz.findViewById(R.id.onOffVolume).performClick();
        assertEquals(R.drawable.volume_on, drawableOf(((ImageView) quiz.findViewById(R.id.onOffVolume)).getDrawable()));
        option(quiz, 1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals("silent: no sound to wait for", "4 of 24", serial(quiz));
    }

    @Test
    public void multiAnswerQuestionIsJudgedOnceBothArePickedAndOnlyWhenBothAreRight() {
        ArrayList<QuestionBean> questions = quiz(1);
        // Moves question 5, which has two answers, to the front.
        Collections.swap(questions, 0, 4);
        QuizActivity quiz = start(QuizActivity.class, quizIntent(QuizActivity.class, 1, questions));
        assertEquals(" Please select 2 answers", ((TextView) quiz.findViewById(R.id.answerSelectionHintText)).getText().toString());

        // The first pick is disabled but nothing is judged yet, so Next stays hidden.
        option(quiz, 2).performClick();
        assertFalse(option(quiz, 2).isEnabled());
        assertEquals(View.GONE, quiz.findViewById(R.id.nextQuestion).getVisibility());
        // Once both are picked, the answer is judged: the wrong pick turns red and the right
        // answers, options 2 and 4, turn green.
        option(quiz, 1).performClick();
        assertEquals(R.drawable.rectangle_button_red_border, drawableOf(option(quiz, 1).getBackground()));
        assertEquals(R.drawable.rectangle_button_green_border, drawableOf(option(quiz, 2).getBackground()));
        assertEquals(R.drawable.rectangle_button_green_border, drawableOf(option(quiz, 4).getBackground()));

        // Question 12 wants options 2 and 4.
        Collections.swap(questions, 0, 11);
        // The second swap works on the order already changed, and index 11 still holds question
        // 12, so question 12 now comes first.
        quiz = start(QuizActivity.class, quizIntent(QuizActivity.class, 1, questions));
        option(quiz, 4).performClick();
        option(quiz, 2).performClick();
        tap(quiz, "Next");
        // After the right pair and Next, Exit Quiz asks for confirmation, and its positive button
        // returns to the grid.
        tap(quiz, "Exit Quiz");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Masking out this one flag means other flags on the intent don't affect the check.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, nextIntent(quiz, MockQuizGridActivity.class).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    @Test
    public void fewerThan24QuestionsDisableTheOptions() {
        // Only three questions are passed, fewer than the 24 an exam needs.
        QuizActivity quiz = start(QuizActivity.class, quizIntent(QuizActivity.class, 1, new ArrayList<>(quiz(1).subList(0, 3))));

        // The toast reports how many questions arrived, and the options stay disabled.
        assertEquals("Total Questions retrieved are 3", ShadowToast.getTextOfLatestToast());
        assertFalse(option(quiz, 1).isEnabled());
    }

    @Test
    public void lastQuestionStoresTheScoreAndOpensTheScorePage() {
        ArrayList<QuestionBean> questions = quiz(1);
        QuizActivity quiz = start(QuizActivity.class, quizIntent(QuizActivity.class, 1, questions));
        // Picks are made by matching each option's text to the question's answer or answer list,
        // so the test doesn't depend on where the right answer sits. It does rely on the screen
        // showing the questions in list order.
        for (QuestionBean question : questions) {
            for (int number = 1; number <= 4; number++) {
                String text = option(quiz, number).getText().toString();
                boolean right = question.getAnswerList() == null ? text.equals(question.getAnswer()) : question.getAnswerList().contains(text);
                // Leave out one right pick of the last question, which then counts as wrong.
                if (right && !(question == questions.get(23) && number == 1)) {
                    option(quiz, number).performClick();
                }
            }
            if (question == questions.get(23)) {
                option(quiz, 2).performClick();
            }
            tap(quiz, "Next");
        }

        Intent score = nextIntent(quiz, QuizScoreActivity.class);
        // 23 of 24 are right. That is stored as exam 1's score and as the user's whole total,
        // since no other scores exist.
        assertEquals(23, score.getIntExtra("QuizScore", 0));
        assertEquals(24, score.getIntExtra("TotalQuestion", 0));
        databaseOperation.open();
        assertEquals(23, databaseOperation.retrieveAllMockScores(user.getUserId(), 1).get(0).getTotalScore());
        assertEquals(23, databaseOperation.retrieveActiveUser().getTotalScore());
        databaseOperation.close();

        // Up navigation returns to the grid.
        quiz.onSupportNavigateUp();
        nextIntent(quiz, MockQuizGridActivity.class);
    }

    private QuizScoreActivity scorePage(int score, int quizNo) {
        // The score page takes the same extras as the quiz screen, plus the score and the question
        // count.
        Intent intent = quizIntent(QuizScoreActivity.class, quizNo, quiz(quizNo));
        intent.putExtra("QuizScore", score);
        intent.putExtra("TotalQuestion", 24);
        return start(QuizScoreActivity.class, intent);
    }

    @Test
    public void scorePagePassesAt75PercentAndFailsBelow() {
        // 18 of 24 is exactly 75 % and passes; 17 of 24 is about 70.8 % and fails.
        QuizScoreActivity pass = scorePage(18, 1);
        assertEquals(R.drawable.certificate_pass, drawableOf(((ImageView) pass.findViewById(R.id.certificateImage)).getDrawable()));
        assertTrue(((TextView) pass.findViewById(R.id.congrats)).getText().toString().startsWith("Congratulations"));

        QuizScoreActivity fail = scorePage(17, 1);
        assertEquals(R.drawable.certificate_fail, drawableOf(((ImageView) fail.findViewById(R.id.certificateImage)).getDrawable()));
        assertEquals("Try again", ((Button) fail.findViewById(R.id.playAgainButton)).getText().toString());
        assertEquals("You scored 17 out of 24", ((TextView) fail.findViewById(R.id.quizScoreText)).getText().toString());
    }

    @Test
    public void nextQuizWrapsToTheFirstAndFetchesAnUncachedOne() {
        QuizScoreActivity score = scorePage(20, 2);
        // Both score pages are started while the cache still holds the quizzes; only the taps
        // below run after it is cleared.
        QuizScoreActivity again = scorePage(20, 2);
        CachingHelper.clearCache();

        // Quiz 2 is the last of 2, so Next Quiz wraps to quiz 1, which is fetched because the
        // cache is empty.
        tap(score, "Next Quiz");

        Intent quiz = nextIntent(score, QuizActivity.class);
        assertEquals(1, quiz.getIntExtra("MockQuizNumber", 0));
        assertEquals(24, quiz.getParcelableArrayListExtra("QuizQuestions").size());
        // Back from the score page goes to the grid.
        score.onBackPressed();
        nextIntent(score, MockQuizGridActivity.class);

        tap(again, "Play Again");
        // Play Again starts the same quiz again.
        assertEquals(2, nextIntent(again, QuizActivity.class).getIntExtra("MockQuizNumber", 0));
    }

    @Test
    public void scorePageShowsAnAdvertOnceEnoughQuizzesStarted() {
        // Two completed quizzes make Next Quiz show an advert first. Quiz 2 still opens, and the
        // counter is back to 0.
        completeQuizzes(2);
        QuizScoreActivity score = scorePage(20, 1);

        tap(score, "Next Quiz");

        assertEquals(2, nextIntent(score, QuizActivity.class).getIntExtra("MockQuizNumber", 0));
        assertEquals(0, completedQuizzes());

        // The advert's close fetches a quiz missing from the cache.
        completeQuizzes(2);
        // With the counter reached again and the cache empty, closing the advert has to fetch the
        // next quiz before starting it.
        CachingHelper.clearCache();
        score = scorePage(20, 1);
        tap(score, "Next Quiz");
        assertEquals(24, nextIntent(score, QuizActivity.class).getParcelableArrayListExtra("QuizQuestions").size());
    }
}
