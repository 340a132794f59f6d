/*
 * Hosts the last-activity screen. It adds a LastActivityFragment to a single-container layout on
 * first creation and acts as that fragment's Task, so the fragment's back button finishes the
 * activity.
 */
package com.com.database_test_room.activitis.lastactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.com.database_test_room.R;
import com.com.database_test_room.Task;

public class LastActivityActivity extends AppCompatActivity implements Task {
    public static void start(Activity activity) {
        Intent menual_sync_activity = new Intent(activity, LastActivityActivity.class);
        activity.startActivity(menual_sync_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_management);
        // This runs only on a fresh start. After recreation the fragment manager restores the
        // existing fragment, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            LastActivityFragment lastActivityFragment = LastActivityFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fram_contaner_user, lastActivityFragment)
                    .commit();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void run() {
        finish();
    }
}
