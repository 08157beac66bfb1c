/*
 * Manages user rows in an SQLite table holding a name, an active flag and running score totals.
 * addUser creates an active user, and retrieveActiveUser finds a row with the flag set.
 * updateUserScore adds new results onto the stored totals and returns the refreshed bean. Reads
 * share parseUser, whose cursor indices follow USER_COLUMNS.
 */
package com.lanlato.lifeintheuktest.repository;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanlato.lifeintheuktest.bean.MockScoreBean;
import com.lanlato.lifeintheuktest.bean.UserBean;

import java.util.ArrayList;
import java.util.List;

public class UserRepository {

    public static final String USER_TABLE = "User";

    private static final String USER_ID = "User_Id";
    private static final String USER_NAME = "User_Name";
    private static final String ACTIVE_FLAG = "Is_Active";
    private static final String TOTAL_SCORE = "Total_Score";
    private static final String TOTAL_QUESTIONS = "Total_Questions";

    private static final String USER_TABLE_COLUMNS_DEFINITION_STR =
            USER_ID + " integer primary key autoincrement, "
                    + USER_NAME +" text not null, "
                    + ACTIVE_FLAG + " integer null, "
                    + TOTAL_SCORE + " integer null, "
                    + TOTAL_QUESTIONS + " integer null";

    public static final String USER_TABLE_CREATE = "create table " + USER_TABLE + "(" + USER_TABLE_COLUMNS_DEFINITION_STR + ");";

    /**
     * Order fixes the indices 0 to 4 read in parseUser.
     */
    private String[] USER_COLUMNS  = { USER_ID, USER_NAME, ACTIVE_FLAG, TOTAL_SCORE, TOTAL_QUESTIONS };

    private static final int DEFAULT_SCORE = -1;

    private SQLiteDatabase database;

    public UserRepository(SQLiteDatabase db) {
        this.database = db;
    }

    /**
     * Only the name and the active flag are written, so both totals start as null. The id comes
     * from SQLiteDatabase.insert, which returns -1 on failure, so a failed insert yields a bean
     * with id -1. Other users' active flags are left unchanged.
     */
    public UserBean addUser(String userName){

        //Insert in User table by providing values for the columns
        // that have not null constraints

        ContentValues contentValues = new ContentValues();
        contentValues.put(USER_NAME, userName);
        contentValues.put(ACTIVE_FLAG, 1);

        int userId = (int) database.insert(USER_TABLE, null, contentValues);

        UserBean userBean = new UserBean();
        userBean.setUserId(userId);
        userBean.setUserName(userName);
        userBean.setActiveFlag(1);

        return userBean;
    }

    /**
     * Returns the user with that id, or null.
     */
    public UserBean retrieveUser(int userId){

        Cursor cursor = database.query(USER_TABLE, USER_COLUMNS,
                USER_ID + " = " + userId,
                null, null, null, null);

        if (cursor.getCount() <= 0){
            cursor.close();
            return null;
        }

        cursor.moveToFirst();

        UserBean userBean = parseUser(cursor);

        cursor.close();

        return userBean;
    }

    /**
     * Returns the first row whose flag equals 1, or null. No ordering is requested, so when
     * several rows are active this query does not fix which one comes first.
     */
    public UserBean retrieveActiveUser(){
        Cursor cursor = database.query(USER_TABLE, USER_COLUMNS,
                ACTIVE_FLAG + " = 1",
                null, null, null, null);

        if (cursor.getCount() <= 0){
            cursor.close();
            return null;
        }

        cursor.moveToFirst();

        UserBean userBean = parseUser(cursor);

        cursor.close();

        return userBean;

    }

    /**
     * Users with the highest total score come first; SQLite sorts null as the smallest value, so
     * users with no totals come last. Returns null rather than an empty list when there are no
     * users.
     */
    public List<UserBean> retrieveAllUsers(){

        List<UserBean> users = new ArrayList<>();

        Cursor cursor = database.query(USER_TABLE, USER_COLUMNS, null, null, null, null,
                TOTAL_SCORE + " DESC ");

        if (cursor.getCount() <= 0){
            cursor.close();
            return null;
        }

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            UserBean userBean = parseUser(cursor);

            users.add(userBean);
            cursor.moveToNext();
        }

        cursor.close();

        return users;

    }

    /**
     * Removes every user row; rows in the mock score and settings tables are not touched here.
     */
    public void deleteAllUsers(){
        String query = "delete from "+USER_TABLE;
        database.execSQL(query);

    }

    /**
     * userId must exist, because retrieveUser returns null otherwise and the next line throws
     * NullPointerException. Totals accumulate, so 10 of 24 plus a call with 15 and 24 gives 25 of
     * 48. The returned bean carries those sums without re-reading the row.
     */
    public UserBean updateUserScore(int userId, int totalScore, int totalQuestions){

        UserBean userBean = retrieveUser(userId);

        int updatedTotalScore = userBean.getTotalScore()+ totalScore;
        int updatedTotalQuestions = userBean.getTotalQuestions() + totalQuestions;

        ContentValues contentValues = new ContentValues();
        contentValues.put( USER_ID, userId);
        contentValues.put( TOTAL_SCORE, updatedTotalScore);
        contentValues.put( TOTAL_QUESTIONS , updatedTotalQuestions);

        database.update(USER_TABLE, contentValues, USER_ID + "=" + userId   , null);

        userBean.setTotalScore(updatedTotalScore);
        userBean.setTotalQuestions(updatedTotalQuestions);

        return userBean;

    }

    /**
     * Returns true when a row was deleted.
     */
    public boolean deleteUser(int userId){
        return database.delete(USER_TABLE, USER_ID + " = " + userId, null) > 0;
    }

    /**
     * Sets both totals to 0 and keeps the user row and its active flag.
     */
    public void resetUserScore(int userId){
        ContentValues contentValues = new ContentValues();
        contentValues.put( USER_ID, userId);
        contentValues.put( TOTAL_SCORE, 0);
        contentValues.put( TOTAL_QUESTIONS , 0);

        database.update(USER_TABLE, contentValues, USER_ID + " = " + userId, null);
    }

    private UserBean parseUser(Cursor cursor) {
        UserBean userBean = new UserBean();
        userBean.setUserId(cursor.getInt(0));
        userBean.setUserName(cursor.getString(1));
        userBean.setActiveFlag(cursor.getInt(2));
        userBean.setTotalScore(cursor.getInt(3));
        userBean.setTotalQuestions(cursor.getInt(4));

        return userBean;
    }

    /**
     * Builds a score placeholder with score -1; unlike the MockScoreRepository version, it sets no
     * percentage.
     */
    private MockScoreBean createDefaultScoreForQuizId(int userId, int quizId){
        MockScoreBean mockScoreBean = new MockScoreBean();
        mockScoreBean.setQuizId(quizId);
        mockScoreBean.setTotalScore(DEFAULT_SCORE);
        mockScoreBean.setUserId(userId);

        return mockScoreBean;
    }
}
