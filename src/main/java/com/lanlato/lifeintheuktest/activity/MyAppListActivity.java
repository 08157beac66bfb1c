/*
 * Shows a list of apps read from a bundled JSON asset, sorted by a helper comparator, and opens
 * the tapped entry through an ACTION_VIEW intent. The user id, name, total score and volume flag
 * arrive as extras in onCreate and are kept only so they can be handed back to HomeActivity when
 * the user goes back or up, which also clears the task.
 */
package com.lanlato.lifeintheuktest.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanlato.lifeintheuktest.R;
import com.lanlato.lifeintheuktest.adapter.MyAppListAdapter;
import com.lanlato.lifeintheuktest.bean.MyAppBean;
import com.lanlato.lifeintheuktest.helper.AppBeanComparator;
import com.lanlato.lifeintheuktest.helper.AssetsJsonFileReaderHelper;

import java.util.List;

public class MyAppListActivity extends AppCompatActivity {

    private ListView myAppsListView;
    private int userId;
    private String userName;
    private int totalScore;
    private boolean offVolume;
    private List<MyAppBean> appList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_apps_list_activity);

        if(getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Our Apps");
        }

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Assumes the launching intent carries extras; getExtras returns null otherwise and these
        // reads throw a NullPointerException.
        userId = extras.getInt("UserId");
        userName = extras.getString("UserName");
        totalScore = extras.getInt("TotalScore");
        offVolume = extras.getBoolean("VolumeOff");

        // The sorted list is kept in a field so the click listener indexes the same order the
        // adapter displays, letting the clicked position map directly to appList.
        appList = AppBeanComparator.sortAppList(AssetsJsonFileReaderHelper.parseMyAppListJsonFile(this).getApps());

        myAppsListView = findViewById(R.id.myAppList);
        MyAppListAdapter adapter = new MyAppListAdapter(MyAppListActivity.this, appList);
        myAppsListView.setAdapter(adapter);
        myAppsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                MyAppBean app = appList.get(position);

                String url = app.getUrl();
                // If no installed activity handles the URL, startActivity throws
                // ActivityNotFoundException and the catch retries with the package id; the retry
                // itself is not wrapped, so a second failure propagates.
                try {
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // Fall back to the package id when the url cannot be opened
                    intent.setData(Uri.parse(app.getPackageId()));
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onDestroy(){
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
        Intent intent = new Intent(MyAppListActivity.this, HomeActivity.class);
        // NEW_TASK together with CLEAR_TASK discards the current back stack so HomeActivity
        // becomes the task root, and the extras below re-seed it with the state this screen
        // received.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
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
        // Applies the slide animation on every finish, including the one called from
        // onBackPressed.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The toolbar up button takes the same path as the back button; super is still called
            // afterwards.
            goUp();
        }

        return super.onOptionsItemSelected(item);
    }

    private void goUp() {
        onBackPressed();
    }
}
