package com.lanlato.lifeintheuktest.activity;

import android.os.Bundle;

import com.lanlato.lifeintheuktest.R;

/**
 * The facts of the mock exam: its size and pass mark.
 */
public class MockExamDetailsActivity extends BackToHomeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mock_exam_details_activity);
    }
}
