/*
 * Keeps each user's accumulated mock quiz results in an SQLite table, one row per user id and quiz
 * id pair. updateQuizScore adds a new attempt onto any existing totals and inserts the first row
 * for a pair. Reads go through parseMockScore, which also derives a whole-number percentage. The
 * two-argument retrieveAllMockScores fills gaps so the caller gets one bean per quiz id from 1
 * upward, with placeholders for quizzes never recorded.
 */
package com.lanlato.lifeintheuktest.repository;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanlato.lifeintheuktest.bean.MockScoreBean;

import java.util.ArrayList;
import java.util.List;

public class MockScoreRepository {

    /**
     * Marks a quiz with no stored result; placeholder beans carry this value instead of a real
     * total.
     */
    private static final int DEFAULT_SCORE = -1;
    private static final double DEFAULT_PERCENTAGE = 0;
    private static final String MOCK_SCORE_TABLE = "Mock_Score";

    private static final String USER_ID = "User_Id";
    private static final String QUIZ_ID = "Quiz_Id";
    private static final String TOTAL_SCORE = "Total_Score";
    private static final String TOTAL_QUESTIONS = "Total_Questions";

    /**
     * No primary key or unique constraint is declared, so one row per user and quiz pair depends
     * on updateQuizScore looking the pair up before inserting.
     */
    private static final String MOCK_SCORE_COLUMNS_STR =
            USER_ID + " integer not null, "
                    + QUIZ_ID +" integer not null, "
                    + TOTAL_SCORE + " integer null, "
                    + TOTAL_QUESTIONS + " integer null";

    public static final String MOCK_SCORE_TABLE_CREATE="create table " + MOCK_SCORE_TABLE + "(" + MOCK_SCORE_COLUMNS_STR + ");";

    /**
     * Column order fixes the indices 0 to 3 read in parseMockScore.
     */
    private String[] MOCK_SCORE_COLUMNS  = { USER_ID, QUIZ_ID, TOTAL_SCORE, TOTAL_QUESTIONS };

    private SQLiteDatabase database;


    public MockScoreRepository(SQLiteDatabase db) {
        this.database = db;
    }

    /**
     * Returns exactly totalQuizCount beans, for quiz ids 1 to totalQuizCount in order; a count of
     * zero or less gives an empty list. For example, a count of 3 with a stored row only for quiz
     * 2 gives placeholder, stored row, placeholder.
     */
    public List<MockScoreBean> retrieveAllMockScores(int userId, int totalQuizCount){
        List<MockScoreBean> mockScoreBeans = new ArrayList<>();

        List<MockScoreBean> tempList = retrieveAllMockScores (userId);

        // The one-argument overload returns null, not an empty list, when the user has no rows.
        if (tempList == null || tempList.isEmpty()){
            for (int i=1; i<=totalQuizCount; i++ ){
                mockScoreBeans.add(createDefaultScoreForQuizId(userId, i));
            }

            return mockScoreBeans;
        }else{
            for (int i=1; i<=totalQuizCount; i++ ){
                //may be some or none quizzes are completed.
                MockScoreBean mockScoreBean = findMatchingMockScoreForQuizId(tempList,i);

                if (mockScoreBean == null){
                    mockScoreBeans.add(createDefaultScoreForQuizId(userId, i));
                }else{
                    mockScoreBeans.add(mockScoreBean);
                }
            }

            return mockScoreBeans;
        }
    }

    /**
     * Linear search that returns the first bean with the given quiz id, or null.
     */
    private MockScoreBean findMatchingMockScoreForQuizId(List<MockScoreBean> list, int quizId){
        if (list.isEmpty()) return null;

        for (MockScoreBean mockScoreBean : list){
            if (mockScoreBean.getQuizId() == quizId) return mockScoreBean;
        }

        return null;

    }

    /**
     * Returns every row for userId in the order the query yields them, or null rather than an
     * empty list when there are none.
     */
    public List<MockScoreBean> retrieveAllMockScores(int userId){

        List<MockScoreBean> mockScoreBeans = new ArrayList<>();

        Cursor cursor = database.query(MOCK_SCORE_TABLE, MOCK_SCORE_COLUMNS,
                USER_ID + " = " + userId,
                null, null, null, null);

        if (cursor.getCount() <= 0){
            cursor.close();
            return null;
        }

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            MockScoreBean mockScoreBean = parseMockScore(cursor);

            mockScoreBeans.add(mockScoreBean);
            cursor.moveToNext();
        }

        cursor.close();

        return mockScoreBeans;

    }

    /**
     * Scores accumulate rather than replace: a stored 8 of 24 followed by a call with 20 and 24
     * becomes 28 of 48.
     */
    public void updateQuizScore(int userId, int quizId, int totalScore, int totalQuestions){

        MockScoreBean mockScoreBean = retrieveQuizScore(userId, quizId);

        if (mockScoreBean == null){
            insertQuizScore(userId, quizId, totalScore, totalQuestions);
        }else{
            //Update

            int updatedTotalScore = mockScoreBean.getTotalScore()+ totalScore;
            int updatedTotalQuestions = mockScoreBean.getTotalQuestions() + totalQuestions;

            ContentValues contentValues = new ContentValues();
            contentValues.put( USER_ID, userId);
            contentValues.put( QUIZ_ID, quizId);
            contentValues.put( TOTAL_SCORE, updatedTotalScore);
            contentValues.put( TOTAL_QUESTIONS , updatedTotalQuestions);

            database.update(MOCK_SCORE_TABLE, contentValues, USER_ID + "=" + userId + " and " + QUIZ_ID + " = " + quizId , null);
        }

    }

    /**
     * Returns the new row id, or -1 when SQLiteDatabase.insert fails; updateQuizScore does not use
     * the result.
     */
    private long insertQuizScore(int userId, int quizId, int totalScore, int totalQuestions) {
        ContentValues contentValues = new ContentValues();
        contentValues.put( USER_ID, userId);
        contentValues.put( QUIZ_ID, quizId);
        contentValues.put( TOTAL_SCORE, totalScore);
        contentValues.put( TOTAL_QUESTIONS , totalQuestions);

        return database.insert(MOCK_SCORE_TABLE, null, contentValues);
    }

    /**
     * Returns the first row for the user and quiz pair, or null.
     */
    public MockScoreBean retrieveQuizScore(int userId, int quizId){
        // Search MockScore table based on UserId & Quiz_Id combination.

        Cursor cursor = database.query(MOCK_SCORE_TABLE, MOCK_SCORE_COLUMNS,
                USER_ID + " = " + userId + " and "+ QUIZ_ID + " = " + quizId ,
                null, null, null, null);

        if (cursor.getCount() <= 0){
            cursor.close();
            return null;
        }

        cursor.moveToFirst();

        MockScoreBean mockScoreBean = parseMockScore(cursor);

        cursor.close();

        return mockScoreBean;

    }

    /**
     * Returns true when at least one row was removed.
     */
    public boolean deleteAllMockScores(int userId){
        return database.delete( MOCK_SCORE_TABLE, USER_ID + " = " + userId, null) > 0;
    }

    /**
     * Zeroes the totals of every row for the user and keeps the rows.
     */
    @Deprecated
    public void resetAllMockScores(int userId){
        ContentValues contentValues = new ContentValues();
        contentValues.put( USER_ID, userId);
        contentValues.put( TOTAL_SCORE, 0);
        contentValues.put( TOTAL_QUESTIONS , 0);

        database.update( MOCK_SCORE_TABLE, contentValues, USER_ID + " = " + userId, null);
    }

    /**
     * The cursor must sit on a row from a query projecting MOCK_SCORE_COLUMNS.
     */
    private MockScoreBean parseMockScore(Cursor cursor) {
        MockScoreBean mockScoreBean = new MockScoreBean();
        mockScoreBean.setUserId(cursor.getInt(0));
        mockScoreBean.setQuizId(cursor.getInt(1));
        mockScoreBean.setTotalScore(cursor.getInt(2));
        mockScoreBean.setTotalQuestions(cursor.getInt(3));

        //calculate percentage
        double percentage = calculatePercentage(mockScoreBean.getTotalScore(), mockScoreBean.getTotalQuestions());
        mockScoreBean.setPercentage(percentage);

        return mockScoreBean;
    }

    /**
     * The division is integer division done before widening to double, so 17 of 24 gives 1700 / 24
     * = 70, not 70.83. A score of zero or less returns 0 without dividing, which also covers a row
     * with zero questions and a zero score.
     */
    private double calculatePercentage(int totalScore, int totalQues){
        if (totalScore <= 0) return DEFAULT_PERCENTAGE;
        return ((totalScore * 100)/totalQues);
    }

    /**
     * Builds a placeholder for an unrecorded quiz with score -1 and percentage 0; total questions
     * keeps the bean's default.
     */
    private MockScoreBean createDefaultScoreForQuizId(int userId, int quizId){
        MockScoreBean mockScoreBean = new MockScoreBean();
        mockScoreBean.setQuizId(quizId);
        mockScoreBean.setTotalScore(DEFAULT_SCORE);
        mockScoreBean.setUserId(userId);
        mockScoreBean.setPercentage(DEFAULT_PERCENTAGE);

        return mockScoreBean;
    }
}
