/*
 * Screen that hosts ChannelsFragment for one AccessCategory, which it receives as a Parcelable
 * intent extra under "handler". It implements Task so that the fragment's back button can close it
 * through run().
 */
package com.com.database_test_room.activitis.channels;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.com.database_test_room.R;
import com.com.database_test_room.Task;
import com.nio.xcore.permissions.AccessCategory;

public class ChannelsActivity extends AppCompatActivity implements View.OnClickListener, Task {


    /**
     * accessCategory must also be Parcelable; otherwise the cast throws ClassCastException before
     * the intent is sent.
     */
    public static void start(Activity activity, AccessCategory accessCategory) {

        Intent intent = new Intent(activity, ChannelsActivity.class);
        intent.putExtra("handler", (Parcelable) accessCategory);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_management);
        Bundle extras = getIntent().getExtras();
        // Adding the fragment only when savedInstanceState is null stops a second copy from being
        // added after recreation, since the fragment manager restores the first. If the extra is
        // missing, the container stays empty.
        if (savedInstanceState == null && extras != null && extras.getParcelable("handler") != null) {
            // Next lines add the ChannelsFragment to the activity.
            ChannelsFragment channelsFragment = ChannelsFragment.newInstance((AccessCategory) extras.getParcelable("handler"));
            getSupportFragmentManager().beginTransaction().add(R.id.fram_contaner_user, channelsFragment).commit();

        }


    }

    @Override
    public void onClick(View v) {


    }

    @Override
    public void run() {
        // Reached from ChannelsFragment's back button through the Task interface.
        finish();

    }
}
