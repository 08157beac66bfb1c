/*
 * Stores one JSON payload per quiz or chapter in an SQLite table, keyed by quiz id, chapter id and
 * a quiz type text that these methods set to Mock. The caller creates the table with
 * QUESTION_JSON_TABLE_CREATE. Every query projects FIREBASE_QUESTION_JSON_COLUMNS, and
 * parseFirebaseJsonBean reads cursor positions in that same order. updateMockQuizQuestionJson is
 * the write path: it looks the row up, inserts a bare row if none exists, then writes the JSON
 * with an update.
 */
package com.lanlato.lifeintheuktest.repository;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanlato.lifeintheuktest.bean.FirebaseQuestionJsonBean;

public class FirebaseQuestionJsonRepository {

    public static final String QUESTION_JSON_TABLE = "FirebaseQuestionJson";
    public static final String KEY_ID = "Id";
    public static final String STORAGE_KEY_1 = "Store_Key_1";
    public static final String STORAGE_KEY_2 = "Store_Key_2";
    public static final String QUIZ_TYPE = "Quiz_Type";
    public static final String QUIZ_ID = "Quiz_Id";
    public static final String CHAPTER_ID = "Chapter_Id";
    public static final String UPDATED_DATE = "Updated_Date";
    public static final String UPDATED_MONTH = "Updated_Month";
    public static final String UPDATED_YEAR = "Updated_Year";
    public static final String JSON_DATA = "Json_Data";
    /**
     * Id is an autoincrement key generated by SQLite. It is not in the projection used for reads,
     * so beans never carry it.
     */
    public static final String QUESTION_JSON_TABLE_CREATE =
            "Create table " + QUESTION_JSON_TABLE + "(" + KEY_ID
                    + " integer primary key autoincrement, "
                    + STORAGE_KEY_1 +" text null,"
                    + STORAGE_KEY_2 +" text null,"
                    + QUIZ_TYPE +" text null,"
                    + QUIZ_ID + " integer null,"
                    + CHAPTER_ID + " integer null,"
                    + UPDATED_DATE + " text null,"
                    + UPDATED_MONTH + " integer null,"
                    + UPDATED_YEAR + " integer null,"
                    + JSON_DATA + " blob null"+
    ");";

    private static final String MOCK_QUIZ = "Mock";
    private static final String PRACTICE = "Practice";

    /**
     * Column order here fixes the cursor indices 0 to 8 used by parseFirebaseJsonBean; reordering
     * one requires reordering the other.
     */
    private String[] FIREBASE_QUESTION_JSON_COLUMNS =
            { STORAGE_KEY_1, STORAGE_KEY_2, QUIZ_TYPE, QUIZ_ID, CHAPTER_ID, UPDATED_DATE,
                    UPDATED_MONTH, UPDATED_YEAR, JSON_DATA};

    private SQLiteDatabase database;

    public FirebaseQuestionJsonRepository(SQLiteDatabase db) {
        this.database = db;
    }

    public boolean isFirebaseQuestionsAvailable(){

        return false;
    }

    /**
     * Inserts a row with only the quiz id, the Mock type and fixed month and year values, leaving
     * JSON_DATA null. SQLiteDatabase.insert returns the new row id, or -1 on failure.
     */
    public long insertMockQuizQuestionJson(int quizId) {
        ContentValues contentValues = new ContentValues();

        contentValues.put(QUIZ_ID, quizId);
        contentValues.put(QUIZ_TYPE, MOCK_QUIZ);
        contentValues.put(UPDATED_MONTH, 1);
        contentValues.put(UPDATED_YEAR, 2022);

        return database.insert(QUESTION_JSON_TABLE, null, contentValues);
    }

    /**
     * Returns the first Mock row for quizId, or null when none matches; the cursor is closed on
     * both paths.
     */
    public FirebaseQuestionJsonBean retrieveMockQuizQuestionsJson(int quizId){
        Cursor cursor = database.query(QUESTION_JSON_TABLE, FIREBASE_QUESTION_JSON_COLUMNS,
                QUIZ_ID + " = " + quizId + " and "+ QUIZ_TYPE + " = '" + MOCK_QUIZ + "'",
                null, null, null, null);

        if (cursor.getCount() <= 0){
            cursor.close();
            return null;
        }

        cursor.moveToFirst();

        FirebaseQuestionJsonBean firebaseQuestionJsonBean = parseFirebaseJsonBean(cursor);

        cursor.close();

        return firebaseQuestionJsonBean;
    }

    /**
     * Selects by chapter id combined with the Mock type and returns the first matching row, or
     * null.
     */
    public FirebaseQuestionJsonBean retrieveChapterQuestionsJson(int chapterId){
        Cursor cursor = database.query(QUESTION_JSON_TABLE, FIREBASE_QUESTION_JSON_COLUMNS,
                CHAPTER_ID + " = " + chapterId + " and "+ QUIZ_TYPE + " = '" + MOCK_QUIZ + "'",
                null, null, null, null);

        if (cursor.getCount() <= 0){
            cursor.close();
            return null;
        }

        cursor.moveToFirst();

        FirebaseQuestionJsonBean firebaseQuestionJsonBean = parseFirebaseJsonBean(cursor);

        cursor.close();

        return firebaseQuestionJsonBean;
    }

    /**
     * When no row exists for quizId, this inserts one first; a failed insert returns false. The
     * JSON is then written to the quiz's Mock row, and the result tells whether a row changed.
     */
    public boolean updateMockQuizQuestionJson(int quizId, String jsonData) {
        FirebaseQuestionJsonBean firebaseQuestionJsonBean = retrieveMockQuizQuestionsJson(quizId);

        if (firebaseQuestionJsonBean == null){
            long id = insertMockQuizQuestionJson(quizId);
            if (id <= 0) return false;
        }
        ContentValues contentValues = new ContentValues();

        contentValues.put(QUIZ_ID, quizId);
        contentValues.put(JSON_DATA, jsonData);
        //TODO - Add updated date, time and version number
        contentValues.put(UPDATED_MONTH, 1);
        contentValues.put(UPDATED_YEAR, 2022);
        contentValues.put(QUIZ_TYPE, MOCK_QUIZ);

        // SQLiteDatabase.update returns how many rows matched. Every row sharing this quiz id and
        // the Mock type receives the same JSON.
        return database.update(QUESTION_JSON_TABLE, contentValues, QUIZ_ID + " = ? and " + QUIZ_TYPE + " = ?",
                new String[]{ String.valueOf(quizId), MOCK_QUIZ }) > 0;
    }

    /**
     * Reads by position, so the cursor must come from a query projecting
     * FIREBASE_QUESTION_JSON_COLUMNS and must already sit on a row.
     */
    private FirebaseQuestionJsonBean parseFirebaseJsonBean(Cursor cursor) {

        FirebaseQuestionJsonBean bean = new FirebaseQuestionJsonBean();

        bean.setStorageKey1(cursor.getString(0));
        bean.setStorageKey2(cursor.getString(1));
        bean.setQuizType(cursor.getString(2));
        bean.setQuizId(cursor.getInt(3));
        bean.setChapterId(cursor.getInt(4));
        bean.setUpdatedDate(cursor.getString(5));
        bean.setUpdatedMonth(cursor.getInt(6));
        bean.setUpdatedYear(cursor.getInt(7));
        bean.setJsonData(cursor.getString(8));

        return bean;
    }


}
