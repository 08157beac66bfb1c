package com.lanlato.lifeintheuktest.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lanlato.lifeintheuktest.bean.UserBean;
import com.lanlato.lifeintheuktest.dbhelper.DatabaseOperation;

/**
 * The launcher: opens the home screen for the active user, or the add-user screen when there is
 * none.
 */
public class StartActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DatabaseOperation databaseOperation = new DatabaseOperation(this);
        databaseOperation.open();
        UserBean activeUserBean = databaseOperation.retrieveActiveUser();
        databaseOperation.close();

        if (activeUserBean == null) {
            startActivity(new Intent(this, AddUserActivity.class));
            finish();
        } else {
            openHome(this, activeUserBean);
        }
    }

    /**
     * Opens the home screen with the user extras; the sound setting comes from the "SAVING"
     * preferences, where the settings screen keeps it.
     */
    static void openHome(Activity activity, UserBean userBean) {
        boolean offVolume = activity.getSharedPreferences("SAVING", MODE_PRIVATE).getBoolean("VolumeOff", false);
        activity.startActivity(BackToHomeActivity.homeIntent(activity, userBean.getUserId(), userBean.getUserName(),
                userBean.getTotalScore(), offVolume));
        activity.finish();
    }
}
