/*
 * Runs one mock exam over questions passed in as parcelable extras, showing one question at a time
 * on four option buttons. Each tap goes through verifyAnswer: single-answer questions are judged
 * on the first tap, while multi-answer questions collect taps in selectedOptions until there are
 * as many as the answer list holds. After judging, the buttons are coloured, a sound plays unless
 * muted, and goNext is posted 2.5 s later (after playback when sound is on). goNext advances
 * currentIndex and either loads the next question through setQuestionDetails or saves the score
 * and opens QuizScoreActivity, with isNextQuestionChanged making sure the timer and the Next
 * button advance only once per question. Back asks for confirmation and up does not; both return
 * to MockQuizGridActivity with the user state.
 */
package com.lanlato.lifeintheuktest.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lanlato.lifeintheuktest.R;
import com.lanlato.lifeintheuktest.bean.QuestionBean;
import com.lanlato.lifeintheuktest.bean.SelectedOptionBean;
import com.lanlato.lifeintheuktest.dbhelper.DatabaseOperation;
import com.lanlato.lifeintheuktest.helper.AdRequestHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class QuizActivity extends AppCompatActivity {

    /**
     * Filled with the 1-based position and the total, so index 0 of 24 questions shows "1 of 24".
     */
    private static final String QUESTION_SEQUENCE_FORMAT = "%d of %d";

    private FirebaseAnalytics fbAnalytics;

    private DatabaseOperation databaseOperation;

    private Button nextQuestionButton;
    private Button optionButton1;
    private Button optionButton2;
    private Button optionButton3;
    private Button optionButton4;
    private ImageView onOffVolumeView;
    private TextView answerSelectionHintTextView;
    private TextView serialNumberView;
    private TextView questionTextView;
    private TextView questionSubTextView;

    private ArrayList<QuestionBean> quizQuestionList;

    /**
     * Mock exam number; it appears in the title, the analytics event name and the stored score
     * row.
     */
    private int quizNo;

    /**
     * Zero-based index into quizQuestionList; it starts at the field default of 0.
     */
    private int currentIndex;
    private int totalQuestions;
    private int totalCorrectAnswers;
    private int totalWrongAnswers;
    private int userId;
    private String userName;
    private int totalScore;
    private boolean offVolume;
    private boolean isRandom;
    private int totalQuizCount;

    /**
     * Single answer taken from getAnswer, compared case-insensitively with option texts only when
     * the question has no answer list.
     */
    private String correctAnswer;

    private QuestionBean currentQuestion;

    /**
     * Set by goNext once it advances and cleared by setQuestionDetails, so a second posted goNext
     * for the same question does nothing.
     */
    private boolean isNextQuestionChanged;

    private MediaPlayer rightPlayer;
    private MediaPlayer wrongPlayer;

    private AdView mAdView;

    /**
     * Taps recorded for the current question; it is null between questions and created lazily on
     * the first tap.
     */
    private List<SelectedOptionBean> selectedOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.quiz_activity);
        mAdView = findViewById(R.id.adView);

        AdRequest adRequest = AdRequestHelper.buildAdRequest();
        mAdView.loadAd(adRequest);

        fbAnalytics = FirebaseAnalytics.getInstance(QuizActivity.this);

        databaseOperation = new DatabaseOperation(this);
        databaseOperation.open();
        // Incremented on every onCreate before the questions are checked, so the counter also
        // rises when too few questions arrive.
        databaseOperation.incrementTotalQuizCompletedCounter();
        databaseOperation.close();

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        userId = extras.getInt("UserId");
        userName = extras.getString("UserName");
        totalScore = extras.getInt("TotalScore");
        quizNo = extras.getInt("MockQuizNumber");
        offVolume = extras.getBoolean("VolumeOff");
        isRandom = extras.getBoolean("RandomQuestions");
        totalQuizCount = extras.getInt("TotalMockQuizCount");

        // May be null when the extra is missing; the size check below handles that case.
        quizQuestionList = extras.getParcelableArrayList("QuizQuestions");

        String appBarTitle = String.format("Mock Exam %d", quizNo);
        if(getSupportActionBar() != null) {
            getSupportActionBar().setTitle(appBarTitle);
        }

        // Runs after the extras are read, so the stored preference values (default false) replace
        // the VolumeOff and RandomQuestions extras.
        getUserSettingsFromSharedPreferences();

        optionButton1 = findViewById(R.id.option1);
        optionButton2 = findViewById(R.id.option2);
        optionButton3 = findViewById(R.id.option3);
        optionButton4 = findViewById(R.id.option4);
        onOffVolumeView = findViewById(R.id.onOffVolume);
        nextQuestionButton = findViewById(R.id.nextQuestion);
        serialNumberView = findViewById(R.id.serialNumber);
        questionTextView = findViewById(R.id.questionText);
        answerSelectionHintTextView = findViewById(R.id.answerSelectionHintText);

        // Makes the hardware volume keys adjust the media stream while this screen is shown.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        rightPlayer = MediaPlayer.create(this, R.raw.right);
        wrongPlayer = MediaPlayer.create(this, R.raw.wrong);

        // A true offVolume shows the volume_on icon and false shows volume_off; goOnOffVolume
        // keeps the same mapping when toggling.
        if(offVolume) {
            onOffVolumeView.setImageResource(R.drawable.volume_on);
        } else {
            onOffVolumeView.setImageResource(R.drawable.volume_off);
        }

        // A quiz needs at least 24 questions. With fewer, or a null list, the count is shown in a
        // toast (20 questions gives "Total Questions retrieved are 20") and all four options are
        // disabled, so verifyAnswer cannot run with a null currentQuestion.
        if(quizQuestionList != null && quizQuestionList.size() >= 24) {
            totalQuestions = quizQuestionList.size();
            currentQuestion = quizQuestionList.get(currentIndex);
            setQuestionDetails();
        } else {
            totalQuestions = quizQuestionList == null ? 0 : quizQuestionList.size();

            Toast.makeText(this, String.format("Total Questions retrieved are %d", totalQuestions), Toast.LENGTH_SHORT).show();

            optionButton1.setEnabled(false);
            optionButton2.setEnabled(false);
            optionButton3.setEnabled(false);
            optionButton4.setEnabled(false);
        }

        //log event in Firebase
        Bundle quizLog = new Bundle();
        // The event name embeds the quiz number, for example "Mock_Quiz_3_Started", and the bundle
        // is sent empty.
        fbAnalytics.logEvent("Mock_Quiz_" + quizNo + "_Started", quizLog);
    }

    /**
     * Advances only if this question has not already been advanced and Next is visible, which
     * verifyAnswer sets once the answer has been judged. With 24 questions, answering index 23
     * moves currentIndex to 24 and opens the score page; isNextQuestionChanged then stays true, so
     * later posts do nothing.
     */
    private Runnable goNext = new Runnable() {
        @Override
        public void run() {
            if (!isNextQuestionChanged) {
                if (nextQuestionButton.getVisibility() == View.VISIBLE) {
                    currentIndex++;
                    isNextQuestionChanged = true;
                    if (currentIndex < totalQuestions) {
                        currentQuestion = quizQuestionList.get(currentIndex);
                        setQuestionDetails();
                    } else {
                        updateScoreAndDisplayScorePage();
                    }
                }

            }
        }
    };

    /**
     * Maps the tapped button id to that option's text. An id outside the four buttons leaves
     * buttonId 0 and the option null.
     */
    private void addToSelectedOptions(View view) {
        if (selectedOptions == null) {
            selectedOptions = new ArrayList<>();
        }

        String option = null;
        int buttonId = 0;
        if (view.getId() == R.id.option1) {
            option = currentQuestion.getOption1();
            buttonId = R.id.option1;
        } else if (view.getId() == R.id.option2) {
            option = currentQuestion.getOption2();
            buttonId = R.id.option2;
        } else if (view.getId() == R.id.option3) {
            option = currentQuestion.getOption3();
            buttonId = R.id.option3;
        } else if (view.getId() == R.id.option4) {
            option = currentQuestion.getOption4();
            buttonId = R.id.option4;
        }

        SelectedOptionBean selectedOptionBean = new SelectedOptionBean(buttonId, option);
        selectedOptions.add(selectedOptionBean);
    }

    /**
     * With an answer list of size n, the first n-1 taps only disable the tapped button and return,
     * and the nth tap is judged. For a list of two, tap one leaves one selection (less than 2) and
     * returns, while tap two reaches areCorrectAnswers. A list of size 1 is judged on the first
     * tap through areCorrectAnswers, and a null list is judged through correctAnswer.
     */
    public void verifyAnswer(View view) {

        addToSelectedOptions(view);

        if(currentQuestion.getAnswerList() != null && currentQuestion.getAnswerList().size() > selectedOptions.size()) {
            view.setEnabled(false);
            return;
        } else if(currentQuestion.getAnswerList() == null) {
            SelectedOptionBean selectedOption = selectedOptions.get(0);

            Button selected = findViewById(selectedOption.getButtonId());
            if(correctAnswer.equalsIgnoreCase(selectedOption.getSelectedOption())) {
                selected.setBackgroundResource(R.drawable.rectangle_button_green_border);

                totalCorrectAnswers++;

                jumpToNextQuestionAfterRightPlayer(view);
            } else {
                selected.setBackgroundResource(R.drawable.rectangle_button_red_border);

                // The correct option is located by matching button text case-insensitively, and
                // only the first matching button is marked.
                if (correctAnswer.equalsIgnoreCase(optionButton1.getText().toString())) {
                    optionButton1.setBackgroundResource(R.drawable.rectangle_button_green_border);
                } else if (correctAnswer.equalsIgnoreCase(optionButton2.getText().toString())) {
                    optionButton2.setBackgroundResource(R.drawable.rectangle_button_green_border);
                } else if (correctAnswer.equalsIgnoreCase(optionButton3.getText().toString())) {
                    optionButton3.setBackgroundResource(R.drawable.rectangle_button_green_border);
                } else if (correctAnswer.equalsIgnoreCase(optionButton4.getText().toString())) {
                    optionButton4.setBackgroundResource(R.drawable.rectangle_button_green_border);
                }

                totalWrongAnswers++;

                jumpToNextQuestionAfterWrongPlayer(view);
            }
        } else {
            if(areCorrectAnswers(selectedOptions)) {
                for(SelectedOptionBean selectedOption : selectedOptions) {
                    Button selected = findViewById(selectedOption.getButtonId());
                    selected.setBackgroundResource(R.drawable.rectangle_button_green_border);
                }

                totalCorrectAnswers++;

                jumpToNextQuestionAfterRightPlayer(view);
            } else {
                for(SelectedOptionBean selectedOption : selectedOptions) {
                    Button selected = findViewById(selectedOption.getButtonId());
                    selected.setBackgroundResource(R.drawable.rectangle_button_red_border);
                }

                // Runs after the red pass, so in a half-right attempt (one correct and one wrong
                // pick) the correct pick is repainted green and only the wrong one stays red.
                for(String answer : currentQuestion.getAnswerList()) {
                    if (answer.equalsIgnoreCase(optionButton1.getText().toString())) {
                        optionButton1.setBackgroundResource(R.drawable.rectangle_button_green_border);
                    } else if (answer.equalsIgnoreCase(optionButton2.getText().toString())) {
                        optionButton2.setBackgroundResource(R.drawable.rectangle_button_green_border);
                    } else if (answer.equalsIgnoreCase(optionButton3.getText().toString())) {
                        optionButton3.setBackgroundResource(R.drawable.rectangle_button_green_border);
                    } else if (answer.equalsIgnoreCase(optionButton4.getText().toString())) {
                        optionButton4.setBackgroundResource(R.drawable.rectangle_button_green_border);
                    }
                }

                totalWrongAnswers++;

                jumpToNextQuestionAfterWrongPlayer(view);
            }
        }

        // Reached only after a judgement; showing Next also satisfies goNext's visibility check.
        optionButton1.setEnabled(false);
        optionButton2.setEnabled(false);
        optionButton3.setEnabled(false);
        optionButton4.setEnabled(false);
        nextQuestionButton.setVisibility(View.VISIBLE);
    }

    /**
     * Sizes must match first; then each selection must be in the answer list. List.contains uses
     * equals, so this match is case-sensitive, unlike the equalsIgnoreCase used for highlighting.
     */
    private boolean areCorrectAnswers(List<SelectedOptionBean> selectedOptions) {
        if(currentQuestion.getAnswerList().size() != selectedOptions.size()) {
            return false;
        }

        for(SelectedOptionBean selectedOption : selectedOptions) {
            String selected = selectedOption.getSelectedOption();
            if(!currentQuestion.getAnswerList().contains(selected)) {
                return false;
            }
        }

        return true;
    }

    /**
     * When muted, goNext is posted after 2500 ms. Otherwise the sound starts and goNext is posted
     * 2500 ms after playback completes, and each call replaces the player's completion listener.
     */
    private void jumpToNextQuestionAfterRightPlayer(View selectedOptionButton) {
        if(offVolume) {
            selectedOptionButton.postDelayed(goNext, 2500L);
        } else {
            rightPlayer.start();
            rightPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer player) {
                    selectedOptionButton.postDelayed(goNext, 2500L);
                }

            });
        }
    }

    private void jumpToNextQuestionAfterWrongPlayer(View selectedOptionButton) {
        if(offVolume) {
            selectedOptionButton.postDelayed(goNext, 2500L);
        } else {
            wrongPlayer.start();
            wrongPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer player) {
                    selectedOptionButton.postDelayed(goNext, 2500L);
                }

            });
        }
    }

    /**
     * Resets all per-question state: selections, the expected answer, the counter text, the button
     * backgrounds and the hint. A list of 3 answers shows " Please select 3 answers". Options 3
     * and 4 are hidden and disabled when blank (null or whitespace), while 1 and 2 are always
     * enabled. isNextQuestionChanged is cleared last so goNext can fire again.
     */
    public void setQuestionDetails() {
        selectedOptions = null;

        correctAnswer = currentQuestion.getAnswer();

        int currentSerialNumber = currentIndex + 1;

        String questionSequence = String.format(QUESTION_SEQUENCE_FORMAT, currentSerialNumber, totalQuestions);

        serialNumberView.setText(questionSequence);
        optionButton1.setBackgroundResource(R.drawable.rectangle_white_option_border);
        optionButton2.setBackgroundResource(R.drawable.rectangle_white_option_border);
        optionButton3.setBackgroundResource(R.drawable.rectangle_white_option_border);
        optionButton4.setBackgroundResource(R.drawable.rectangle_white_option_border);

        if (currentQuestion.getAnswerList() != null && currentQuestion.getAnswerList().size() > 1) {
            int selectionSize = currentQuestion.getAnswerList().size();
            answerSelectionHintTextView.setText(String.format(" Please select %d answers", selectionSize));
            answerSelectionHintTextView.setVisibility(View.VISIBLE);
        } else {
            answerSelectionHintTextView.setVisibility(View.INVISIBLE);
        }


        questionTextView.setText(currentQuestion.getQuestionText());

        optionButton1.setText(currentQuestion.getOption1());
        optionButton2.setText(currentQuestion.getOption2());
        optionButton3.setText(currentQuestion.getOption3());
        optionButton4.setText(currentQuestion.getOption4());

        optionButton1.setEnabled(true);
        optionButton2.setEnabled(true);

        if(StringUtils.isNotBlank(currentQuestion.getOption3())) {
            optionButton3.setEnabled(true);
            optionButton3.setVisibility(View.VISIBLE);
        } else {
            optionButton3.setEnabled(false);
            optionButton3.setVisibility(View.INVISIBLE);
        }

        if(StringUtils.isNotBlank(currentQuestion.getOption4())) {
            optionButton4.setEnabled(true);
            optionButton4.setVisibility(View.VISIBLE);
        } else {
            optionButton4.setEnabled(false);
            optionButton4.setVisibility(View.INVISIBLE);
        }

        nextQuestionButton.setVisibility(View.GONE);
        isNextQuestionChanged = false;
    }

    /**
     * Posts with zero delay. The goNext guard means a tap on Next and the pending auto-advance
     * timer still move forward only once.
     */
    public void goNextQuestion(View view) {
        view.postDelayed(goNext, 0);
    }

    /**
     * Toggles only the in-memory flag; it is not written back to SharedPreferences here. It
     * affects later jump calls and is passed on in extras.
     */
    public void goOnOffVolume(View view) {
        if (offVolume) {
            onOffVolumeView.setImageResource(R.drawable.volume_off);
            offVolume = false;
        } else {
            onOffVolumeView.setImageResource(R.drawable.volume_on);
            offVolume = true;
        }
    }

    /**
     * Saves only when at least one question was judged, and the score is the correct count; 18
     * right of 24 stores updateUserScore(userId, quizNo, 18, 24). With nothing answered, 0 is sent
     * and the database is not touched. This activity is not finished here.
     */
    private void updateScoreAndDisplayScorePage() {
        int totalScoreThisQuiz = 0;
        if (this.totalCorrectAnswers > 0 || this.totalWrongAnswers > 0) {
            totalScoreThisQuiz = this.totalCorrectAnswers;

            this.databaseOperation.open();
            this.databaseOperation.updateUserScore(userId, quizNo, totalScoreThisQuiz, totalQuestions);
            this.databaseOperation.close();
        }

        Intent intent = new Intent(QuizActivity.this, QuizScoreActivity.class);
        intent.putExtra("QuizScore", totalScoreThisQuiz);
        intent.putExtra("UserId", userId);
        intent.putExtra("UserName", userName);
        intent.putExtra("TotalScore", totalScore);
        intent.putExtra("MockQuizNumber", quizNo);
        intent.putExtra("TotalQuestion", totalQuestions);
        intent.putExtra("TotalMockQuizCount", totalQuizCount);

        intent.putExtra("VolumeOff", offVolume);
        intent.putExtra("RandomQuestions", isRandom);

        // Forwards the same question list so the score screen receives it along with the other
        // quiz state.
        intent.putParcelableArrayListExtra("QuizQuestions", quizQuestionList);
        startActivity(intent);
    }

    public void goExitQuiz(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Yes clears the task and opens the grid with the user state; No does nothing beyond the
        // dialog's own dismissal.
        new AlertDialog.Builder(this)
                .setMessage("Do you want to leave Quiz?")
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(QuizActivity.this, MockQuizGridActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                        intent.putExtra("UserId", userId);
                        intent.putExtra("UserName", userName);
                        intent.putExtra("TotalScore", totalScore);
                        intent.putExtra("VolumeOff", offVolume);
                        intent.putExtra("RandomQuestions", isRandom);
                        intent.putExtra("TotalMockQuizCount", totalQuizCount);

                        startActivity(intent);
                        finish();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }

    private void getUserSettingsFromSharedPreferences() {
        // Private preferences file that supplies the volume and random-question settings.
        SharedPreferences sharedPreferences = getSharedPreferences("SAVING", MODE_PRIVATE);
        offVolume = sharedPreferences.getBoolean("VolumeOff", false);
        isRandom = sharedPreferences.getBoolean("RandomQuestions", false);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // No custom handling here; the up arrow is handled by onSupportNavigateUp.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up goes straight to the grid without the confirmation dialog that onBackPressed shows.
        goUp();
        return true;
    }

    private void goUp() {
        Intent intent = new Intent(this, MockQuizGridActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("UserId", userId);
        intent.putExtra("UserName", userName);
        intent.putExtra("TotalScore", totalScore);
        intent.putExtra("VolumeOff", offVolume);
        intent.putExtra("RandomQuestions", isRandom);
        intent.putExtra("TotalMockQuizCount", totalQuizCount);

        startActivity(intent);
        finish();
    }

    @Override
    public void onPause() {
        // The ad is paused before super.onPause and resumed after super.onResume.
        if(mAdView != null) {
            mAdView.pause();
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    public void onDestroy() {
        if(mAdView != null) {
            mAdView.destroy();
        }

        // Both players are released here, so no sound can start after this point.
        if(rightPlayer != null) {
            rightPlayer.release();
        }

        if(wrongPlayer != null) {
            wrongPlayer.release();
        }

        super.onDestroy();
    }
}
