/*
 * Stores named settings as text key and value pairs in an SQLite table whose key column is unique.
 * Three counters are built on top of it: completed mock quizzes and launches of two screens. Each
 * increment reads the current value through retrieveSetting, then either inserts 1 when the key is
 * missing or writes back the parsed value plus one. Counter values are stored and returned as
 * text. The reset methods go through updateSetting, which inserts or updates depending on whether
 * the key exists.
 */
package com.lanlato.lifeintheuktest.repository;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanlato.lifeintheuktest.bean.UserSettingBean;

import java.util.ArrayList;
import java.util.List;

public class SettingsRepository {

    public static final String SETTINGS_TABLE = "Settings";
    public static final String KEY_ID = "Id";
    public static final String KEY_NAME = "Setting_Key";
    public static final String KEY_VALUE = "Setting_Value";
    /**
     * Setting_Key is unique, so a second insert for an existing key fails; writers look the key up
     * first and update when it exists.
     */
    public static final String SETTINGS_TABLE_CREATE =
            "Create table " + SETTINGS_TABLE + "(" + KEY_ID
                    + " integer primary key autoincrement, "
                    + KEY_NAME +" text unique not null,"
                    + KEY_VALUE +" text not null"+
                             ");";
    private static final String TOTAL_QUIZ_COMPLETED_COUNTER = "TotalMockQuizCompletedCounter";
    private static final String TOTAL_SWIPE_CARDS_LAUNCHED_COUNTER = "TotalSwipeCardsActivityLaunchedCounter";
    private static final String TOTAL_ALL_QUESTIONS_LAUNCHED_COUNTER = "TotalAllQuestionsActivityLaunchedCounter";

    /**
     * Column order fixes the indices 0 and 1 read in parseUserSettings.
     */
    private String[] SETTINGS_TABLE_COLUMNS  = { KEY_NAME, KEY_VALUE };

    private SQLiteDatabase database;

    public SettingsRepository(SQLiteDatabase db) {
        this.database = db;
    }

    /**
     * Returns every setting, or null rather than an empty list when the table has no rows.
     */
    public List<UserSettingBean> retrieveAllSettings(){
        List<UserSettingBean> userSettingBeans = new ArrayList<>();

        Cursor cursor = database.query(SETTINGS_TABLE, SETTINGS_TABLE_COLUMNS,
                null,
                null, null, null, null);

        if (cursor.getCount() <= 0){
            cursor.close();
            return null;
        }

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            UserSettingBean userSettingBean = parseUserSettings(cursor);

            userSettingBeans.add(userSettingBean);
            cursor.moveToNext();
        }

        cursor.close();

        return userSettingBeans;
    }

    /**
     * Upserts one key: inserts when retrieveSetting finds nothing, otherwise updates the row whose
     * key is bound as an argument.
     */
    public void updateSetting(String key, String value) {

        UserSettingBean userSettingBean = retrieveSetting(key);

        if (userSettingBean == null){
            insertSettingData(key,value);
        }else{
            ContentValues contentValues = new ContentValues();
            contentValues.put(KEY_NAME, key);
            contentValues.put(KEY_VALUE, value);
            database.update(SETTINGS_TABLE, contentValues, KEY_NAME + " = ?", new String[]{ key });
        }

    }

    /**
     * The counter starts at 1 on first use, and later calls store the parsed value plus one, so
     * "4" becomes "5". A stored value that is not an integer makes Integer.parseInt throw
     * NumberFormatException.
     */
    public void incrementTotalQuizCompletedCounter(){

        UserSettingBean userSettingBean = retrieveSetting(TOTAL_QUIZ_COMPLETED_COUNTER);

        if (userSettingBean == null){
            insertSettingData(TOTAL_QUIZ_COMPLETED_COUNTER, String.valueOf(1));
        }else{
            int count = Integer.parseInt(userSettingBean.getValue());

            count += 1;

            ContentValues contentValues = new ContentValues();
            contentValues.put(KEY_NAME, TOTAL_QUIZ_COMPLETED_COUNTER);

            contentValues.put(KEY_VALUE, String.valueOf(count));
            database.update(SETTINGS_TABLE, contentValues, KEY_NAME + " = '" + TOTAL_QUIZ_COMPLETED_COUNTER +"'" , null);
        }
    }

    /**
     * Returns the stored text, or null if the counter has never been incremented or reset.
     */
    public String retrieveTotalQuizCompletedCounter(){
        UserSettingBean userSettingBean = retrieveSetting(TOTAL_QUIZ_COMPLETED_COUNTER);
        if (userSettingBean == null){
          return null;
        }else{
          return userSettingBean.getValue();
        }
    }

    /**
     * Because this goes through updateSetting, it creates the row with "0" when the row does not
     * exist yet.
     */
    public void resetTotalQuizCompletedCounter(){
        updateSetting(TOTAL_QUIZ_COMPLETED_COUNTER, String.valueOf(0));
    }

    /**
     * Same read, parse and write-back sequence as incrementTotalQuizCompletedCounter, applied to
     * its own key.
     */
    public void incrementSwipeCardsLaunchedCounter(){
        UserSettingBean userSettingBean = retrieveSetting(TOTAL_SWIPE_CARDS_LAUNCHED_COUNTER);

        if (userSettingBean == null){
            insertSettingData(TOTAL_SWIPE_CARDS_LAUNCHED_COUNTER, String.valueOf(1));
        }else{
            int count = Integer.parseInt(userSettingBean.getValue());

            count += 1;

            ContentValues contentValues = new ContentValues();
            contentValues.put(KEY_NAME, TOTAL_SWIPE_CARDS_LAUNCHED_COUNTER);

            contentValues.put(KEY_VALUE, String.valueOf(count));
            database.update(SETTINGS_TABLE, contentValues, KEY_NAME + " = '" + TOTAL_SWIPE_CARDS_LAUNCHED_COUNTER +"'" , null);
        }
    }

    public String retrieveTotalSwipeCardsLaunchedCounter(){
        UserSettingBean userSettingBean = retrieveSetting(TOTAL_SWIPE_CARDS_LAUNCHED_COUNTER);
        if (userSettingBean == null){
            return null;
        }else{
            return userSettingBean.getValue();
        }
    }

    /**
     * Creates the row with "0" through updateSetting if it is missing.
     */
    public void resetSwipeCardsLaunchedCounter(){
        updateSetting(TOTAL_SWIPE_CARDS_LAUNCHED_COUNTER, String.valueOf(0));
    }

    /**
     * Same read, parse and write-back sequence as the other counters; a non-integer stored value
     * throws NumberFormatException.
     */
    public void incrementAllQuestionsLaunchedCounter(){
        UserSettingBean userSettingBean = retrieveSetting(TOTAL_ALL_QUESTIONS_LAUNCHED_COUNTER);

        if (userSettingBean == null){
            insertSettingData(TOTAL_ALL_QUESTIONS_LAUNCHED_COUNTER, String.valueOf(1));
        }else{
            int count = Integer.parseInt(userSettingBean.getValue());

            count += 1;

            ContentValues contentValues = new ContentValues();
            contentValues.put(KEY_NAME, TOTAL_ALL_QUESTIONS_LAUNCHED_COUNTER);

            contentValues.put(KEY_VALUE, String.valueOf(count));
            database.update(SETTINGS_TABLE, contentValues, KEY_NAME + " = '" + TOTAL_ALL_QUESTIONS_LAUNCHED_COUNTER +"'" , null);
        }
    }

    public String retrieveTotalAllQuestionsLaunchedCounter(){
        UserSettingBean userSettingBean = retrieveSetting(TOTAL_ALL_QUESTIONS_LAUNCHED_COUNTER);
        if (userSettingBean == null){
            return null;
        }else{
            return userSettingBean.getValue();
        }
    }

    public void resetAllQuestionsLaunchedCounter(){
        updateSetting(TOTAL_ALL_QUESTIONS_LAUNCHED_COUNTER, String.valueOf(0));
    }

    /**
     * Binds key as a query argument. The unique constraint allows at most one match, which is
     * returned, or null if there is none.
     */
    private UserSettingBean retrieveSetting(String key){
        Cursor cursor = database.query(SETTINGS_TABLE, SETTINGS_TABLE_COLUMNS,
                KEY_NAME + " = ?",
                new String[]{ key }, null, null, null);

        if (cursor.getCount() <= 0){
            cursor.close();
            return null;
        }

        cursor.moveToFirst();

        UserSettingBean userSettingBean = parseUserSettings(cursor);

        cursor.close();

        return userSettingBean;
    }

    /**
     * Returns the new row id, or -1 when the insert fails, for example on a duplicate key; callers
     * here do not use the result.
     */
    private long insertSettingData(String settingKey, String settingValue) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_NAME, settingKey);
        contentValues.put(KEY_VALUE, settingValue);

        return database.insert(SETTINGS_TABLE, null, contentValues);
    }

    /**
     * The cursor must sit on a row from a query projecting SETTINGS_TABLE_COLUMNS.
     */
    private UserSettingBean parseUserSettings(Cursor cursor) {
        UserSettingBean userSettingBean = new UserSettingBean();

        userSettingBean.setKey(cursor.getString(0));
        userSettingBean.setValue(cursor.getString(1));

        return userSettingBean;
    }
}
