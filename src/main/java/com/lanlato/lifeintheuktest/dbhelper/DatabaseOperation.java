/*
 * Wraps one DatabaseHelper and passes each call to the user, mock-score or settings repository
 * bound to the open database. Callers must call open before any other method, because the
 * repositories exist only after it, and close when they are done. The screens shown here do
 * exactly that around each short batch of calls. resetScores and updateUserScore each touch two
 * repositories in turn, and the counter readers turn stored text into ints.
 */
package com.lanlato.lifeintheuktest.dbhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lanlato.lifeintheuktest.bean.MockScoreBean;
import com.lanlato.lifeintheuktest.bean.UserBean;
import com.lanlato.lifeintheuktest.bean.UserSettingBean;
import com.lanlato.lifeintheuktest.repository.MockScoreRepository;
import com.lanlato.lifeintheuktest.repository.SettingsRepository;
import com.lanlato.lifeintheuktest.repository.UserRepository;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The screens' access to the database: open, call, close. Each call hands on to a repository.
 */
public class DatabaseOperation {

    /**
     * Built in the constructor; the database itself is not opened until open is called.
     */
    private DatabaseHelper databaseHelper;
    private SQLiteDatabase database;
    private UserRepository userRepository;
    private MockScoreRepository mockScoreRepository;
    private SettingsRepository settingsRepository;

    public DatabaseOperation(Context context) {
        databaseHelper = new DatabaseHelper(context);
    }

    public void open() {
        // The first open creates the file and runs DatabaseHelper.onCreate. The repositories are
        // rebuilt on every open so they hold the current handle.
        database = databaseHelper.getWritableDatabase();
        userRepository = new UserRepository(database);
        mockScoreRepository = new MockScoreRepository(database);
        settingsRepository = new SettingsRepository(database);
    }

    public void close() {
        // The repository fields keep the closed handle, so open must be called again before any
        // further call.
        databaseHelper.close();
    }

    public UserBean retrieveActiveUser() {
        return userRepository.retrieveActiveUser();
    }

    public UserBean addUser(String userName) {
        return userRepository.addUser(userName);
    }

    public boolean deleteUser(int userId) {
        return userRepository.deleteUser(userId);
    }

    /**
     * Clears the user's totals and every per-exam score.
     */
    public boolean resetScores(int userId) {
        // The result is true whatever the two repository calls return.
        userRepository.resetUserScore(userId);
        mockScoreRepository.deleteAllMockScores(userId);
        return true;
    }

    /**
     * Adds one finished quiz to the user's totals and to that exam's row.
     */
    public void updateUserScore(int userId, int quizNo, int score, int totalQuestions) {
        // For example, a score of 18 out of 24 adds 18 and 24 to the user's totals and to the row
        // for quizNo.
        userRepository.updateUserScore(userId, score, totalQuestions);
        mockScoreRepository.updateQuizScore(userId, quizNo, score, totalQuestions);
    }

    public List<MockScoreBean> retrieveAllMockScores(int userId, int totalQuizCount) {
        return mockScoreRepository.retrieveAllMockScores(userId, totalQuizCount);
    }

    public Map<String, String> retrieveAllUserSettingsAsMap() {
        // An empty table or a null list from the repository gives an empty map, never null.
        Map<String, String> settings = new HashMap<>();
        List<UserSettingBean> userSettingBeans = settingsRepository.retrieveAllSettings();
        if (userSettingBeans != null) {
            for (UserSettingBean userSettingBean : userSettingBeans) {
                settings.put(userSettingBean.getKey(), userSettingBean.getValue());
            }
        }
        return settings;
    }

    public void updateSetting(String key, String value) {
        settingsRepository.updateSetting(key, value);
    }

    public int retrieveTotalQuizCompletedCounter() {
        // The counter is stored as text; toCount turns an absent value into 0.
        return toCount(settingsRepository.retrieveTotalQuizCompletedCounter());
    }

    public void incrementTotalQuizCompletedCounter() {
        settingsRepository.incrementTotalQuizCompletedCounter();
    }

    public void resetTotalQuizCompletedCounter() {
        settingsRepository.resetTotalQuizCompletedCounter();
    }

    public int retrieveTotalSwipeCardsLaunchedCounter() {
        return toCount(settingsRepository.retrieveTotalSwipeCardsLaunchedCounter());
    }

    public void incrementSwipeCardsLaunchedCounter() {
        settingsRepository.incrementSwipeCardsLaunchedCounter();
    }

    public void resetSwipeCardsLaunchedCounter() {
        settingsRepository.resetSwipeCardsLaunchedCounter();
    }

    public int retrieveTotalAllQuestionsLaunchedCounter() {
        return toCount(settingsRepository.retrieveTotalAllQuestionsLaunchedCounter());
    }

    public void incrementAllQuestionsLaunchedCounter() {
        settingsRepository.incrementAllQuestionsLaunchedCounter();
    }

    public void resetAllQuestionsLaunchedCounter() {
        settingsRepository.resetAllQuestionsLaunchedCounter();
    }

    /**
     * A counter that was never incremented counts as 0.
     */
    private int toCount(String counter) {
        // Any non-null value must be a decimal integer, so "7" gives 7.
        return counter == null ? 0 : Integer.parseInt(counter);
    }
}
