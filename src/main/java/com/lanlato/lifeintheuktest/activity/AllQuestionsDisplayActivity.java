/*
 * Shows every question from the AllQuestions extra as one numbered text row of a plain list. The
 * rows use the same question and answer formatters as the flash-card screen. Before building the
 * list it increments a launch counter kept in the database. User extras and back handling come
 * from BackToHomeActivity.
 */
package com.lanlato.lifeintheuktest.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lanlato.lifeintheuktest.R;
import com.lanlato.lifeintheuktest.bean.QuestionBean;
import com.lanlato.lifeintheuktest.dbhelper.DatabaseOperation;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists every question of the AllQuestions extra with its options, answer and explanation.
 */
public class AllQuestionsDisplayActivity extends BackToHomeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_questions_display_activity);

        // Counted for the home screen's interstitial threshold.
        DatabaseOperation databaseOperation = new DatabaseOperation(this);
        databaseOperation.open();
        databaseOperation.incrementAllQuestionsLaunchedCounter();
        databaseOperation.close();

        // The caller must supply the AllQuestions extra, and the list's order sets the row
        // numbers.
        ArrayList<QuestionBean> questions = getIntent().getExtras().getParcelableArrayList("AllQuestions");
        List<String> items = new ArrayList<>();
        for (int i = 0; i < questions.size(); i++) {
            QuestionBean question = questions.get(i);
            // Rows count from 1, so index 0 reads "1. " and then its options, with the answer and
            // explanation on the following lines.
            items.add((i + 1) + ". " + SwipeQuestionActivity.questionWithOptions(question) + "\n"
                    + SwipeQuestionActivity.answerWithExplanation(question));
        }
        ListView allQuestionsList = findViewById(R.id.allQuestionsList);
        allQuestionsList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, items));
    }
}
