/*
 * Carries one question between the JSON data, Firestore and the screens, and passes through Intent
 * extras as a Parcelable. The Parcel constructor reads the fields in the same order writeToParcel
 * writes them, so a new field must go in the same place in both. addAnswer creates the
 * multiple-answer list only on its first call, so single-answer questions keep a null list. The
 * no-argument constructor and the getter and setter pairs let JSON and Firestore mappers build and
 * fill the bean.
 */
package com.lanlato.lifeintheuktest.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * One quiz question. answerList is null for a single-answer question and holds the expected
 * option texts for a multiple-answer one; that null is kept through JSON, Firestore and the
 * Parcel, since the quiz screen tells the two kinds apart by it. Parcelable's getStability is no
 * property of a question, so JSON leaves it out.
 */
@JsonIgnoreProperties({"stability"})
public class QuestionBean implements Parcelable {

    // FirestoreDataUploadActivity uses this number as the question's document id.
    private int sequenceId;
    private String questionText;
    private String option1;
    private String option2;
    private String option3;
    private String option4;
    // The screens show this as the answer whenever answersAsText is null.
    private String answer;
    private List<String> answerList;
    // When this is non-null, the flash-card and list screens show it in place of answer.
    private String answersAsText;
    private String explanationText;
    private String chapterName;

    public QuestionBean() {
    }

    // A mismatch in read order would shift every later field.
    protected QuestionBean(Parcel in) {
        sequenceId = in.readInt();
        questionText = in.readString();
        option1 = in.readString();
        option2 = in.readString();
        option3 = in.readString();
        option4 = in.readString();
        answer = in.readString();
        // createStringArrayList returns null when writeStringList was given a null list, so the
        // single-answer marker survives the Parcel.
        answerList = in.createStringArrayList();
        answersAsText = in.readString();
        explanationText = in.readString();
        chapterName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sequenceId);
        dest.writeString(questionText);
        dest.writeString(option1);
        dest.writeString(option2);
        dest.writeString(option3);
        dest.writeString(option4);
        dest.writeString(answer);
        dest.writeStringList(answerList);
        dest.writeString(answersAsText);
        dest.writeString(explanationText);
        dest.writeString(chapterName);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special contents are flagged.
        return 0;
    }

    // Android uses this to rebuild each bean when it reads the AllQuestions list from an Intent.
    public static final Creator<QuestionBean> CREATOR = new Creator<QuestionBean>() {
        @Override
        public QuestionBean createFromParcel(Parcel in) {
            return new QuestionBean(in);
        }

        @Override
        public QuestionBean[] newArray(int size) {
            return new QuestionBean[size];
        }
    };

    public void addAnswer(String answer) {
        // A question that never gets an answer through this method keeps a null list and stays
        // single-answer.
        if (answerList == null) {
            answerList = new ArrayList<>();
        }
        answerList.add(answer);
    }

    public int getSequenceId() {
        return sequenceId;
    }

    public void setSequenceId(int sequenceId) {
        this.sequenceId = sequenceId;
    }

    public String getQuestionText() {
        return questionText;
    }

    public void setQuestionText(String questionText) {
        this.questionText = questionText;
    }

    public String getOption1() {
        return option1;
    }

    public void setOption1(String option1) {
        this.option1 = option1;
    }

    public String getOption2() {
        return option2;
    }

    public void setOption2(String option2) {
        this.option2 = option2;
    }

    public String getOption3() {
        return option3;
    }

    public void setOption3(String option3) {
        this.option3 = option3;
    }

    public String getOption4() {
        return option4;
    }

    public void setOption4(String option4) {
        this.option4 = option4;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public List<String> getAnswerList() {
        return answerList;
    }

    public void setAnswerList(List<String> answerList) {
        this.answerList = answerList;
    }

    public String getAnswersAsText() {
        return answersAsText;
    }

    public void setAnswersAsText(String answersAsText) {
        this.answersAsText = answersAsText;
    }

    public String getExplanationText() {
        return explanationText;
    }

    public void setExplanationText(String explanationText) {
        this.explanationText = explanationText;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }
}
