/*
 * Supplies a mock quiz as a QuizBean wrapping its question list. retrieveMockQuizData tries
 * CachingHelper first and falls back to QuestionDataHelper when the cache holds no list or an
 * empty one, without storing the fetched list back. retrieveMockQuizDataNoCache always reads
 * through QuestionDataHelper.
 */
package com.lanlato.lifeintheuktest.helper;

import android.content.Context;

import com.lanlato.lifeintheuktest.bean.QuestionBean;
import com.lanlato.lifeintheuktest.bean.QuizBean;
import com.lanlato.lifeintheuktest.dbhelper.QuestionDataHelper;

import java.util.List;

public class MockQuizDataHelper {

    public static QuizBean retrieveMockQuizData(Context context, int quizNumber){
        List<QuestionBean> questions = CachingHelper.getQuestionsForQuiz(quizNumber);
        if(questions==null||questions.isEmpty()){ // retrieve from database
            questions = retrieveMockQuizQuestions(context, quizNumber);
        }

        return new QuizBean(questions);
    }

    public static QuizBean retrieveMockQuizDataNoCache(Context context, int quizNumber){
        List<QuestionBean> questions = retrieveMockQuizQuestions(context, quizNumber);
        QuizBean quizBean = new QuizBean(questions);

        return quizBean;
    }

    private static List<QuestionBean> retrieveMockQuizQuestions(Context context, int quizNumber){
        return QuestionDataHelper.getQuizQuestions(context, quizNumber);
    }
}
