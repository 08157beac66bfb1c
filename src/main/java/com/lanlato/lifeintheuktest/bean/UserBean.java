/*
 * A mutable holder of a user row: id, name, active flag and running totals of score and questions.
 * The active flag can be set but is not read back here.
 */
package com.lanlato.lifeintheuktest.bean;

/**
 * A user with running score totals.
 */
public class UserBean {

    private int userId;
    private String userName;
    private int activeFlag;
    /**
     * Passed to the home screen as the TotalScore extra by StartActivity.openHome.
     */
    private int totalScore;
    private int totalQuestions;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setActiveFlag(int activeFlag) {
        this.activeFlag = activeFlag;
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
}
