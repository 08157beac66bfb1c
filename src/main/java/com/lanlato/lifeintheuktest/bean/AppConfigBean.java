/*
 * A plain mutable holder of three int thresholds: one for finished mock quizzes, one for
 * flash-card launches and one for all-questions launches. Each one stays 0 until it is set.
 */
package com.lanlato.lifeintheuktest.bean;

/**
 * Thresholds of launches after which an interstitial advert is shown, read from the app_config document.
 */
public class AppConfigBean {

    private int mockQuizCountInterstitial;
    /**
     * Paired by name with the counters that SwipeQuestionActivity and AllQuestionsDisplayActivity
     * increment on each launch.
     */
    private int swipeCardsLaunchCountInterstitial;
    private int allQuestionsLaunchCountInterstitial;

    public int getMockQuizCountInterstitial() {
        return mockQuizCountInterstitial;
    }

    public void setMockQuizCountInterstitial(int mockQuizCountInterstitial) {
        this.mockQuizCountInterstitial = mockQuizCountInterstitial;
    }

    public int getSwipeCardsLaunchCountInterstitial() {
        return swipeCardsLaunchCountInterstitial;
    }

    public void setSwipeCardsLaunchCountInterstitial(int swipeCardsLaunchCountInterstitial) {
        this.swipeCardsLaunchCountInterstitial = swipeCardsLaunchCountInterstitial;
    }

    public int getAllQuestionsLaunchCountInterstitial() {
        return allQuestionsLaunchCountInterstitial;
    }

    public void setAllQuestionsLaunchCountInterstitial(int allQuestionsLaunchCountInterstitial) {
        this.allQuestionsLaunchCountInterstitial = allQuestionsLaunchCountInterstitial;
    }
}
