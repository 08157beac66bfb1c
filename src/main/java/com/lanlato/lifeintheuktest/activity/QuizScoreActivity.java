/*
 * Shows the result of a finished mock quiz and starts the next or the same quiz in QuizActivity,
 * sometimes with an interstitial advert shown first. The user details, scores, settings, quiz
 * number and questions arrive as intent extras, are held in fields, and are sent on as the same
 * extras to the next screen. Questions for another quiz come from CachingHelper, or from the
 * Firestore collection exams/examN when the cache has none; fetched questions are sorted, cached
 * and shuffled if needed. When an advert is loaded, the chosen quiz number is parked in the
 * "SAVING" shared preferences, and the advert's close callback reads it back to continue. onStart
 * loads an advert only after enough quizzes have been completed since the last advert.
 */
package com.lanlato.lifeintheuktest.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lanlato.lifeintheuktest.R;
import com.lanlato.lifeintheuktest.bean.QuestionBean;
import com.lanlato.lifeintheuktest.dbhelper.DatabaseOperation;
import com.lanlato.lifeintheuktest.helper.AdRequestHelper;
import com.lanlato.lifeintheuktest.helper.CachingHelper;
import com.lanlato.lifeintheuktest.helper.FirestorePathBuilder;
import com.lanlato.lifeintheuktest.helper.QuestionComparator;
import com.lanlato.lifeintheuktest.helper.RandomDataHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.Locale;

public class QuizScoreActivity extends AppCompatActivity {
    private static final String YOU_SCORED_FORMAT = "You scored %d out of %d";
    private static final String YOU_HAVE_SCORED_LESS_THAN_REQUIRED_FORMAT = "Sorry, You have scored %d out of %d But minimum score to pass is %d, Please try again.";
    private static final String CONGRATS_MESSAGE_FORMAT = "Congratulations !!! You passed the mock exam and have scored %d out of %d";
    private static final String QUIZ_SCORE_FORMAT = "Your Quiz Score is : %d/%d";
    private static final String EXAMS_PATH = "exams";
    /**
     * Pass mark as a whole percentage; it is applied with integer division, so fractional
     * thresholds round down.
     */
    private static final int MINIMUM_PASS_PERCENTAGE = 75; // 75 %
    private int score;
    private int totalQuestions;
    private Button playAgainButton;
    /**
     * One-based mock quiz number; nextQuiz wraps it back to 1 after totalQuizCount.
     */
    private int quizNo;
    private int totalQuizCount;
    private String userName;
    private int userId;
    private int totalScore;
    private boolean isRandom;
    private boolean offVolume;
    private CollectionReference examQuestionsCollectionReference;
    private DocumentReference examsDocumentReference;
    private FirebaseFirestore firestoreDb;
    private ImageView certificateImageView ;
    private TextView congratsTextView;
    private CollectionReference mockQuizReference;
    /**
     * Questions of the quiz just taken, as received from the extras; playAgain reuses and may
     * reshuffle them, and a Firestore fetch in nextQuiz overwrites them.
     */
    private ArrayList<QuestionBean> quizQuestionList;
    private DatabaseOperation databaseOperation;
    /**
     * Number of completed quizzes needed before an interstitial is requested; onStart treats 0 as
     * 2.
     */
    private int quizCountAdvertLoad;
    /**
     * Completed-quiz counter read from the database in onStart and compared with
     * quizCountAdvertLoad.
     */
    private int totalQuizLaunched;
    private InterstitialAd interstitialAd;
    private FirebaseAnalytics fbAnalytics;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quiz_score_activity);

        //for set action bar
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Mock Quiz Score");
        }

        //banner advert
        mAdView = findViewById(R.id.adView);
        // The banner uses AdRequestHelper's request, while the interstitial builds a plain
        // AdRequest in loadInterstitialAd.
        AdRequest adRequest = AdRequestHelper.buildAdRequest();
        mAdView.loadAd(adRequest);

        //Advert
        defineInterstitialAdvert();

        //analytics
        fbAnalytics = FirebaseAnalytics.getInstance(this);

        //assign firestore path
        String pathStr = FirestorePathBuilder.buildBasePath(this);
        databaseOperation = new DatabaseOperation(this);
        firestoreDb = FirebaseFirestore.getInstance();
        //number of completed quizzes after which the advert is loaded
        quizCountAdvertLoad = CachingHelper.getMockQuizCountAdvertLoadFromCache();

        // pathStr comes from FirestorePathBuilder, and every exam collection is resolved under its
        // "exams" document.
        mockQuizReference = firestoreDb.collection(pathStr);
        examsDocumentReference = this.mockQuizReference.document(EXAMS_PATH);

        //From intent extras
        Bundle bundle = getIntent().getExtras();
        // The keys read here are the same ones that nextQuiz, playAgain and onAdClosed write when
        // launching QuizActivity, so the screens pass them around in a loop.
        userId = bundle.getInt("UserId");
        userName = bundle.getString("UserName");
        totalScore = bundle.getInt("TotalScore"); // total score is cumulative score
        score = bundle.getInt("QuizScore"); //current score
        offVolume = bundle.getBoolean("VolumeOff");
        isRandom = bundle.getBoolean("RandomQuestions");
        quizNo = bundle.getInt("MockQuizNumber");
        totalQuestions = bundle.getInt("TotalQuestion");
        totalQuizCount = bundle.getInt("TotalMockQuizCount");
        quizQuestionList = bundle.getParcelableArrayList("QuizQuestions");
        //add score to total score
        totalScore += score;

        congratsTextView = findViewById(R.id.congrats);
        certificateImageView = findViewById(R.id.certificateImage);
        playAgainButton = findViewById(R.id.playAgainButton);

        // For example, 24 questions need 24*75/100 = 18 correct; 10 questions give 750/100 = 7,
        // because the .5 is dropped.
        int minimumRequiredPassScore = (totalQuestions * MINIMUM_PASS_PERCENTAGE) / 100;
        if (score >= minimumRequiredPassScore) {
            certificateImageView.setImageResource(R.drawable.certificate_pass);
            final String congratsMessage = String.format(CONGRATS_MESSAGE_FORMAT, score, totalQuestions);
            congratsTextView.setText(congratsMessage);

            //text view with fade animation
            Animation fadeAnimation = new AlphaAnimation(0.0f, 1.0f) ;
            fadeAnimation.setDuration(800);
            fadeAnimation.setStartOffset(20);
            fadeAnimation.setRepeatMode(Animation.REVERSE);
            fadeAnimation.setRepeatCount(Animation.INFINITE);
            congratsTextView.startAnimation(fadeAnimation);
        } else {
            certificateImageView.setImageResource(R.drawable.certificate_fail);
            // A failed attempt relabels the play-again button, but it still calls playAgain.
            playAgainButton.setText(getResources().getString(R.string.tryAgain));
            String message = String.format(YOU_HAVE_SCORED_LESS_THAN_REQUIRED_FORMAT, score, totalQuestions,minimumRequiredPassScore) ;
            congratsTextView.setText(message);
        }

        final TextView quizScoreTextView = findViewById(R.id.quizScoreText);
        quizScoreTextView.setText(String.format(YOU_SCORED_FORMAT, score, totalQuestions));

        final TextView categoryTitle = findViewById(R.id.categoryTitle);
        final String catTitle = String.format("Mock Exam %d", quizNo);
        categoryTitle.setText(catTitle);

    }

    /**
     * Button click handler that moves on to the following quiz. It first advances quizNo; then it
     * either hands off to the advert or launches QuizActivity directly with cached or fetched
     * questions.
     */
    public void nextQuiz(View view) {
        Bundle params = new Bundle();
        //log_event name
        fbAnalytics.logEvent("Next_Quiz", params);

        // For example, with totalQuizCount 5, quiz 5 becomes 6, which is above 5, so it wraps to
        // 1.
        quizNo = (quizNo + 1);

        if (quizNo > totalQuizCount) {
            quizNo = 1;
        }

        //show advertisement
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            saveSelectedQuizNumberIntoSharedPreference(quizNo);
            showInterstitialAd();
        } else {
            final Intent i = new Intent(QuizScoreActivity.this, QuizActivity.class);
            //pass to next activity
            i.putExtra("UserId", userId);
            i.putExtra("UserName", userName) ;
            i.putExtra("TotalScore", totalScore);
            i.putExtra("MockQuizNumber", quizNo);
            i.putExtra("TotalMockQuizCount", totalQuizCount) ;
            i.putExtra("RandomQuestions", isRandom);
            i.putExtra("VolumeOff", offVolume);

            // A null or empty cache result both count as a miss and trigger a Firestore read.
            ArrayList<QuestionBean> questionList = CachingHelper.getQuestionsForQuiz(quizNo);
            if (questionList == null || questionList.isEmpty()) {
                // Locale.US keeps the digits ASCII so the collection name is e.g. "exam3" under
                // any device locale.
                String examTitle = String.format(Locale.US, "exam%d", quizNo);
                examQuestionsCollectionReference = examsDocumentReference.collection(examTitle);
                examQuestionsCollectionReference.get().addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                        // The documents are mapped to QuestionBean and stored in the field,
                        // replacing the list of the quiz just taken.
                        quizQuestionList = (ArrayList<QuestionBean>) queryDocumentSnapshots.toObjects(QuestionBean.class);
                        ArrayList<QuestionBean> sortedQuiz = QuestionComparator.sortQuestions(quizQuestionList);
                        // The cache keeps the sorted order; shuffling is applied only to the list
                        // sent to QuizActivity.
                        CachingHelper.addToCache(quizNo, sortedQuiz);
                        i.putParcelableArrayListExtra("QuizQuestions", isRandom ? RandomDataHelper.randomise(sortedQuiz) : sortedQuiz);
                        startActivity(i);
                    }
                });

                examQuestionsCollectionReference.get().addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // On failure only a toast is shown and no activity is started, so the user
                        // stays on this screen.
                        e.printStackTrace();
                        Toast.makeText(QuizScoreActivity.this, "Error in retrieving questions " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                // Shuffled when set, on this cached path as on the Firestore path.
                if (isRandom) { // if random then question should be shuffled
                    questionList = RandomDataHelper.randomise(questionList);
                }
                i.putParcelableArrayListExtra("QuizQuestions", questionList);

                startActivity(i);
            }
        }
    }

    /**
     * Button click handler that repeats the same quiz number with the questions received in the
     * extras, not re-read from the cache or Firestore.
     */
    public void playAgain(View view) {
        Bundle params = new Bundle();
        //log_event name
        fbAnalytics.logEvent("Quiz_Again", params);

        if (interstitialAd != null && interstitialAd.isLoaded()) {
            // The number saved is the current quiz, not the next one, so onAdClosed restarts this
            // quiz; there, its questions come from the cache or Firestore.
            saveSelectedQuizNumberIntoSharedPreference(quizNo);
            showInterstitialAd();
        } else {
            if (isRandom){// question should be randomised
                // The reshuffled list replaces the field, so each further replay shuffles again.
                quizQuestionList = RandomDataHelper.randomise(quizQuestionList) ;
            }
            final Intent i = new Intent(QuizScoreActivity.this, QuizActivity.class);
            //pass to next activity
            i.putExtra("UserId", userId);
            i.putExtra("UserName", userName);
            i.putExtra("TotalScore", totalScore);
            i.putExtra("RandomQuestions", isRandom);
            i.putExtra("VolumeOff", offVolume);
            i.putExtra("MockQuizNumber", quizNo);
            i.putExtra("TotalMockQuizCount", totalQuizCount) ;
            i.putParcelableArrayListExtra("QuizQuestions", quizQuestionList);
            startActivity(i);
        }
    }

    /**
     * Shows the advert if it is ready; otherwise it only requests one and does not navigate, so
     * the click has no visible effect.
     */
    public void showInterstitialAd() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            loadInterstitialAd();
        }
    }

    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Creates the interstitial and its listener, which must exist before onStart calls
     * loadInterstitialAd. Most callbacks just log analytics events, while onAdClosed carries out
     * the navigation that nextQuiz and playAgain deferred.
     */
    private void defineInterstitialAdvert() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Bundle bundle = new Bundle();
                fbAnalytics.logEvent("Advert_Loading_Failed", bundle);
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
                Bundle bundle = new Bundle();
                fbAnalytics.logEvent("Advert_Opened", bundle);
            }

            @Override
            public void onAdClicked() {
                Bundle bundle = new Bundle();
                fbAnalytics.logEvent("Advert_got_Clicked", bundle);
            }

            @Override
            public void onAdLeftApplication() {
                Bundle bundle = new Bundle();
                fbAnalytics.logEvent("Advert_Left_App", bundle);
            }

            @Override
            public void onAdClosed() {
                Bundle bundle = new Bundle();
                fbAnalytics.logEvent("Advert_Closed", bundle);
                //reset quiz completed counter to zero
                databaseOperation.open();
                databaseOperation.resetTotalQuizCompletedCounter();
                databaseOperation.close();
                // Returns 0 when nothing was saved. A quiz missing from the cache is fetched from
                // Firestore as in nextQuiz.
                final int quizNumberSavedInSharedPreference = retrieveSelectedQuizNumberFromSharedPreference();
                //proceed from here
                final Intent i = new Intent(QuizScoreActivity.this.getApplicationContext(), QuizActivity.class);
                //pass to next activity
                i.putExtra("UserId", userId);
                i.putExtra("UserName", userName);
                i.putExtra("TotalScore", totalScore);
                i.putExtra("RandomQuestions", isRandom);
                i.putExtra("VolumeOff", offVolume);
                // If nothing was saved this is 0, and the cache lookup and the collection name
                // "exam0" use that same number.
                i.putExtra("MockQuizNumber", quizNumberSavedInSharedPreference);
                i.putExtra("TotalMockQuizCount", totalQuizCount) ;
                //supply questions
                ArrayList<QuestionBean> quizQuestionList = CachingHelper.getQuestionsForQuiz(quizNumberSavedInSharedPreference);
                if (quizQuestionList != null && !quizQuestionList.isEmpty()) {
                    //apply randomisation
                    if (isRandom) {
                        quizQuestionList = RandomDataHelper.randomise(quizQuestionList);
                    }
                    i.putParcelableArrayListExtra("QuizQuestions", quizQuestionList);
                    startActivity(i);
                }else{
                    examsDocumentReference.collection(String.format(Locale.US, "exam%d", quizNumberSavedInSharedPreference)).get()
                            .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                                @Override
                                public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                                    ArrayList<QuestionBean> sortedQuiz = QuestionComparator.sortQuestions((ArrayList<QuestionBean>) queryDocumentSnapshots.toObjects(QuestionBean.class));
                                    CachingHelper.addToCache(quizNumberSavedInSharedPreference, sortedQuiz);
                                    i.putParcelableArrayListExtra("QuizQuestions", isRandom ? RandomDataHelper.randomise(sortedQuiz) : sortedQuiz);
                                    startActivity(i);
                                }
                            })
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    Toast.makeText(QuizScoreActivity.this,"Problem occurred in retrieving questions",Toast.LENGTH_SHORT).show();
                                }
                            });
                }

            }
        });
    }

    /**
     * Stores the quiz number for onAdClosed in the "SAVING" file, which SettingsActivity also
     * writes. apply() updates the in-memory preferences at once and writes to disk in the
     * background, so the later read sees the value.
     */
    private void saveSelectedQuizNumberIntoSharedPreference(int quizNo) {
        SharedPreferences sharedPreferences = getSharedPreferences("SAVING", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("mockQuizNumber", quizNo);
        editor.apply();
    }

    private int retrieveSelectedQuizNumberFromSharedPreference() {
        // SAVING is key of shared preference
        SharedPreferences sharedPreferences = getSharedPreferences("SAVING", MODE_PRIVATE);
        return sharedPreferences.getInt("mockQuizNumber", 0); // 0 is default value, when nothing is saved
    }

    /**
     * Reads the completed-quiz counter each time the screen starts, so returning to it can trigger
     * an advert load too.
     */
    @Override
    public void onStart(){
        super.onStart();
        //get total quiz completed so advert is only loaded after enough quizzes
        databaseOperation.open();
        totalQuizLaunched = databaseOperation.retrieveTotalQuizCompletedCounter();
        databaseOperation.close();

        if (quizCountAdvertLoad == 0) {
            quizCountAdvertLoad = 2;
        }

        // For example, with a threshold of 2 and a counter of 1 no advert loads, while a counter
        // of 2 or 3 loads one; a negative threshold never loads.
        if (quizCountAdvertLoad > 0 && quizCountAdvertLoad <= totalQuizLaunched) {
            //load advert
            loadInterstitialAd();
        }
    }

    @Override
    public void onBackPressed(){
        // NEW_TASK with CLEAR_TASK empties the back stack, so the grid becomes the only screen. No
        // quiz number or questions are forwarded.
        final Intent intent = new Intent(this, MockQuizGridActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);// important
        intent.putExtra("UserId", userId);
        intent.putExtra("UserName", userName) ;
        intent.putExtra("TotalScore", totalScore);
        intent.putExtra("RandomQuestions",isRandom) ;
        intent.putExtra("VolumeOff",offVolume) ;
        intent.putExtra("TotalMockQuizCount",totalQuizCount) ;

        startActivity(intent);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs on every finish, including the one in onBackPressed, so leaving always slides out
        // to the right.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onPause() {
        // The banner may be null if the layout has no adView, hence the checks in every lifecycle
        // hook.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }
}
