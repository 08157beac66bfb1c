package com.lanlato.lifeintheuktest.bean;

/**
 * One cell of the mock quiz grid. A score of -1 marks an exam that was never played.
 */
public class MockQuizGridDataBean {

    private String title;
    private String subTitle;
    private int score;
    private double percentage;

    public MockQuizGridDataBean(String title, String subTitle, int score, double percentage) {
        this.title = title;
        this.subTitle = subTitle;
        this.score = score;
        this.percentage = percentage;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public int getScore() {
        return score;
    }

    public double getPercentage() {
        return percentage;
    }
}
