/*
 * A mutable holder of one user's running result for one quiz, filled through setters. userId can
 * be set but is not read back.
 */
package com.lanlato.lifeintheuktest.bean;

/**
 * A user's cumulative score for one mock quiz.
 */
public class MockScoreBean {

    private int userId;
    private int quizId;
    private int totalScore;
    private int totalQuestions;
    /**
     * The percentage is stored beside the totals and is not computed from them, so code that
     * changes the totals must set it as well.
     */
    private double percentage;

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getQuizId() {
        return quizId;
    }

    public void setQuizId(int quizId) {
        this.quizId = quizId;
    }

    public int getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }

    public int getTotalQuestions() {
        return totalQuestions;
    }

    public void setTotalQuestions(int totalQuestions) {
        this.totalQuestions = totalQuestions;
    }

    public double getPercentage() {
        return percentage;
    }

    public void setPercentage(double percentage) {
        this.percentage = percentage;
    }
}
