/*
 * Holds one cached quiz JSON row with its two storage keys, quiz type, quiz and chapter ids, and
 * its update date as a string plus separate month and year numbers. Only jsonData can be read
 * back; every other field is set-only here.
 */
package com.lanlato.lifeintheuktest.bean;

/**
 * One row of the FirebaseQuestionJson table.
 */
public class FirebaseQuestionJsonBean {

    private String storageKey1;
    private String storageKey2;
    private String quizType;
    private int quizId;
    private int chapterId;
    private String updatedDate;
    private int updatedMonth;
    private int updatedYear;
    /**
     * The quiz's raw JSON text, kept as a string and not parsed.
     */
    private String jsonData;

    public void setStorageKey1(String storageKey1) {
        this.storageKey1 = storageKey1;
    }

    public void setStorageKey2(String storageKey2) {
        this.storageKey2 = storageKey2;
    }

    public void setQuizType(String quizType) {
        this.quizType = quizType;
    }

    public void setQuizId(int quizId) {
        this.quizId = quizId;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }

    public void setUpdatedDate(String updatedDate) {
        this.updatedDate = updatedDate;
    }

    public void setUpdatedMonth(int updatedMonth) {
        this.updatedMonth = updatedMonth;
    }

    public void setUpdatedYear(int updatedYear) {
        this.updatedYear = updatedYear;
    }

    public String getJsonData() {
        return jsonData;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }
}
