/*
 * Builds a slash-separated path string from two string resources with the literal segment 1
 * between them.
 */
package com.lanlato.lifeintheuktest.helper;

import android.content.Context;

import com.lanlato.lifeintheuktest.R;

public class FirestorePathBuilder {

    public static final String SLASH = "/";

    public static String buildBasePath(Context context){
        StringBuilder basePath = new StringBuilder();
        basePath.append(context.getResources().getString(R.string.shreeGaneshayNamah));
        basePath.append(SLASH);
        // append(int) adds the digit, giving the form first-resource/1/mockQuizPath-resource.
        basePath.append(1);
        basePath.append(SLASH);
        basePath.append(context.getResources().getString(R.string.mockQuizPath));

        return basePath.toString();
    }
}
