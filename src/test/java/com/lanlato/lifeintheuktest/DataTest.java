/*
 * Checks the app's local database and bundled quiz data directly, without starting any screen. It
 * covers users and their per-exam scores, launch counters, settings, stored quiz JSON, the asset
 * quizzes and the JSON files generated from them, and how a question survives a Parcel. Each test
 * shares one DatabaseOperation that setUp opens on the Robolectric application, and no test closes
 * it.
 */
package com.lanlato.lifeintheuktest;

import static org.junit.Assert.*;

import android.content.Context;
import android.os.Parcel;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.lanlato.lifeintheuktest.bean.MockScoreBean;
import com.lanlato.lifeintheuktest.bean.QuestionBean;
import com.lanlato.lifeintheuktest.bean.QuizBean;
import com.lanlato.lifeintheuktest.bean.UserBean;
import com.lanlato.lifeintheuktest.dbhelper.DatabaseHelper;
import com.lanlato.lifeintheuktest.dbhelper.DatabaseOperation;
import com.lanlato.lifeintheuktest.dbhelper.QuestionDataHelper;
import com.lanlato.lifeintheuktest.helper.MockQuizJsonFileGeneratorHelper;
import com.lanlato.lifeintheuktest.repository.FirebaseQuestionJsonRepository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataTest {

    private Context context;
    /**
     * Opened once in setUp and used by every test that reads or writes users, scores, counters or
     * settings.
     */
    private DatabaseOperation databaseOperation;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        databaseOperation = new DatabaseOperation(context);
        databaseOperation.open();
    }

    @Test
    public void scoresAddUpPerUserAndExamAndResetClearsThem() {
        // Adding a user makes that user the active one, which the next line checks by name.
        UserBean ann = databaseOperation.addUser("Ann");
        assertEquals("Ann", databaseOperation.retrieveActiveUser().getUserName());

        // The second result for exam 2 is added to the first, not put in its place: 18 + 20 gives
        // 38 out of 24 + 24 = 48 questions, and 38 / 48 is about 79.17 %, reported as 79.
        databaseOperation.updateUserScore(ann.getUserId(), 2, 18, 24);
        databaseOperation.updateUserScore(ann.getUserId(), 2, 20, 24);

        assertEquals(38, databaseOperation.retrieveActiveUser().getTotalScore());
        // There is one entry per exam from 1 to the count asked for, so index 1 is exam 2. An exam
        // never taken holds -1, not 0.
        List<MockScoreBean> scores = databaseOperation.retrieveAllMockScores(ann.getUserId(), 3);
        assertEquals(-1, scores.get(0).getTotalScore());
        assertEquals(38, scores.get(1).getTotalScore());
        assertEquals(48, scores.get(1).getTotalQuestions());
        assertEquals(79.0, scores.get(1).getPercentage(), 0);
        assertEquals(-1, scores.get(2).getTotalScore());

        // Resetting sets the user's total to zero and returns exam 2 to the untaken -1. Deleting
        // the only user leaves no active user.
        assertTrue(databaseOperation.resetScores(ann.getUserId()));
        assertEquals(0, databaseOperation.retrieveActiveUser().getTotalScore());
        assertEquals(-1, databaseOperation.retrieveAllMockScores(ann.getUserId(), 3).get(1).getTotalScore());
        assertTrue(databaseOperation.deleteUser(ann.getUserId()));
        assertNull(databaseOperation.retrieveActiveUser());
    }

    @Test
    public void countersStartAtZeroCountUpAndReset() {
        // On a fresh database, a counter that has never been incremented reads 0.
        assertEquals(0, databaseOperation.retrieveTotalSwipeCardsLaunchedCounter());
        databaseOperation.resetAllQuestionsLaunchedCounter();
        databaseOperation.incrementAllQuestionsLaunchedCounter();
        assertEquals("a reset before any launch still counts from 0", 1, databaseOperation.retrieveTotalAllQuestionsLaunchedCounter());
        databaseOperation.incrementTotalQuizCompletedCounter();
        databaseOperation.incrementTotalQuizCompletedCounter();
        assertEquals(2, databaseOperation.retrieveTotalQuizCompletedCounter());
        // Resetting one counter leaves the others alone, so the all-questions counter still reads
        // 1.
        databaseOperation.resetTotalQuizCompletedCounter();
        assertEquals(0, databaseOperation.retrieveTotalQuizCompletedCounter());
        assertEquals(1, databaseOperation.retrieveTotalAllQuestionsLaunchedCounter());
    }

    @Test
    public void settingsAreReadBackAsAMap() {
        assertTrue(databaseOperation.retrieveAllUserSettingsAsMap().isEmpty());
        // A second update of the same key replaces its value rather than adding an entry, so two
        // keys give a map of size 2.
        databaseOperation.updateSetting("Sound", "false");
        databaseOperation.updateSetting("Sound", "true");
        databaseOperation.updateSetting("RandomQuestions", "true");

        assertEquals("true", databaseOperation.retrieveAllUserSettingsAsMap().get("Sound"));
        assertEquals(2, databaseOperation.retrieveAllUserSettingsAsMap().size());
    }

    @Test
    public void quizJsonIsUpdatedAndReadBackByQuizId() {
        // The repository works on its own writable database from DatabaseHelper, not through
        // DatabaseOperation.
        FirebaseQuestionJsonRepository repository = new FirebaseQuestionJsonRepository(new DatabaseHelper(context).getWritableDatabase());

        assertTrue(repository.updateMockQuizQuestionJson(1, "{\"questions\":[]}"));
        assertEquals("{\"questions\":[]}", repository.retrieveMockQuizQuestionsJson(1).getJsonData());
        // Updating quiz 1 again overwrites the stored text. A quiz id that was never written reads
        // back as null.
        assertTrue(repository.updateMockQuizQuestionJson(1, "{\"questions\":null}"));
        assertEquals("{\"questions\":null}", repository.retrieveMockQuizQuestionsJson(1).getJsonData());
        assertNull(repository.retrieveMockQuizQuestionsJson(2));
    }

    @Test
    public void bundledQuizzesAreWrittenAsJsonFiles() throws Exception {
        // Quiz 1 is bundled with 24 questions. Quiz 3 has no bundled data, so the helper returns
        // an empty list rather than null.
        assertEquals(24, QuestionDataHelper.getQuizQuestions(context, 1).size());
        assertTrue(QuestionDataHelper.getQuizQuestions(context, 3).isEmpty());

        MockQuizJsonFileGeneratorHelper generator = new MockQuizJsonFileGeneratorHelper();
        // The generator writes into a json folder under the app's files directory, using the
        // asset's name. It returns null for a quiz that has no questions.
        File file = generator.generateJsonFileForQuiz(context, 1);
        assertEquals(new File(context.getFilesDir(), "json/mock_quiz_1.json"), file);
        QuizBean written = new ObjectMapper().readValue(file, QuizBean.class);
        assertEquals("What is the capital city of Wales?", written.getQuestions().get(0).getQuestionText());
        // A single-answer question keeps a null answer list in the written JSON, while question 5
        // lists two answers.
        assertNull(written.getQuestions().get(0).getAnswerList());
        assertEquals(2, written.getQuestions().get(4).getAnswerList().size());
        assertNull(generator.generateJsonFileForQuiz(context, 3));

        // Even with false as the third argument, the file must still hold all 24 questions of quiz
        // 2.
        File second = generator.generateFile(context, 2, false);
        assertEquals(24, new ObjectMapper().readValue(second, QuizBean.class).getQuestions().size());
    }

    @Test
    public void aParcelKeepsASingleAnswerQuestionApartFromAMultiAnswerOne() {
        // The first five bundled questions include both kinds: index 0 has one answer and index 4
        // has two.
        ArrayList<QuestionBean> questions = new ArrayList<>(QuestionDataHelper.getQuizQuestions(context, 1).subList(0, 5));
        Parcel parcel = Parcel.obtain();
        parcel.writeTypedList(questions);
        // Without rewinding to position 0, the read would start at the end of the written data
        // instead of the first item.
        parcel.setDataPosition(0);

        ArrayList<QuestionBean> read = parcel.createTypedArrayList(QuestionBean.CREATOR);

        // The null answer list comes back null, not empty, and the two-answer list comes back
        // equal. Its text form joins the answers with a tilde.
        assertNull(read.get(0).getAnswerList());
        assertEquals(questions.get(4).getAnswerList(), read.get(4).getAnswerList());
        assertEquals("The rule of law~Individual liberty", read.get(4).getAnswersAsText());
    }
}
