/*
 * Produces a randomly ordered copy of a question list.
 */
package com.lanlato.lifeintheuktest.helper;

import com.lanlato.lifeintheuktest.bean.QuestionBean;

import java.util.ArrayList;
import java.util.Collections;

public class RandomDataHelper {

    /**
     * Returns a new shuffled list and leaves the caller's list in its original order; a null
     * argument gives an empty list rather than null.
     */
    public static ArrayList<QuestionBean> randomise(ArrayList<QuestionBean> questions){

        ArrayList<QuestionBean> randomList = new ArrayList<>();

            if (questions==null) return randomList;

            randomList.addAll(questions);
            Collections.shuffle(randomList);

        return randomList;
    }
}
