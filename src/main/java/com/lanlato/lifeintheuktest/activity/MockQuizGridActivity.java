/*
 * Shows a grid of mock exams with the user's stored score for each, and starts the quiz screen for
 * the tapped exam. On create it reads the user fields from the launching intent, loads one score
 * row per exam from the local database, and reads the Random and Volume options from the "SAVING"
 * preferences. A tap either shows an already loaded interstitial advert first, or goes straight
 * on. The advert route parks the exam number in preferences and reads it back when the advert
 * closes. Both routes send cached questions when present; otherwise every exam is fetched from
 * Firestore and cached, and the tapped one is forwarded. onStart decides whether to load the
 * interstitial by comparing a completed-quiz counter with a cached threshold.
 */
package com.lanlato.lifeintheuktest.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lanlato.lifeintheuktest.R;
import com.lanlato.lifeintheuktest.adapter.MockQuizGridViewAdapter;
import com.lanlato.lifeintheuktest.bean.MockQuizGridDataBean;
import com.lanlato.lifeintheuktest.bean.MockScoreBean;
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
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MockQuizGridActivity extends AppCompatActivity {

    /**
     * One entry per exam in exam order; populateGridData reads exam N at index N - 1.
     */
    private List<MockScoreBean> mockScoreList;
    private int userId;
    private String userName;
    private int totalScore;
    private boolean offVolume;
    private GridView gridView;
    private boolean isRandom;
    private ProgressBar progressBar;
    private ProgressDialog progressDialog;
    /**
     * Built by the click handler or by onAdClosed before any Firestore fetch starts, because the
     * fetch success listener only adds the questions to it and starts it.
     */
    private Intent activityIntent;
    /**
     * 1-based number of the last tapped cell; the multi-exam fetch compares each exam number
     * against it to pick the list that goes into the intent.
     */
    private int quizNo;
    private InterstitialAd interstitialAd;
    /**
     * Number of exams, from the "TotalMockQuizCount" extra; it sizes the grid, the score rows
     * requested and the Firestore collections fetched (exam1 to examN).
     */
    private int totalQuizCount;
    /**
     * Number of completed quizzes at which onStart loads the interstitial; a cached 0 is treated
     * as 2.
     */
    private int quizCountAdvertLoad;

    private ArrayList<QuestionBean> questions;

    private static final String EXAMS_PATH = "exams";

    private View progressBarView;

    private static final String EMPTY = "";

    //Firebase Firestore references...
    private FirebaseFirestore firestoreDb;
    private CollectionReference mockQuizReference;
    /**
     * The "exams" document under the base collection; each exam's questions live in a
     * subcollection named "examN" beneath it.
     */
    private DocumentReference mocksDocumentReference;
    private CollectionReference examQuestionsCollectionReference;

    //Google Ads - Banner advert...
    private AdView mAdView;

    // Declaring a DatabaseOperations instance object...
    private DatabaseOperation databaseOperation = null;

    /**
     * Counter read from the database in onStart and reset to zero when the interstitial closes.
     */
    private int totalQuizLaunched;

    public FirebaseAnalytics fbAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mock_quiz_grid_activity);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Mock Quiz List");
        }

        //Defining AdView object.
        mAdView = findViewById(R.id.adView);

        //Building Advert Request for an AdView object...
        AdRequest adRequest = AdRequestHelper.buildAdRequest();
        //Loading advert to an AdView object...
        mAdView.loadAd(adRequest);

        defineInterstitialAdvert();

        String collectionPath = FirestorePathBuilder.buildBasePath(this);
        databaseOperation = new DatabaseOperation(this);

        firestoreDb = FirebaseFirestore.getInstance();
        fbAnalytics = FirebaseAnalytics.getInstance(this);

        // Read once here; onStart may replace a 0 with the default.
        quizCountAdvertLoad = CachingHelper.getMockQuizCountAdvertLoadFromCache();

        mockQuizReference = firestoreDb.collection(collectionPath);
        mocksDocumentReference = mockQuizReference.document(EXAMS_PATH);

        Bundle extras = getIntent().getExtras();

        // The extras bundle is used without a null check; getInt yields 0 for an absent key.
        userId = extras.getInt("UserId");
        userName = extras.getString("UserName");
        totalScore = extras.getInt("TotalScore");
        totalQuizCount = extras.getInt("TotalMockQuizCount");

        //Opening database connection...
        databaseOperation.open();
        //Retrieving all mock scores...
        mockScoreList = databaseOperation.retrieveAllMockScores(userId, totalQuizCount);
        //Closing database connection...
        databaseOperation.close();

        // Fills isRandom and offVolume, which every later launch path copies into the quiz intent.
        getUserSettingsFromSharedPreferences();

        List<MockQuizGridDataBean> mockQuizDetails = populateGridData(mockScoreList);

        MockQuizGridViewAdapter adapter = new MockQuizGridViewAdapter(this, R.layout.mock_quiz_grid_activity, mockQuizDetails);

        progressBar = findViewById(R.id.progressBar);
        progressBarView = findViewById(R.id.progressBarView);
        gridView = findViewById(R.id.quizGridView);

        gridView.setAdapter(adapter);

        // Not cancelable by the user, so only the fetch listeners, onBackPressed or onDestroy
        // close it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading, Please Wait ... ");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setProgress(0);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                // Grid positions are 0-based and exams are 1-based: the first cell gives quiz 1,
                // which maps to collection "exam1".
                quizNo = position + 1;

                // With a loaded advert, the quiz launch is deferred to onAdClosed. The number is
                // saved first because that listener reads it from preferences, not from this
                // field.
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    //Saving QuizNumber into Shared Preferences...
                    saveSelectedQuizNumberIntoSharedPreferences(quizNo);
                    showInterstitialAd();
                } else {
                    // No advert is ready, so the quiz is started directly.
                    activityIntent = new Intent(getApplicationContext(), QuizActivity.class);

                    //Sending user information to QuizActivity...
                    activityIntent.putExtra("UserId", userId);
                    activityIntent.putExtra("UserName", userName);
                    activityIntent.putExtra("TotalScore", totalScore);
                    activityIntent.putExtra("RandomQuestions", isRandom);
                    activityIntent.putExtra("VolumeOff", offVolume);
                    activityIntent.putExtra("MockQuizNumber", quizNo);
                    activityIntent.putExtra("TotalMockQuizCount", totalQuizCount);

                    //Retrieving questions per Quiz from Cache...
                    ArrayList<QuestionBean> cachedQuestions = CachingHelper.getQuestionsForQuiz(quizNo);

                    //If Cached questions not empty...
                    if (cachedQuestions != null && !cachedQuestions.isEmpty()) {
                        //If user checked - Random Questions in Settings activity...
                        if (isRandom) {
                            // Shuffled only when the Random Questions option is on; otherwise the
                            // sorted cached order is sent.
                            cachedQuestions = RandomDataHelper.randomise(cachedQuestions);
                        }
                        activityIntent.putParcelableArrayListExtra("QuizQuestions", cachedQuestions);
                        startActivity(activityIntent);
                    } else {
                        // On a cache miss all exams are fetched, not just the tapped one, so later
                        // taps on any exam can be served from the cache.
                        retrieveAllQuizFromFirebase();
                    }
                }
            }
        });
    }

    private void retrieveQuizFromFirebase() {
        progressDialog.show();
        final String examTitle = String.format(Locale.US, "exam%d", this.quizNo);
        examQuestionsCollectionReference = mocksDocumentReference.collection(examTitle);

        examQuestionsCollectionReference
                .get()
                .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                        questions = (ArrayList<QuestionBean>) queryDocumentSnapshots.toObjects(QuestionBean.class);
                        ArrayList<QuestionBean> sortedList = QuestionComparator.sortQuestions(questions);
                        CachingHelper.addToCache(quizNo, sortedList);
                        activityIntent.putParcelableArrayListExtra("QuizQuestions", isRandom ? RandomDataHelper.randomise(sortedList) : sortedList);
                        progressDialog.setProgress(100);
                        progressDialog.dismiss();
                        startActivity(activityIntent);
                    }
                });

        examQuestionsCollectionReference
                .get()
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        progressDialog.dismiss();
                        if ("RESOURCE_EXHAUSTED: Quota exceeded.".equalsIgnoreCase(e.getMessage())) {
                            Toast.makeText(MockQuizGridActivity.this, e.getMessage() + " Please retry after sometime.", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(MockQuizGridActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Issues one query per exam and waits for all of them with Tasks.whenAllSuccess, whose result
     * list follows the order of the input tasks. Position i therefore holds exam i + 1. If any
     * query fails, the combined task fails: nothing is cached, the dialog is dismissed, a toast is
     * shown and no activity starts.
     */
    private void retrieveAllQuizFromFirebase() {
        progressDialog.show();

        Task<List<QuerySnapshot>> getAllQuestions = Tasks.whenAllSuccess(this.getAllTasksForAllQuizzes());

        getAllQuestions.addOnSuccessListener(new OnSuccessListener<List<QuerySnapshot>>() {
            @Override
            public void onSuccess(List<QuerySnapshot> snapshotList) {
                // Local counter that shadows the field; it starts at 1 to match "exam1", the first
                // task. With 3 exams and exam 2 tapped, all three are cached and only the second
                // goes into the intent.
                int quizNo = 1;
                for (QuerySnapshot snapshot: snapshotList) {
                    ArrayList<QuestionBean> questionBeans = (ArrayList<QuestionBean>) snapshot.toObjects(QuestionBean.class);
                    ArrayList<QuestionBean> sortedList = QuestionComparator.sortQuestions(questionBeans);
                    //store in cache quiz one by one
                    CachingHelper.addToCache(quizNo, sortedList);
                    // Every exam is cached, but only the tapped exam's list goes into the intent,
                    // shuffled when set, as on the cached path.
                    if (quizNo == MockQuizGridActivity.this.quizNo) {
                        activityIntent.putParcelableArrayListExtra("QuizQuestions", isRandom ? RandomDataHelper.randomise(sortedList) : sortedList);
                    }
                    ++quizNo;
                }
                progressDialog.setProgress(100);
                progressDialog.dismiss();
                // Starts activityIntent as prepared by the caller, now holding the question list.
                startActivity(activityIntent);
            }
        });

        getAllQuestions.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                progressDialog.dismiss();
                // The quota message is matched against its full text, ignoring case; a match gets
                // a retry hint, and any other error gets a generic prefix.
                if ("RESOURCE_EXHAUSTED: Quota exceeded.".equalsIgnoreCase(e.getMessage())) {
                    Toast.makeText(MockQuizGridActivity.this, e.getMessage() + " Please retry after sometime.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(MockQuizGridActivity.this, "Error in retrieving questions " + e.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Builds one cell per exam from 1 to totalQuizCount, each with an empty subtitle. Requires
     * mockScores to hold at least totalQuizCount entries, or get throws. For example, with 2
     * exams, "Mock Exam 1" takes index 0 and "Mock Exam 2" takes index 1.
     */
    private List<MockQuizGridDataBean> populateGridData(List<MockScoreBean> mockScores) {
        List<MockQuizGridDataBean> list = new ArrayList<>();
        for (int examNo = 1; examNo <= this.totalQuizCount; ++examNo) {
            String examTitle = String.format("Mock Exam %d", examNo);
            MockScoreBean mockScore = mockScores.get(examNo - 1); //zero-based
            list.add(new MockQuizGridDataBean(examTitle, EMPTY, mockScore.getTotalScore(), mockScore.getPercentage()));
        }
        return list;
    }

    /**
     * Each get() starts at once; the list runs from exam1 to examN, the order the success listener
     * depends on.
     */
    private List<Task<QuerySnapshot>> getAllTasksForAllQuizzes() {
        List<Task<QuerySnapshot>> tasks = new ArrayList<>();
        for (int i = 0; i < this.totalQuizCount; ++i) {
            String examTitle = String.format(Locale.US, "exam%d", i + 1);
            tasks.add(mocksDocumentReference.collection(examTitle).get());
        }
        return tasks;
    }

    @Override
    public void onBackPressed() {
        // Cancels the loading dialog before leaving.
        if (progressDialog != null) {
            progressDialog.cancel();
        }
        Intent activityIntent = new Intent(this, HomeActivity.class);
        // NEW_TASK with CLEAR_TASK removes the current task's activities, so the home screen
        // starts fresh with the user fields passed on.
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activityIntent.putExtra("UserId", userId);
        activityIntent.putExtra("UserName", userName);
        activityIntent.putExtra("TotalScore", totalScore);
        activityIntent.putExtra("VolumeOff", offVolume);
        startActivity(activityIntent);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Because onBackPressed calls finish, this slide transition also applies when leaving by
        // back or up.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        // The up arrow behaves exactly like back.
        if (id == android.R.id.home) {
            goUp();
        }
        return super.onOptionsItemSelected(menuItem);
    }
    private void goUp() {
        onBackPressed();
    }

    /**
     * Shows the advert if it is loaded; otherwise it only starts a load. The click handler calls
     * this only after checking isLoaded.
     */
    private void showInterstitialAd() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            loadInterstitialAd();
        }
    }

    private void loadInterstitialAd() {
        // A plain request, unlike the banner, which uses AdRequestHelper.
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    //Initialising interstitial advert object and its required methods...
    private void defineInterstitialAdvert() {

        interstitialAd = new InterstitialAd(this);

        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        // Each callback logs an analytics event with an empty bundle; onAdClosed also goes on to
        // launch the quiz.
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

                //Resetting the value of totalQuizCompletedCounter to zero...
                databaseOperation.open();
                // Resetting means onStart loads no advert again until the threshold of completed
                // quizzes is reached anew.
                databaseOperation.resetTotalQuizCompletedCounter();
                databaseOperation.close();

                //Retrieving QuizNumber from Shared Preferences...
                int quizNumber = retrieveSelectedQuizNumberFromSharedPreferences();

                activityIntent =  new Intent(getApplicationContext(), QuizActivity.class);

                //Sending user information to QuizActivity...
                activityIntent.putExtra("UserId", userId);
                activityIntent.putExtra("UserName", userName);
                activityIntent.putExtra("TotalScore", totalScore);
                activityIntent.putExtra("RandomQuestions", isRandom);
                activityIntent.putExtra("VolumeOff", offVolume);
                //Updating intent with QuizNumber retrieved from Shared Preferences...
                activityIntent.putExtra("MockQuizNumber", quizNumber);
                activityIntent.putExtra("TotalMockQuizCount", totalQuizCount);

                //Retrieving questions per Quiz from Cache...
                ArrayList<QuestionBean> cachedQuestions = CachingHelper.getQuestionsForQuiz(quizNumber);

                //If Cached questions not empty...
                if (cachedQuestions != null && !cachedQuestions.isEmpty()) {
                    //If user checked - Random Questions in Settings activity...
                    if (isRandom) {
                        cachedQuestions = RandomDataHelper.randomise(cachedQuestions);
                    }
                    activityIntent.putParcelableArrayListExtra("QuizQuestions", cachedQuestions);
                    startActivity(activityIntent);
                } else {
                    // The intent is already built above, so the fetch listener can add the
                    // questions and start it.
                    retrieveAllQuizFromFirebase();
                }
            }
        });
    }

    //Save selected quiz number in Shared Preferences...
    private void saveSelectedQuizNumberIntoSharedPreferences(int quizNumber) {

        //Custom SAVING file in SharedPreferences to save application state...
        SharedPreferences settings = getSharedPreferences("SAVING", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // apply writes to disk asynchronously, but the in-memory value is visible at once to the
        // later getInt in onAdClosed.
        editor.putInt("mockQuizNumber", quizNumber);
        editor.apply();
    }

    //Retrieve selected quiz number from Shared Preferences...
    private int retrieveSelectedQuizNumberFromSharedPreferences() {

        //Custom SAVING file in SharedPreferences to save application state...
        SharedPreferences preferences = getSharedPreferences("SAVING", MODE_PRIVATE);
        return preferences.getInt("mockQuizNumber", 0);
    }

    //Retrieving user choices made for quiz settings, from Shared Preferences...
    private void getUserSettingsFromSharedPreferences() {

        //Retrieve User Settings from SharedPreferences...
        // Same "SAVING" file that holds the selected quiz number; both options default to false
        // when unset.
        SharedPreferences preferences = getSharedPreferences("SAVING", MODE_PRIVATE);
        //Retrieve Volume option...
        offVolume = preferences.getBoolean("VolumeOff", false);
        //Retrieve Random Questions option...
        isRandom = preferences.getBoolean("RandomQuestions", false);
    }

    @Override
    public void onStart() {
        super.onStart();

        //Opening database connection...
        databaseOperation.open();
        //Retrieving totalQuizCompletedCounter from the database...
        totalQuizLaunched = databaseOperation.retrieveTotalQuizCompletedCounter();
        //Closing database connection...
        databaseOperation.close();

        // 0 means no threshold is cached, so it falls back to 2.
        if (quizCountAdvertLoad == 0) {
            quizCountAdvertLoad = 2;
        }

        // For example, with a threshold of 2, a counter of 1 loads nothing and a counter of 2
        // loads the advert; just after a reset the counter is 0, so nothing loads.
        if (quizCountAdvertLoad > 0 && quizCountAdvertLoad <= totalQuizLaunched) {
            loadInterstitialAd();
        }
    }

    @Override
    protected void onDestroy() {
        // The banner AdView is told about each lifecycle stage: destroyed here, paused and resumed
        // below.
        if (mAdView != null) {
            mAdView.destroy();
        }
        if (progressDialog != null) {
            // Kept set, so a Firestore listener that finishes after destruction can still dismiss it.
            progressDialog.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }
}
