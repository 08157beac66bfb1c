/*
 * Opens or creates lifeintheuktest.db through SQLiteOpenHelper, running each repository's CREATE
 * statement once when the file is first created.
 */
package com.lanlato.lifeintheuktest.dbhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanlato.lifeintheuktest.repository.FirebaseQuestionJsonRepository;
import com.lanlato.lifeintheuktest.repository.MockScoreRepository;
import com.lanlato.lifeintheuktest.repository.SettingsRepository;
import com.lanlato.lifeintheuktest.repository.UserRepository;

/**
 * The app's SQLite database, created with the tables of the four repositories.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "lifeintheuktest.db";
    /**
     * onCreate runs only for a new database file, so changes to the CREATE statements reach only
     * fresh installs unless this number rises and onUpgrade handles it.
     */
    private static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // All four tables are created in one pass inside the helper's creation transaction.
        db.execSQL(UserRepository.USER_TABLE_CREATE);
        db.execSQL(MockScoreRepository.MOCK_SCORE_TABLE_CREATE);
        db.execSQL(SettingsRepository.SETTINGS_TABLE_CREATE);
        db.execSQL(FirebaseQuestionJsonRepository.QUESTION_JSON_TABLE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // version 1 is the only one so far
    }
}
