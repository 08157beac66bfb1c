package com.lanlato.lifeintheuktest.activity;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lanlato.lifeintheuktest.R;
import com.lanlato.lifeintheuktest.bean.QuestionBean;
import com.lanlato.lifeintheuktest.dbhelper.DatabaseOperation;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;

/**
 * Flash cards: one question of the AllQuestions extra at a time. A tap shows the answer and its
 * explanation; a fling to the left goes to the next card, to the right to the previous one.
 */
public class SwipeQuestionActivity extends BackToHomeActivity {

    private static final String QUESTION_SEQUENCE_FORMAT = "%d of %d";

    private ArrayList<QuestionBean> questions;
    private int currentIndex;
    private TextView serialNumberView;
    private TextView questionTextView;
    private TextView answerTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.swipe_question_activity);

        // Counted for the home screen's interstitial threshold.
        DatabaseOperation databaseOperation = new DatabaseOperation(this);
        databaseOperation.open();
        databaseOperation.incrementSwipeCardsLaunchedCounter();
        databaseOperation.close();

        questions = getIntent().getExtras().getParcelableArrayList("AllQuestions");

        serialNumberView = findViewById(R.id.serialNumber);
        questionTextView = findViewById(R.id.questionText);
        answerTextView = findViewById(R.id.answerText);

        final GestureDetector gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                showQuestion(velocityX < 0 ? currentIndex + 1 : currentIndex - 1);
                return true;
            }
        });
        View questionCard = findViewById(R.id.questionCard);
        // A fling is consumed here; any other touch reaches the card's click listener.
        questionCard.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
        questionCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                answerTextView.setVisibility(View.VISIBLE);
            }
        });

        showQuestion(0);
    }

    /**
     * An index before the first card or past the last one leaves the current card.
     */
    private void showQuestion(int index) {
        if (index < 0 || index >= questions.size()) {
            return;
        }
        currentIndex = index;
        QuestionBean question = questions.get(index);
        serialNumberView.setText(String.format(QUESTION_SEQUENCE_FORMAT, index + 1, questions.size()));
        questionTextView.setText(questionWithOptions(question));
        answerTextView.setText(answerWithExplanation(question));
        answerTextView.setVisibility(View.INVISIBLE);
    }

    static String questionWithOptions(QuestionBean question) {
        StringBuilder text = new StringBuilder(question.getQuestionText());
        for (String option : new String[]{question.getOption1(), question.getOption2(), question.getOption3(), question.getOption4()}) {
            if (StringUtils.isNotBlank(option)) {
                text.append("\n- ").append(option);
            }
        }
        return text.toString();
    }

    /**
     * A multiple-answer question shows its answers as text, the others their one answer.
     */
    static String answerWithExplanation(QuestionBean question) {
        String answer = question.getAnswersAsText() != null ? question.getAnswersAsText() : question.getAnswer();
        return "Answer: " + answer + "\n" + question.getExplanationText();
    }
}
