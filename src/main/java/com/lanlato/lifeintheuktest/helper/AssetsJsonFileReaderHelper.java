/*
 * Reads JSON files from the app's assets folder as text and maps them onto MyAppListBean or
 * QuizBean with one shared Jackson ObjectMapper. Both parse methods go through readFile and catch
 * any failure, whether a missing asset, an I/O error or a mapping error. They print the stack
 * trace and return null, so callers get null rather than an exception.
 */
package com.lanlato.lifeintheuktest.helper;

import android.content.Context;
import android.util.Log;

import com.lanlato.lifeintheuktest.bean.MyAppListBean;
import com.lanlato.lifeintheuktest.bean.QuizBean;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;

public class AssetsJsonFileReaderHelper {

    private static ObjectMapper OBJECT_MAPPER = new ObjectMapper();
    private final static String APP_LIST_JSON_FILE_NAME = "my_app_list.json";

    public static MyAppListBean parseMyAppListJsonFile(Context context) {

        try {
            String jsonString = readFile(context, APP_LIST_JSON_FILE_NAME);
            return OBJECT_MAPPER.readValue(jsonString, MyAppListBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same flow as the app-list parser, but also logs the exception message at info level before
     * returning null.
     */
    public static QuizBean parseFile(Context context, String fileName) {

        try {
            String jsonString = readFile(context, fileName);
            QuizBean quiz = OBJECT_MAPPER.readValue(jsonString, QuizBean.class);
            return quiz;
        } catch (Exception e) {
            e.printStackTrace();

            Log.i("parseJsonFile", "error is: "+e.getMessage());
        }
        return null;
    }

    /**
     * Allocates a buffer sized by available(), fills it with one read and decodes the bytes with
     * the platform default charset; try-with-resources closes the asset stream even when reading
     * throws.
     */
    public static String readFile(Context context, String fileName) throws  IOException {
        try (InputStream is = context.getAssets().open(fileName)) {

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            return new String(buffer);
        }
    }
}
