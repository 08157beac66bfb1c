/*
 * Collects a user name, rejects a blank one with a short toast, inserts the name as a new user
 * through DatabaseOperation, and passes the returned UserBean to StartActivity.openHome, which
 * starts the home screen and finishes this one.
 */
package com.lanlato.lifeintheuktest.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lanlato.lifeintheuktest.R;
import com.lanlato.lifeintheuktest.bean.UserBean;
import com.lanlato.lifeintheuktest.dbhelper.DatabaseOperation;

import org.apache.commons.lang3.StringUtils;

/**
 * Asks for a name, stores it as a new active user and opens the home screen for that user.
 */
public class AddUserActivity extends AppCompatActivity {

    private EditText userNameText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_user_activity);
        userNameText = findViewById(R.id.userNameText);
    }

    public void saveUser(View view) {
        // Trimming means a name of only spaces counts as blank, and the stored name has no leading
        // or trailing spaces.
        String userName = userNameText.getText().toString().trim();
        if (StringUtils.isBlank(userName)) {
            Toast.makeText(this, "Please enter your name", Toast.LENGTH_SHORT).show();
            return;
        }
        // The database is opened and closed around the one insert, so home navigation relies only
        // on the returned bean.
        DatabaseOperation databaseOperation = new DatabaseOperation(this);
        databaseOperation.open();
        UserBean userBean = databaseOperation.addUser(userName);
        databaseOperation.close();

        StartActivity.openHome(this, userBean);
    }
}
