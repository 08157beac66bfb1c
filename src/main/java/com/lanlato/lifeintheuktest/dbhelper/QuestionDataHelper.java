package com.lanlato.lifeintheuktest.dbhelper;

import android.content.Context;

import com.lanlato.lifeintheuktest.bean.QuestionBean;
import com.lanlato.lifeintheuktest.bean.QuizBean;
import com.lanlato.lifeintheuktest.helper.AssetsJsonFileReaderHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Reads the quizzes bundled with the app as assets/mock_quiz_<n>.json.
 */
public class QuestionDataHelper {

    private static final String QUIZ_FILE_NAME_FORMAT = "mock_quiz_%d.json";

    /**
     * Returns an empty list when there is no such quiz.
     */
    public static List<QuestionBean> getQuizQuestions(Context context, int quizNumber) {
        QuizBean quizBean = AssetsJsonFileReaderHelper.parseFile(context, String.format(Locale.US, QUIZ_FILE_NAME_FORMAT, quizNumber));
        if (quizBean == null || quizBean.getQuestions() == null) {
            return new ArrayList<>();
        }
        return quizBean.getQuestions();
    }
}
