/*
 * Renders each MockQuizGridDataBean as a single text cell, reusing the view the grid passes in
 * when there is one and inflating a plain list item otherwise.
 */
package com.lanlato.lifeintheuktest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lanlato.lifeintheuktest.bean.MockQuizGridDataBean;

import java.util.List;

/**
 * One grid cell per mock exam: its title, then its score and percentage once it was played.
 */
public class MockQuizGridViewAdapter extends ArrayAdapter<MockQuizGridDataBean> {

    /**
     * The percentage is rounded to no decimals; title "Mock 3", score 18 and percentage 75.0 give
     * "Mock 3", a line break, then "Score: 18 (75%)".
     */
    private static final String SCORE_FORMAT = "%s\nScore: %d (%.0f%%)";

    public MockQuizGridViewAdapter(Context context, int resource, List<MockQuizGridDataBean> mockQuizDetails) {
        super(context, resource, mockQuizDetails);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast relies on every cell being a TextView, which holds because this adapter only
        // inflates simple_list_item_1.
        TextView cell = (TextView) convertView;
        if (cell == null) {
            cell = (TextView) LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        MockQuizGridDataBean mockQuiz = getItem(position);
        // A score of -1 means the exam was never played.
        if (mockQuiz.getScore() < 0) {
            cell.setText(mockQuiz.getTitle() + "\n" + mockQuiz.getSubTitle());
        } else {
            cell.setText(String.format(SCORE_FORMAT, mockQuiz.getTitle(), mockQuiz.getScore(), mockQuiz.getPercentage()));
        }
        return cell;
    }
}
