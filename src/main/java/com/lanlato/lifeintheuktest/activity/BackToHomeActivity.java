package com.lanlato.lifeintheuktest.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lanlato.lifeintheuktest.R;

/**
 * A screen that the home screen opens with the user extras. Back opens a fresh home screen with
 * those extras, as the other screens do.
 */
public abstract class BackToHomeActivity extends AppCompatActivity {

    protected int userId;
    protected String userName;
    protected int totalScore;
    protected boolean offVolume;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        userId = extras.getInt("UserId");
        userName = extras.getString("UserName");
        totalScore = extras.getInt("TotalScore");
        offVolume = extras.getBoolean("VolumeOff");
    }

    /**
     * Clears the task, so the home screen becomes its root.
     */
    static Intent homeIntent(Context context, int userId, String userName, int totalScore, boolean offVolume) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("UserId", userId);
        intent.putExtra("UserName", userName);
        intent.putExtra("TotalScore", totalScore);
        intent.putExtra("VolumeOff", offVolume);
        return intent;
    }

    @Override
    public void onBackPressed() {
        startActivity(homeIntent(this, userId, userName, totalScore, offVolume));
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
