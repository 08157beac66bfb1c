package com.lanlato.lifeintheuktest.bean;

import java.util.List;

/**
 * The questions of one quiz, as stored in the bundled mock_quiz_<n>.json files.
 */
public class QuizBean {

    private List<QuestionBean> questions;

    public QuizBean() {
    }

    public QuizBean(List<QuestionBean> questions) {
        this.questions = questions;
    }

    public List<QuestionBean> getQuestions() {
        return questions;
    }

    public void setQuestions(List<QuestionBean> questions) {
        this.questions = questions;
    }
}
