/*
 * Sorts a question list in place by ascending sequence ID and returns that same list object, so
 * the caller's list is reordered and a null list throws.
 */
package com.lanlato.lifeintheuktest.helper;

import com.lanlato.lifeintheuktest.bean.QuestionBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class QuestionComparator {

    public static ArrayList<QuestionBean> sortQuestions(ArrayList<QuestionBean> questions){

        // Using Collections.sort
        Collections.sort(questions, new Comparator<QuestionBean>() {
            public int compare(QuestionBean question1, QuestionBean question2) {
                int question1SequenceID = question1.getSequenceId();
                int question2SequenceID = question2.getSequenceId();
                // e.g. IDs 5 and 2 give 3, which places 2 before 5.
                return question1SequenceID - question2SequenceID;
            }
        });
        return questions;
    }
}
