/*
 * Hosts ChannelFragment in a container and acts as its Task, so the fragment's back button
 * finishes this activity. start launches it from any activity, and results arriving here are only
 * logged.
 */
package com.com.database_test_room.activitis.sharechannels;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.com.database_test_room.R;
import com.com.database_test_room.Task;

public class ShareChannelActivity extends AppCompatActivity implements Task {

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, ShareChannelActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_management);
        // The fragment is added only on first creation. After recreation the fragment manager
        // restores the existing one, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            ChannelFragment fragment = ChannelFragment.newInstance();

            getSupportFragmentManager().beginTransaction().add(R.id.fram_contaner_user, fragment).commit();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.v("onActivityResult", "requestCode: " + requestCode);
        Log.v("onActivityResult", "resultCode: " + resultCode);
        Log.v("onActivityResult", "data: " + data);
    }

    @Override
    public void run() {
        finish();
    }
}
