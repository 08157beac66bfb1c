/*
 * Settings screen where the user picks serial or random question order, turns sound on or off, and
 * can reset their scores. On creation, values stored in the database override the volume flag from
 * the intent extras; both radio groups are then set to match. Applying a choice writes it to the
 * database through DatabaseOperation.updateSetting and also to the "SAVING" shared preferences.
 * Leaving the screen returns to HomeActivity with the user details and the current volume flag.
 */
package com.lanlato.lifeintheuktest.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lanlato.lifeintheuktest.R;
import com.lanlato.lifeintheuktest.dbhelper.DatabaseOperation;
import com.lanlato.lifeintheuktest.helper.AdRequestHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class SettingsActivity extends AppCompatActivity {
    private int userId;
    private String userName;
    private int totalScore;
    private boolean offVolume;
    private boolean isRandom;
    /**
     * Setting name to string value, as stored in the database; the keys read are "Sound" and
     * "RandomQuestions".
     */
    private Map<String, String> userSettingsMap;
    private DatabaseOperation databaseOperation;
    private View randomSettingsView;
    private View soundSettingsView;
    private Button randomButton;
    private Button soundButton;
    private RadioGroup randomRadioGroup;
    private RadioGroup soundRadioGroup;
    private Button applySerialRandomButton;
    private Button applySoundButton;
    private static final String SETTING_APPLIED_SUCCESSFULLY = "Setting applied successfully";
    private FirebaseAnalytics fbAnalytics;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);

        // for set action bar
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Settings Page");
        }

        //banner advert
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = AdRequestHelper.buildAdRequest();
        mAdView.loadAd(adRequest);

        databaseOperation = new DatabaseOperation(this);
        fbAnalytics = FirebaseAnalytics.getInstance(this);

        // isRandom is not taken from the extras; it stays false unless the database holds a
        // "RandomQuestions" value.
        final Bundle bundle = getIntent().getExtras();
        userId = bundle.getInt("UserId");
        userName = bundle.getString("UserName");
        totalScore = bundle.getInt("TotalScore");
        offVolume = bundle.getBoolean("VolumeOff");

        randomSettingsView = findViewById(R.id.randomOptionView);
        soundSettingsView = findViewById(R.id.soundOptionView);

        randomButton = findViewById(R.id.randomButton);
        soundButton = findViewById(R.id.soundButton);

        randomRadioGroup = findViewById(R.id.radioGroupRandom);
        soundRadioGroup = findViewById(R.id.radioGroupSound);

        applySerialRandomButton = findViewById(R.id.applySerialRandomButton);
        applySoundButton = findViewById(R.id.applySoundButton);

        //set saved settings from database
        databaseOperation.open();
        userSettingsMap = databaseOperation.retrieveAllUserSettingsAsMap();
        databaseOperation.close();

        if (userSettingsMap != null && userSettingsMap.size() > 0) {
            // A blank or missing value keeps the extras value. The database stores whether sound
            // is on, so "true" gives offVolume false; any other text parses as false, which means
            // volume off.
            if (StringUtils.isNotBlank(userSettingsMap.get("Sound"))) {
                offVolume = !Boolean.parseBoolean(userSettingsMap.get("Sound"));
            }
            if (StringUtils.isNotBlank(userSettingsMap.get("RandomQuestions"))) {
                isRandom = Boolean.parseBoolean(userSettingsMap.get("RandomQuestions"));
            }
        }
        // Syncs the radio buttons with the loaded values, so an apply without any change rewrites
        // the same setting.
        setRandomRadioGroupSelected(isRandom);
        setSoundRadioGroupSelected(offVolume);

    }

    /**
     * Asks for confirmation first; only the positive button clears this user's scores through
     * DatabaseOperation, and the outcome is reported by a toast. Only a successful reset is logged
     * to analytics.
     */
    public void resetUserScores(View view) {
        new AlertDialog.Builder(SettingsActivity.this).setMessage("Are you sure to reset scores")
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        databaseOperation.open();
                        boolean resetStatus = databaseOperation.resetScores(userId);
                        databaseOperation.close();

                        if (resetStatus) {
                            Toast.makeText(getApplicationContext(), "User scores reset successfully", Toast.LENGTH_SHORT).show();
                            Bundle bundle = new Bundle();
                            fbAnalytics.logEvent("Settings_Player_Score_Reset", bundle);
                        } else {
                            Toast.makeText(getApplicationContext(), "Problem in User scores reset", Toast.LENGTH_SHORT).show();
                        }
                    }
                }).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // do nothing here
            }
        }).show();
    }

    /**
     * Toggles the random/serial panel: a visible panel is hidden (GONE), and any other state
     * becomes visible.
     */
    public void showHideRandomOption(View view) {
        if (randomSettingsView.getVisibility() == View.VISIBLE) {
            randomSettingsView.setVisibility(View.GONE);
        } else {
            randomSettingsView.setVisibility(View.VISIBLE);
        }
    }

    public void showHideSoundOption(View view) {
        if (soundSettingsView.getVisibility() == View.VISIBLE) {
            soundSettingsView.setVisibility(View.GONE);
        } else {
            soundSettingsView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Saves the chosen order under "RandomQuestions" in both the database and the shared
     * preferences. The local variable shadows the field, so the field keeps the value loaded in
     * onCreate.
     */
    public void updateSerialOrRandom(View view) {
        final boolean isRandom = getSelectedSerialRandomValue();
        databaseOperation.open();
        databaseOperation.updateSetting("RandomQuestions", String.valueOf(isRandom));
        databaseOperation.close();

        SharedPreferences sharedPreferences = getSharedPreferences("SAVING", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("RandomQuestions", isRandom);
        editor.apply();

        //log events in firebase here
        Bundle params = new Bundle();
        // The event name carries the value, for example "Setting Random : true".
        fbAnalytics.logEvent("Setting Random : " + isRandom, params);

        randomSettingsView.setVisibility(View.GONE);
        Toast.makeText(this, SETTING_APPLIED_SUCCESSFULLY, Toast.LENGTH_SHORT).show();
    }

    /**
     * Saves the sound choice. The database keeps "Sound" as volume-on, while the preferences and
     * the offVolume field keep the inverse. Updating the field makes onBackPressed pass the new
     * value to HomeActivity.
     */
    public void updateSound(View view) {
        final boolean isVolumeOn = getSelectedSoundValue();
        offVolume = !isVolumeOn;

        databaseOperation.open();
        databaseOperation.updateSetting("Sound", String.valueOf(isVolumeOn));
        databaseOperation.close();

        SharedPreferences sharedPreferences = getSharedPreferences("SAVING", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("VolumeOff", offVolume);
        editor.apply();

        //log events in firebase here
        Bundle params = new Bundle();
        fbAnalytics.logEvent("Setting Sound : " + isVolumeOn, params);

        soundSettingsView.setVisibility(View.GONE);
        Toast.makeText(this, SETTING_APPLIED_SUCCESSFULLY, Toast.LENGTH_SHORT).show();
    }

    /**
     * Only the serial radio maps to false; any other id, including -1 when nothing is checked,
     * maps to true (random).
     */
    private boolean getSelectedSerialRandomValue() {
        int selectedId = randomRadioGroup.getCheckedRadioButtonId();
        if (selectedId == R.id.serialRadio) {//if is serial than set it false
            return false;
        } else {
            return true;
        }
    }

    /**
     * Only the sound-off radio maps to false; an unchecked group (-1) counts as sound on.
     */
    private boolean getSelectedSoundValue() {
        int selectedId = soundRadioGroup.getCheckedRadioButtonId();
        if (selectedId == R.id.soundOffRadio) {//if sound is off then set it false
            return false;
        } else {
            return true;
        }
    }

    /**
     * Selects by child position, so it matches getSelectedSerialRandomValue only while child 0 is
     * the serial radio and child 1 the random radio.
     */
    private void setRandomRadioGroupSelected(boolean isRandom) {
        if (isRandom) {
            randomRadioGroup.check(randomRadioGroup.getChildAt(1).getId());
        } else {
            randomRadioGroup.check(randomRadioGroup.getChildAt(0).getId());
        }
    }

    /**
     * Child 0 must be the sound-on radio and child 1 soundOffRadio for this to agree with
     * getSelectedSoundValue.
     */
    private void setSoundRadioGroupSelected(boolean offVolume) {
        if (!offVolume) {
            soundRadioGroup.check(soundRadioGroup.getChildAt(0).getId());
        } else {
            soundRadioGroup.check(soundRadioGroup.getChildAt(1).getId());
        }
    }

    @Override
    public void onBackPressed() {
        // Clears the back stack so HomeActivity becomes the root. The random flag is not
        // forwarded, while the volume flag is.
        final Intent intent = new Intent(this, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);// important
        intent.putExtra("UserId", userId);
        intent.putExtra("UserName", userName);
        intent.putExtra("TotalScore", totalScore);
        intent.putExtra("VolumeOff", offVolume);

        startActivity(intent);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        // The toolbar home arrow behaves like back, and super is still called afterwards.
        if (id == android.R.id.home) {
            goUp();
        }
        return super.onOptionsItemSelected(item);
    }

    private void goUp() {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The banner is released, paused and resumed with the activity lifecycle; the null check
        // covers layouts without an adView.
        if (mAdView != null) {
            mAdView.destroy();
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
