/*
 * Serves as the app's home screen. It takes the user's identity from the launching intent or, when
 * there are no extras, from the local database. At creation it can chain three Firestore loads
 * into CachingHelper: the mock-quiz count, then every exam's questions, then the advert
 * configuration, so later button taps can open other screens without fetching again. The flash
 * card and all-questions buttons either show a loaded interstitial advert first, saving the tapped
 * button id so the advert's close callback can finish the navigation, or open their screen at
 * once. onStart refreshes the launch counters and decides whether to preload an advert. One
 * progress dialog covers every network load, and back must be pressed twice within two seconds to
 * leave.
 */
package com.lanlato.lifeintheuktest.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.lanlato.lifeintheuktest.R;
import com.lanlato.lifeintheuktest.bean.AppConfigBean;
import com.lanlato.lifeintheuktest.bean.QuestionBean;
import com.lanlato.lifeintheuktest.bean.UserBean;
import com.lanlato.lifeintheuktest.dbhelper.DatabaseOperation;
import com.lanlato.lifeintheuktest.helper.CachingHelper;
import com.lanlato.lifeintheuktest.helper.FirestorePathBuilder;
import com.lanlato.lifeintheuktest.helper.QuestionComparator;
import com.lanlato.lifeintheuktest.helper.RandomDataHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class HomeActivity extends AppCompatActivity {

    private static final String PRESS_AGAIN_TO_EXIT = "Press again to exit !";

    /**
     * Identity and score of the current user, filled in onCreate and forwarded as extras by most
     * of the navigation methods below.
     */
    public int userId;
    public String userName;
    public int totalScore;
    /**
     * Set from the intent extras first, then overwritten by getUserSettingsFromSharedPreferences,
     * so the stored preference is the value that is actually used.
     */
    private boolean offVolume;

    /**
     * When true, question lists taken from the cache are shuffled by RandomDataHelper before being
     * passed on. Lists fetched fresh in the same tap are passed in sorted order; the flag still
     * travels as the RandomQuestions extra.
     */
    private boolean isRandom;

    private DatabaseOperation databaseOperation;
    private Map<String, String> userSettingsMap;

    private ProgressDialog progressDialog;
    /**
     * Number of mock exams. getAllTasksForAllQuizzes builds one query per exam up to this count,
     * so while it is still zero no question queries are built at all.
     */
    private int totalQuizCount;
    private AppConfigBean appConfigBean;

    private DocumentReference appConfigDocumentReference;

    private InterstitialAd interstitialAd;
    /**
     * Thresholds for showing an interstitial: a mock-quiz count and two screen-launch counts. They
     * are filled from the app config document, and onStart reloads the two launch thresholds from
     * the cache.
     */
    private int quizCountAdvertToLoad;
    private int swipeCardsLaunchCountAdvertToLoad;
    private int allQuestionsLaunchCountAdvertToLoad;

    /**
     * Document ids directly under the base collection built in onCreate.
     */
    private static final String APP_CONFIG_PATH = "app_config";
    private static final String EXAMS_PATH = "exams";
    private static final String MAX_MOCK_QUIZ_COUNT_PATH = "total-mock-quiz-count";
    /**
     * Joined to the base path with plain concatenation, so it carries its own leading slash.
     */
    private static final String ALL_QUESTIONS_PATH = "/allQuestions/all-questions";

    private CollectionReference mockQuizCollectionRef;
    /**
     * Parent document whose subcollections exam1, exam2 and so on each hold one mock exam's
     * questions.
     */
    private DocumentReference mocksDocumentReference;
    private CollectionReference allQuestionsCollectionRef;
    private FirebaseFirestore firestoreDb;
    private FirebaseAnalytics fbAnalytics;
    private DocumentReference totalMockQuizCountDocRef;

    /**
     * Local launch counters read from the database; onStart compares them against the advert
     * thresholds.
     */
    private int totalSwipeCardsLaunchedCounter;
    private int totalAllQuestionsLaunchedCounter;

    /**
     * Posts mExitRunnable two seconds after the first back press, closing the exit window.
     */
    private Handler mExitHandler = new Handler();
    private boolean     mRecentlyBackPressed = false;
    // clears the "pressed once" state once the exit window has passed
    private Runnable mExitRunnable = new Runnable() {
        @Override
        public void run() {
            mRecentlyBackPressed = false;
        }
    };
    private ArrayList<QuestionBean> questions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity);
        // DatabaseOperation is opened before each use and closed right after; every database call
        // in this class is wrapped in its own open/close pair.
        databaseOperation = new DatabaseOperation(this);

        // Must run before onStart, which can call loadInterstitialAd on this object.
        defineInterstitialAdvert();
        String basePath = FirestorePathBuilder.buildBasePath(this);

        fbAnalytics = FirebaseAnalytics.getInstance(this);

        firestoreDb = FirebaseFirestore.getInstance();
        // Every reference below is derived from the same base collection, so changing basePath
        // moves the config, exam and count data together.
        mockQuizCollectionRef = firestoreDb.collection(basePath);
        mocksDocumentReference = mockQuizCollectionRef.document(EXAMS_PATH);
        appConfigDocumentReference = mockQuizCollectionRef.document(APP_CONFIG_PATH);
        totalMockQuizCountDocRef = mockQuizCollectionRef.document(MAX_MOCK_QUIZ_COUNT_PATH);

        allQuestionsCollectionRef = firestoreDb.collection(basePath+ALL_QUESTIONS_PATH);

        Bundle extras = getIntent().getExtras();

        // Extras from the previous screen take priority; only when there are none is the user read
        // from the database.
        if (extras != null) {
            userId = extras.getInt("UserId");
            userName = extras.getString("UserName");
            totalScore = extras.getInt("TotalScore");
            offVolume = extras.getBoolean("VolumeOff");
        }else {
            // no extras passed: fall back to the active user
            databaseOperation.open();
            UserBean activeUserBean = databaseOperation.retrieveActiveUser();
            databaseOperation.close();
            userId = activeUserBean.getUserId();
            userName = activeUserBean.getUserName();
            totalScore = activeUserBean.getTotalScore();
            Bundle b = new Bundle();
            // Records in analytics that the activity started without extras and fell back to the
            // database.
            fbAnalytics.logEvent("Home_No_Active_User_Block", b);
        }

        // Counters are read here and read again in onStart, which runs after onCreate.
        databaseOperation.open();
        userSettingsMap = databaseOperation.retrieveAllUserSettingsAsMap();
        totalAllQuestionsLaunchedCounter = databaseOperation.retrieveTotalAllQuestionsLaunchedCounter();
        totalSwipeCardsLaunchedCounter = databaseOperation.retrieveTotalSwipeCardsLaunchedCounter();
        databaseOperation.close();

        // Runs after the extras are read, so the stored VolumeOff preference replaces any value
        // passed in the intent.
        getUserSettingsFromSharedPreferences();

        // Shared by every Firestore load in this activity. It cannot be dismissed by back or by a
        // touch outside, so it stays up until a listener dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading, Please Wait ... ");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setProgress(0);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        // Starts the startup load chain: count, then questions, then config.
        loadDataFromFirebase();
    }

    public void goMockQuiz(View view){
        Bundle b = new Bundle();
        fbAnalytics.logEvent("Home_MockQuiz_Clicked", b);
        Intent i = new Intent(getApplicationContext(), MockQuizGridActivity.class);
        i.putExtra("UserId", userId);
        i.putExtra("UserName", userName);
        i.putExtra("TotalScore", totalScore);
        i.putExtra("RandomQuestions", isRandom);
        i.putExtra("VolumeOff", offVolume);

        // A positive cached count opens the grid straight away. Otherwise the count is fetched,
        // cached and passed on, and only then is the screen started.
        Integer totalQuizCountCached = CachingHelper.getTotalQuizCount();

        if(totalQuizCountCached != null && totalQuizCountCached.intValue() > 0){
            i.putExtra("TotalMockQuizCount", totalQuizCountCached);
            startActivity(i);
            // Unlike the other navigation methods, this one finishes the home screen, removing it
            // from the back stack.
            finish();
        }else {
            progressDialog.show();

            totalMockQuizCountDocRef.get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                @Override
                public void onSuccess(DocumentSnapshot documentSnapshot) {
                    // Firestore returns whole numbers as Long, hence the cast before narrowing to
                    // int.
                    int totalQuizCount = ((Long)documentSnapshot.get("max_count")).intValue();
                    CachingHelper.addTotalQuizCountToCache(totalQuizCount);
                    i.putExtra("TotalMockQuizCount", totalQuizCount);
                    progressDialog.setProgress(100);
                    progressDialog.dismiss();
                    startActivity(i);
                    finish();
                }
            });
            totalMockQuizCountDocRef.get().addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    progressDialog.dismiss();
                    // Quota errors are recognised by their exact message text, ignoring case, and
                    // get a retry hint appended; any other message is shown unchanged.
                    if ("RESOURCE_EXHAUSTED: Quota exceeded.".equalsIgnoreCase(e.getMessage())) {
                        Toast.makeText(HomeActivity.this, e.getMessage() + " Please retry after sometime.", Toast.LENGTH_SHORT).show();
                    } else  {
                        Toast.makeText(HomeActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    public void goSwipeQuestion(View view){
        Bundle b = new Bundle();
        fbAnalytics.logEvent("Home_FlashCards_Clicked", b);
        // With an advert ready, navigation is deferred. The button id is saved and onAdClosed
        // later calls the private goSwipeQuestion. Otherwise the screen opens immediately.
        if(interstitialAd != null && interstitialAd.isLoaded()) {
            //if add not loaded will not come to here and just go ahead or added check at first inside showInterstitialAd()
            saveClickedButtonIdIntoSharedPreference(view.getId());
            showInterstitialAd();
        }else{
            goSwipeQuestion();
        }
    }

    /**
     * Opens the flash card screen with the combined question list, from the cache when it holds
     * something, else from a fresh per-exam fetch.
     */
    private void goSwipeQuestion(){
        final Intent i = new Intent(getApplicationContext(), SwipeQuestionActivity.class);
        i.putExtra("UserId", userId);
        i.putExtra("UserName", userName);
        i.putExtra("TotalScore", totalScore);
        i.putExtra("RandomQuestions", isRandom);
        i.putExtra("VolumeOff", offVolume);

        ArrayList<QuestionBean> questionsCached = CachingHelper.getAllQuestionsFromCache();

        if(questionsCached != null && !questionsCached.isEmpty()){
            ArrayList<QuestionBean> dataToPass;
            if(isRandom){
                dataToPass = RandomDataHelper.randomise(questionsCached);
            }else {
                dataToPass = questionsCached;
            }
            i.putParcelableArrayListExtra("AllQuestions", dataToPass);
            startActivity(i);
        }else{
            progressDialog.show();

            // whenAllSuccess waits for every per-exam query and yields the snapshots in task
            // order, so index 0 is exam1. It fails as a whole if any single query fails.
            Task<List<QuerySnapshot>> getAllQuestions = Tasks.whenAllSuccess(getAllTasksForAllQuizzes());
            final ArrayList<QuestionBean> allQuestions = new ArrayList<>();

            getAllQuestions.addOnSuccessListener(new OnSuccessListener<List<QuerySnapshot>>() {
                        @Override
                        public void onSuccess(List<QuerySnapshot> resultList) {
                            // examId starts at 1 to match the exam%d names and advances even for
                            // an empty exam, keeping ids aligned. For example, with three exams
                            // where exam2 is empty, cache entries are written for ids 1 and 3
                            // only.
                            int examId = 1;
                            for(QuerySnapshot querySnapshot : resultList){
                                ArrayList<QuestionBean> questions = (ArrayList<QuestionBean>) querySnapshot.toObjects(QuestionBean.class);
                                if(questions != null && !questions.isEmpty()){
                                    // Each exam is sorted before it is cached and appended, so the
                                    // combined list is grouped by exam in exam order.
                                    ArrayList<QuestionBean> questionBeanList = QuestionComparator.sortQuestions(questions);
                                    CachingHelper.addToCache(examId, questionBeanList);
                                    allQuestions.addAll(questionBeanList);
                                }
                                examId++;
                            }
                            progressDialog.setProgress(100);
                            progressDialog.dismiss();
                            // An empty result is reported with a toast instead of opening a screen
                            // with no questions.
                            if(allQuestions.size() > 0){
                                CachingHelper.addAllQuestionsToCache(allQuestions);
                                i.putParcelableArrayListExtra("AllQuestions", allQuestions);
                                startActivity(i);
                            }else {
                                Toast.makeText(HomeActivity.this, "Problem occurred in retrieving questions", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
            getAllQuestions.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    progressDialog.dismiss();
                    if("RESOURCE_EXHAUSTED: Quota exceeded.".equalsIgnoreCase(e.getMessage())){
                        Toast.makeText(HomeActivity.this, e.getMessage()+" Please retry after sometime.", Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(HomeActivity.this, "Error in retrieving questions "+e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }
    }

    public void goUploadData(View view){
        Intent i = new Intent(getApplicationContext(), FirestoreDataUploadActivity.class);
        i.putExtra("UserId", userId);
        i.putExtra("UserName", userName);
        i.putExtra("TotalScore", totalScore);
        i.putExtra("VolumeOff", offVolume);
        startActivity(i);
    }

    public void goExamDetailsPage(View view){
        Bundle b = new Bundle();
        fbAnalytics.logEvent("Home_ExamDetails_Clicked", b);
        Intent i = new Intent(getApplicationContext(), MockExamDetailsActivity.class);
        i.putExtra("UserId", userId);
        i.putExtra("UserName", userName);
        i.putExtra("TotalScore", totalScore);
        i.putExtra("VolumeOff", offVolume);
        startActivity(i);
    }

    /**
     * Same advert gating as the flash card button, with this button's id saved so onAdClosed
     * routes to goAllQuestions.
     */
    public void goAllQuestions(View view){
        Bundle b = new Bundle();
        fbAnalytics.logEvent("Home_AllQuestions_Clicked", b);
        if(interstitialAd != null && interstitialAd.isLoaded()) {
            saveClickedButtonIdIntoSharedPreference(view.getId());
            //if add not loaded will not come to here and just go ahead or added check at first inside showInterstitialAd()
            showInterstitialAd();
        }else{
            goAllQuestions();
        }
    }

    /**
     * Same cache-or-fetch steps as goSwipeQuestion but targets the all-questions display, so a
     * change to the fetch logic belongs in both methods.
     */
    private void goAllQuestions(){
        final Intent i = new Intent(getApplicationContext(), AllQuestionsDisplayActivity.class);
        i.putExtra("UserId", userId);
        i.putExtra("UserName", userName);
        i.putExtra("TotalScore", totalScore);
        i.putExtra("RandomQuestions", isRandom);
        i.putExtra("VolumeOff", offVolume);

        ArrayList<QuestionBean> questionsCached = CachingHelper.getAllQuestionsFromCache();

        if(questionsCached != null && !questionsCached.isEmpty()){
            ArrayList<QuestionBean> dataToPass;
            if(isRandom){
                dataToPass = RandomDataHelper.randomise(questionsCached);
            }else {
                dataToPass = questionsCached;
            }
            i.putParcelableArrayListExtra("AllQuestions", dataToPass);
            startActivity(i);
        }else{
            progressDialog.show();

            // If the startup count fetch has not finished, totalQuizCount is zero and the task
            // list is empty. The combined task then succeeds with no snapshots, and the
            // empty-result toast below is shown.
            Task<List<QuerySnapshot>> getAllQuestions = Tasks.whenAllSuccess(getAllTasksForAllQuizzes());
            final ArrayList<QuestionBean> allQuestions = new ArrayList<>();

            getAllQuestions.addOnSuccessListener(new OnSuccessListener<List<QuerySnapshot>>() {
                @Override
                public void onSuccess(List<QuerySnapshot> resultList) {
                    int examId = 1;
                    for(QuerySnapshot querySnapshot : resultList){
                        ArrayList<QuestionBean> questions = (ArrayList<QuestionBean>) querySnapshot.toObjects(QuestionBean.class);
                        if(questions != null && !questions.isEmpty()){
                            ArrayList<QuestionBean> questionBeanList = QuestionComparator.sortQuestions(questions);
                            // Fills the per-exam cache here as well as the combined cache further
                            // down.
                            CachingHelper.addToCache(examId, questionBeanList);
                            allQuestions.addAll(questionBeanList);
                        }
                        examId++;
                    }
                    progressDialog.setProgress(100);
                    progressDialog.dismiss();
                    if(allQuestions.size() > 0){
                        CachingHelper.addAllQuestionsToCache(allQuestions);
                        i.putParcelableArrayListExtra("AllQuestions", allQuestions);
                        startActivity(i);
                    }else {
                        Toast.makeText(HomeActivity.this, "Problem occurred in retrieving questions", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            getAllQuestions.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    progressDialog.dismiss();
                    if("RESOURCE_EXHAUSTED: Quota exceeded.".equalsIgnoreCase(e.getMessage())){
                        Toast.makeText(HomeActivity.this, e.getMessage()+" Please retry after sometime.", Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(HomeActivity.this, "Error in retrieving questions "+e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }
    }

    public void goMyAppsPage(View view){
        Bundle b = new Bundle();
        fbAnalytics.logEvent("Home_OurApps_Clicked", b);
        Intent intent = new Intent(getApplicationContext(), MyAppListActivity.class);
        intent.putExtra("UserId", userId);
        intent.putExtra("UserName", userName);
        intent.putExtra("TotalScore", totalScore);
        intent.putExtra("VolumeOff", offVolume);
        startActivity(intent);
    }

    public void goShareApp(View view) {
        Bundle b = new Bundle();
        fbAnalytics.logEvent("Home_ShareApp_Clicked", b);

        shareApp();
    }

    /**
     * Sends a plain-text share message through a system chooser.
     */
    public void shareApp(){
        // API level 23 (Marshmallow)
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.M){
            // Sharing is refused on that API level alone: the event is logged and the method
            // returns before any intent is built.
            Bundle b = new Bundle();
            fbAnalytics.logEvent("Home_Share_Marshmallow_Issue", b);
            Toast.makeText(HomeActivity.this, "sorry, problem in sharing app", Toast.LENGTH_SHORT).show();
            return;
        }

        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        // The chosen sharing activity is not kept in the history stack once the user leaves it.
        share.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        share.putExtra(Intent.EXTRA_SUBJECT, "Life in the UK Test- share");
        share.putExtra(Intent.EXTRA_TEXT, "Best app to pass Life in the UK test. Find at - \n https://play.google.com/store/apps/details?id=com.lanlato.lifeintheuktest");
        Intent chooser = Intent.createChooser(share, "Share using");
        try {
            startActivity(chooser);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "There is no app to share", Toast.LENGTH_SHORT).show();
        }catch (Exception e){
            Toast.makeText(HomeActivity.this, "problem in sharing app", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts AddUserActivity with no extras; no dialog is built here.
     */
    public void displayAddUserDialog(View view) {
        Intent intent = new Intent(getApplicationContext(), AddUserActivity.class);
        startActivity(intent);
    }

    /**
     * Tries the store app's market: link first; if no activity handles it, falls back to the web
     * listing for the same package name.
     */
    public void rateAppNow(View view) {
        final String appPackageName = getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    public void sendEmail(View view) {
        Bundle b = new Bundle();
        fbAnalytics.logEvent("Send_Email_Clicked", b);
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setType("message/rfc822");
        // ACTION_SENDTO with a bare mailto: URI limits matches to email apps. setData also clears
        // the type set just above, so only the URI decides which apps are offered.
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@quizapp.example"});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback from Life In The UK Test");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "Please write your feedback here.......");

        try {
            startActivityForResult(Intent.createChooser(emailIntent, "Send Email..."), 0);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(HomeActivity.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }

    public void goSettingsPage(View view){
        Bundle b = new Bundle();
        fbAnalytics.logEvent("Home_Settings_Clicked", b);
        Intent intent = new Intent(getApplicationContext(), SettingsActivity.class);
        intent.putExtra("UserId", userId);
        intent.putExtra("UserName", userName);
        intent.putExtra("TotalScore", totalScore);
        intent.putExtra("VolumeOff", offVolume);
        startActivity(intent);
    }

    /**
     * Deletes the current user without confirmation and only reports the outcome; the userId,
     * userName and totalScore fields keep their old values.
     */
    public void deleteUser(View view) {
        databaseOperation.open();
        boolean result = databaseOperation.deleteUser(userId);
        databaseOperation.close();
        if (result) {
            Toast.makeText(getApplicationContext(), "User deleted successfully", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getApplicationContext(), "Problem in User deletion", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only the Yes button resets the scores. The analytics event is logged after the reset whether
     * or not it succeeded.
     */
    public void resetUserScores(View view) {
        new AlertDialog.Builder(HomeActivity.this)
                .setMessage("Are you sure to reset scores")
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        databaseOperation.open();
                        boolean result = databaseOperation.resetScores(userId);
                        databaseOperation.close();
                        if (result) {
                            Toast.makeText(getApplicationContext(), "User scores reset successfully", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getApplicationContext(), "Problem in User scores reset", Toast.LENGTH_SHORT).show();
                        }
                        Bundle b = new Bundle();
                        fbAnalytics.logEvent("Home_Player_Score_Reset", b);
                    }
                })
                .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        //nothing needs to be done
                    }
                })
                .show();
    }

    /**
     * First link of the startup chain. With no positive cached count it fetches the count and then
     * calls retrieveAllQuizFromFirebase. With a cached count it only restores the field, and the
     * question and config loads are not started from here.
     */
    private void loadDataFromFirebase(){
        Integer totalQuizCountCached = CachingHelper.getTotalQuizCount();
        if(totalQuizCountCached == null || totalQuizCountCached <= 0){
            progressDialog.show();

            totalMockQuizCountDocRef.get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                @Override
                public void onSuccess(DocumentSnapshot documentSnapshot) {
                    int totalQuizCount = ((Long)documentSnapshot.get("max_count")).intValue();
                    CachingHelper.addTotalQuizCountToCache(totalQuizCount);
                    // The count must be stored before the next step, because
                    // getAllTasksForAllQuizzes reads this field to decide how many queries to
                    // build.
                    HomeActivity.this.totalQuizCount = totalQuizCount;
                    progressDialog.dismiss();
                    retrieveAllQuizFromFirebase();
                }
            });
            totalMockQuizCountDocRef.get().addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    progressDialog.dismiss();
                    if ("RESOURCE_EXHAUSTED: Quota exceeded.".equalsIgnoreCase(e.getMessage())) {
                        Toast.makeText(HomeActivity.this, e.getMessage() + " Please retry after sometime.", Toast.LENGTH_SHORT).show();
                    } else  {
                        Toast.makeText(HomeActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }else{
            this.totalQuizCount = totalQuizCountCached;
        }
    }

    /**
     * Builds one get() per exam subcollection, formatted with Locale.US so the digits stay ASCII
     * in any device locale. For example, a totalQuizCount of 3 gives exam1, exam2 and exam3. Each
     * query starts as soon as get() is called.
     */
    private List<Task<QuerySnapshot>> getAllTasksForAllQuizzes(){
        List<Task<QuerySnapshot>> tasks = new ArrayList<>();
        String collectionId;
        for(int examId= 0; examId<totalQuizCount; examId++){
            collectionId = String.format(Locale.US, "exam%d", (examId+1));
            tasks.add(mocksDocumentReference.collection(collectionId).get());
        }
        return tasks;
    }

    /**
     * Reads the SAVING preference file, the same file that holds the clicked button id; both flags
     * default to false.
     */
    private void getUserSettingsFromSharedPreferences() {
        SharedPreferences sharedPreference = this.getSharedPreferences("SAVING", Context.MODE_PRIVATE);
        offVolume = sharedPreference.getBoolean("VolumeOff", false);
        isRandom = sharedPreference.getBoolean("RandomQuestions", false);
    }

    /**
     * Second link of the chain. If the combined question cache is already filled it returns at
     * once, and the config load is then not started from here either.
     */
    private void retrieveAllQuizFromFirebase(){
        ArrayList<QuestionBean> questionsCached = CachingHelper.getAllQuestionsFromCache();
        if(questionsCached != null && !questionsCached.isEmpty()){
            return;
        }
        // Called from a listener too: a screen destroyed meanwhile, e.g. by rotation, loads on
        // without the dialog, which its window can no longer show.
        if (!isDestroyed()) {
            progressDialog.show();
        }

        final ArrayList<QuestionBean> allQuestions = new ArrayList<>();

        Task<List<QuerySnapshot>> getAllQuestions = Tasks.whenAllSuccess(getAllTasksForAllQuizzes());

        getAllQuestions.addOnSuccessListener(new OnSuccessListener<List<QuerySnapshot>>() {
                    @Override
                    public void onSuccess(List<QuerySnapshot> resultList) {
                        int examId = 1;
                        for(QuerySnapshot querySnapshot : resultList){
                            ArrayList<QuestionBean> questions = (ArrayList<QuestionBean>) querySnapshot.toObjects(QuestionBean.class);
                            if(questions != null && !questions.isEmpty()){
                                ArrayList<QuestionBean> questionBeanList = QuestionComparator.sortQuestions(questions);
                                CachingHelper.addToCache(examId, questionBeanList);
                                allQuestions.addAll(questionBeanList);
                            }
                            examId++;
                        }
                        // Unlike the button handlers, an empty result shows no toast, and the
                        // config load below still runs.
                        if(allQuestions.size() > 0){
                            CachingHelper.addAllQuestionsToCache(allQuestions);
                        }
                        progressDialog.setProgress(100);
                        progressDialog.dismiss();
                        retrieveAppConfigFromFirebase();
                    }
                });
        getAllQuestions.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                progressDialog.dismiss();
                if("RESOURCE_EXHAUSTED: Quota exceeded.".equalsIgnoreCase(e.getMessage())){
                    Toast.makeText(HomeActivity.this, e.getMessage()+" Please retry after sometime.", Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(HomeActivity.this, "Error in retrieving questions "+e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Last link of the chain. A positive cached mock-quiz advert count skips the fetch and
     * restores only quizCountAdvertToLoad; the two launch thresholds are left to onStart.
     */
    private void retrieveAppConfigFromFirebase(){
        Integer quizCountAdvertToLoadCached = CachingHelper.getMockQuizCountAdvertLoadFromCache();

        if(quizCountAdvertToLoadCached == null || quizCountAdvertToLoadCached <= 0){
            if (!isDestroyed()) {
                progressDialog.show();
            }

            appConfigDocumentReference.get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                @Override
                public void onSuccess(DocumentSnapshot documentSnapshot) {
                    // toObject returns null when the document does not exist; then nothing is
                    // cached and the thresholds keep their current values.
                    appConfigBean = documentSnapshot.toObject(AppConfigBean.class);
                    if(appConfigBean != null){
                        CachingHelper.addAppConfigBeanDataToCache(appConfigBean);
                        quizCountAdvertToLoad = appConfigBean.getMockQuizCountInterstitial();
                        swipeCardsLaunchCountAdvertToLoad = appConfigBean.getSwipeCardsLaunchCountInterstitial();
                        allQuestionsLaunchCountAdvertToLoad = appConfigBean.getAllQuestionsLaunchCountInterstitial();
                    }
                    progressDialog.setProgress(100);
                    progressDialog.dismiss();
                }
            });
            appConfigDocumentReference.get().addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    progressDialog.dismiss();
                    if ("RESOURCE_EXHAUSTED: Quota exceeded.".equalsIgnoreCase(e.getMessage())) {
                        Toast.makeText(HomeActivity.this, e.getMessage() + " Please retry after sometime.", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(HomeActivity.this, "Error in retrieving data "+e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }else{
            quizCountAdvertToLoad = quizCountAdvertToLoadCached;
        }
    }

    /**
     * Requests an advert asynchronously; whether it is ready is checked later through isLoaded.
     */
    private void loadInterstitialAd(){
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Shows the advert if it is loaded. Otherwise it only starts a load, so nothing appears and no
     * navigation follows from this call.
     */
    public void showInterstitialAd(){
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            loadInterstitialAd();
        }
    }

    /**
     * Creates the advert object once and ties its lifecycle callbacks to analytics events.
     * onAdClosed completes the navigation that a button tap deferred.
     */
    private void defineInterstitialAdvert(){
        interstitialAd = new InterstitialAd(HomeActivity.this);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // Logs the SDK's error domain, code and message for debugging.
                Log.d("load error",
                      String.format("domain: %s, code: %d, message: %s",
                                    adError.getDomain(), adError.getCode(), adError.getMessage()));
                Bundle b = new Bundle();
                fbAnalytics.logEvent("Advert_Loading_Failed", b);
            }

            @Override
            public void onAdOpened() {
                Bundle b = new Bundle();
                fbAnalytics.logEvent("Advert_Opened", b);
            }

            @Override
            public void onAdClicked() {
                Bundle b = new Bundle();
                fbAnalytics.logEvent("Advert_got_Clicked", b);
            }

            @Override
            public void onAdLeftApplication() {
                Bundle b = new Bundle();
                fbAnalytics.logEvent("Advert_Left_App", b);
            }

            @Override
            public void onAdClosed() {
                Bundle b = new Bundle();
                fbAnalytics.logEvent("Advert_Closed", b);
                // Reads the id saved just before show(). The default of 0 matches neither button,
                // so in that case no screen opens.
                int buttonId = retrieveClickedButtonIdFromSharedPreference();

                if (buttonId == R.id.swipeQuestionButton) {
                    // The launch counter is reset after an advert has been shown, so the next
                    // preload in onStart waits until the count reaches the threshold again.
                    databaseOperation.open();
                    databaseOperation.resetSwipeCardsLaunchedCounter();
                    databaseOperation.close();
                    goSwipeQuestion();
                } else if (buttonId == R.id.allQuestionsButton) {
                    databaseOperation.open();
                    databaseOperation.resetAllQuestionsLaunchedCounter();
                    databaseOperation.close();
                    goAllQuestions();
                }
            }
        });
    }

    private void saveClickedButtonIdIntoSharedPreference(int buttonId) {
        SharedPreferences sharedPreferences = getSharedPreferences("SAVING", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("buttonId", buttonId);
        // apply() writes to disk asynchronously but updates the in-memory preferences immediately,
        // so the later read in onAdClosed sees the new id.
        editor.apply();
    }

    private int retrieveClickedButtonIdFromSharedPreference() {
        SharedPreferences sharedPreference = getSharedPreferences("SAVING", Context.MODE_PRIVATE);
        int buttonId = sharedPreference.getInt("buttonId", 0);
        return buttonId;
    }

    @Override
    public void onStart() {
        // Runs every time the screen becomes visible, so counters and thresholds are refreshed on
        // each return to it.
        super.onStart();
        databaseOperation.open();
        totalSwipeCardsLaunchedCounter = databaseOperation.retrieveTotalSwipeCardsLaunchedCounter();
        totalAllQuestionsLaunchedCounter = databaseOperation.retrieveTotalAllQuestionsLaunchedCounter();
        databaseOperation.close();

        swipeCardsLaunchCountAdvertToLoad = CachingHelper.getFlashcardLaunchedCountAdvertLoadFromCache();
        allQuestionsLaunchCountAdvertToLoad = CachingHelper.getAllQuestionsLaunchedCountAdvertLoadFromCache();

        // A cached value of 0 means no threshold is known yet, so a default of 2 launches is used.
        if(swipeCardsLaunchCountAdvertToLoad == 0){
            swipeCardsLaunchCountAdvertToLoad = 2;
        }
        if(allQuestionsLaunchCountAdvertToLoad == 0){
            allQuestionsLaunchCountAdvertToLoad = 2;
        }

        // Preloads an advert once either launch count reaches its threshold. For example, with a
        // threshold of 2 and 3 recorded flash card launches, a load starts. The greater-than-zero
        // checks keep negative thresholds from triggering a load.
        if( (swipeCardsLaunchCountAdvertToLoad > 0 && swipeCardsLaunchCountAdvertToLoad <= totalSwipeCardsLaunchedCounter)
                || (allQuestionsLaunchCountAdvertToLoad > 0 && allQuestionsLaunchCountAdvertToLoad <= totalAllQuestionsLaunchedCounter)) {
            loadInterstitialAd();
        }
    }

    @Override
    public void onBackPressed(){
        // A second press inside the two-second window cancels the pending reset and leaves through
        // the default back handling.
        if (mRecentlyBackPressed)
        {
            mExitHandler.removeCallbacks(mExitRunnable);
            mExitHandler = null;
            super.onBackPressed();
        }
        else
        {
            // The first press arms the window and shows the hint; mExitRunnable disarms it after
            // 2000 ms.
            mRecentlyBackPressed = true;
            Toast.makeText(getApplicationContext(), PRESS_AGAIN_TO_EXIT, Toast.LENGTH_SHORT).show();
            mExitHandler.postDelayed(mExitRunnable, 2000);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels a dialog that is still showing so it does not outlive the activity's window. The
        // field stays set: a Firestore listener that finishes later dismisses it again harmlessly.
        if (progressDialog!= null) {
            progressDialog.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Adds nothing beyond the default lifecycle handling.
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
