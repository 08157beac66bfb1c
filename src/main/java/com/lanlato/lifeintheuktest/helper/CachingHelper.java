/*
 * Keeps everything in static fields, so one copy is shared by the whole process. It holds a map
 * from quiz number to question list, one list of all questions, a total quiz count and three
 * advert-load thresholds. The thresholds can be set one at a time or together from an
 * AppConfigBean. The getters hand back the stored references, so callers share the cached lists.
 */
package com.lanlato.lifeintheuktest.helper;

import com.lanlato.lifeintheuktest.bean.AppConfigBean;
import com.lanlato.lifeintheuktest.bean.QuestionBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

// In-memory cache for quiz questions and advert counters
public class CachingHelper {

    public static final Integer ALL_QUESTIONS_CODE = 101;
    /**
     * A second addToCache with the same quiz number replaces the earlier list.
     */
    private static Map<Integer, ArrayList<QuestionBean>> cacheMap = new HashMap<>();

    /**
     * Boxed so that null can mean no count cached, the state clearCache restores.
     */
    private static Integer totalQuizCount;

    /**
     * Null until addAllQuestionsToCache or clearCache assigns it, so getAllQuestionsFromCache can
     * return null before either runs.
     */
    private static ArrayList<QuestionBean> allQuestions;

    /**
     * As int fields these start at 0, the same value clearCache gives them.
     */
    private static int mockQuizCountAdvertToLoad;
    private static int flashcardLaunchedCountAdvertToLoad;
    private static int allQuestionsLaunchedCountAdvertToLoad;

    /**
     * After a reset, totalQuizCount is null. The question list is empty and the three advert
     * counts are 0, which their callers treat as unset.
     */
    public static void clearCache(){
        cacheMap = new HashMap<>();
        totalQuizCount = null;
        allQuestions = new ArrayList<QuestionBean>();
        mockQuizCountAdvertToLoad = 0;
        flashcardLaunchedCountAdvertToLoad = 0;
        allQuestionsLaunchedCountAdvertToLoad = 0;
    }

    public static void addToCache(int quizNumber, ArrayList<QuestionBean> questions){
        if(cacheMap==null){
            cacheMap = new HashMap<Integer, ArrayList<QuestionBean>>();
        }

        // Null or empty lists are ignored, so an empty result never overwrites a list already
        // cached for that quiz.
        if(questions==null||questions.isEmpty()){
            return;
        }
        cacheMap.put(quizNumber, questions);
    }

    /**
     * Returns null for a quiz number with no entry; MockQuizDataHelper treats null or empty as a
     * miss and falls back to QuestionDataHelper.
     */
    public static ArrayList<QuestionBean> getQuestionsForQuiz(int quizNumber){

        ArrayList<QuestionBean> questions = null;
        if(cacheMap!=null){
            questions = cacheMap.get(quizNumber);
        }
        return questions;
    }

    /**
     * Takes a raw ArrayList and copies it, so later changes to the caller's list do not reach the
     * cache; a null argument throws NullPointerException in the copy constructor.
     */
    public static void addAllQuestionsToCache(ArrayList questions) {

        allQuestions = new ArrayList<QuestionBean>(questions);
    }

    public static ArrayList<QuestionBean> getAllQuestionsFromCache() {
        return allQuestions;
    }
    public static void addTotalQuizCountToCache(int count) {
        totalQuizCount = count;
    }

    /**
     * Null until addTotalQuizCountToCache runs, and again after clearCache.
     */
    public static Integer getTotalQuizCount() {
        return totalQuizCount;
    }

    public static void addMockQuizCountAdvertLoadToCache(int count) {
        mockQuizCountAdvertToLoad = count;
    }

    /**
     * The int field is boxed on return, so this never returns null; 0 stands for unset.
     */
    public static Integer getMockQuizCountAdvertLoadFromCache() {
        return mockQuizCountAdvertToLoad;
    }

    /**
     * A null bean leaves all three thresholds unchanged; otherwise each is overwritten from the
     * bean, the swipe-cards count going to the flashcard threshold.
     */
    public static void addAppConfigBeanDataToCache(AppConfigBean appConfigBean) {
        if(appConfigBean==null){
            return;
        }
        mockQuizCountAdvertToLoad = appConfigBean.getMockQuizCountInterstitial();
        flashcardLaunchedCountAdvertToLoad = appConfigBean.getSwipeCardsLaunchCountInterstitial();
        allQuestionsLaunchedCountAdvertToLoad = appConfigBean.getAllQuestionsLaunchCountInterstitial();
    }

    public static void addFlashcardLaunchedCountAdvertLoadToCache(int count) {
        flashcardLaunchedCountAdvertToLoad = count;
    }

    /**
     * Returns 0 when never set, as the mock-quiz getter does.
     */
    public static Integer getFlashcardLaunchedCountAdvertLoadFromCache() {
        return flashcardLaunchedCountAdvertToLoad;
    }

    public static void addAllQuestionsLaunchedCountAdvertLoadToCache(int count) {
        allQuestionsLaunchedCountAdvertToLoad = count;
    }

    public static Integer getAllQuestionsLaunchedCountAdvertLoadFromCache() {
        return allQuestionsLaunchedCountAdvertToLoad;
    }
}
