/*
 * Grid screen for mock exams that starts the quiz screen with the 1-based number of the tapped
 * cell. It reads the user fields and the volume flag from the launching intent and fetches mock
 * scores from the local database, sized by the item-name array. Back and the up arrow both return
 * to the home screen in a cleared task, carrying the user fields.
 */
package com.lanlato.lifeintheuktest.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanlato.lifeintheuktest.R;
import com.lanlato.lifeintheuktest.adapter.MockQuizGridViewAdapter;
import com.lanlato.lifeintheuktest.bean.MockQuizGridDataBean;
import com.lanlato.lifeintheuktest.bean.MockScoreBean;
import com.lanlato.lifeintheuktest.dbhelper.DatabaseOperation;

import java.util.ArrayList;
import java.util.List;

public class MockQuizGridActivity_28Mar extends AppCompatActivity {

    private int userId = 0;
    private String userName;
    private int totalScore = 0;
    private GridView gridView;
    private String category;
    private String categoryTitle;
    private int categoryIndex;
    private List<String> headings = new ArrayList<>();
    private List<String> subHeadings = new ArrayList<>();
    private String[] itemNames;
    private String[] subItemName = null;
    private Integer[] scores = null;
    private DatabaseOperation databaseOperation = null;
    private Intent activityIntent;
    private Animation animationSlideToRight;
    private boolean offVolume = false;
    private int quizNo = 0;
    private List<MockScoreBean> mockScoreList;

    private static final String EMPTY = "";
    Integer image = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mock_quiz_grid_activity);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Mock Quiz List");
        }

        databaseOperation = new DatabaseOperation(this);

        Bundle extras = getIntent().getExtras();

        userId = extras.getInt("UserId");
        userName = extras.getString("UserName");
        totalScore = extras.getInt("TotalScore");
        category = extras.getString("Category");
        // Here the volume flag comes from the intent extras rather than from shared preferences.
        offVolume = extras.getBoolean("VolumeOff");

        subItemName = new String[itemNames.length];
        scores = new Integer[itemNames.length];

        //Opening database connection...
        databaseOperation.open();

        //Retrieving all mock scores...
        mockScoreList = databaseOperation.retrieveAllMockScores(userId, itemNames.length);

        //Closing database connection...
        databaseOperation.close();

        // Loaded once and kept in a field.
        animationSlideToRight = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_right);

        List<MockQuizGridDataBean> mockQuizDetails = populateGridData();

        MockQuizGridViewAdapter adapter = new MockQuizGridViewAdapter(this, R.layout.mock_quiz_grid_activity, mockQuizDetails);

        gridView = findViewById(R.id.quizGridView);

        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                // A new intent is built on every tap, carrying the user fields and volume flag.
                activityIntent = new Intent(getApplicationContext(), QuizActivity.class);

                //Sending user information to QuizActivity...
                activityIntent.putExtra("UserId", userId);
                activityIntent.putExtra("UserName", userName);
                activityIntent.putExtra("TotalScore", totalScore);
                activityIntent.putExtra("VolumeOff", offVolume);

                categoryTitle = itemNames[position];
                categoryIndex = position;

                // Position 0 maps to quiz 1, position 1 to quiz 2, and so on.
                quizNo = position + 1;
                activityIntent.putExtra("MockQuizNumber", quizNo);

                // Only user fields and the quiz number are sent; no question list is attached.
                startActivity(activityIntent);
            }
        });
    }

    private List<MockQuizGridDataBean> populateGridData() {
        List<MockQuizGridDataBean> list = new ArrayList<>();
        for (int i = 0; i < itemNames.length; ++i ) {
            list.add(null);
        }
        return list;
    }

    @Override
    protected void onDestroy() {
        // These lifecycle overrides only delegate to the superclass.
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        Intent activityIntent = new Intent(this, HomeActivity.class);
        // NEW_TASK with CLEAR_TASK leaves the home screen as the only activity, so this screen
        // cannot be returned to with back.
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activityIntent.putExtra("UserId", userId);
        activityIntent.putExtra("UserName", userName);
        activityIntent.putExtra("TotalScore", totalScore);
        activityIntent.putExtra("VolumeOff", offVolume);
        startActivity(activityIntent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        int id = menuItem.getItemId();
        // The up arrow is routed into the same handling as back.
        if (id == android.R.id.home) {

            goUp();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    public void goUp() {
        onBackPressed();
    }
}
