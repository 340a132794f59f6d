/*
 * Hosts UserManagementFragment in its container and closes itself when the fragment calls the Task
 * callback.
 */
package com.com.database_test_room.activitis.friends;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.com.database_test_room.R;
import com.com.database_test_room.Task;

public class FriendsActivity  extends AppCompatActivity implements Task {

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, FriendsActivity.class);
        activity.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_management);
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            UserManagementFragment customer = UserManagementFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.fram_contaner_user, customer).commit();
        }
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are passed on to the fragment and logged here.
        super.onActivityResult(requestCode, resultCode, data);
        Log.v("onActivityResult","requestCode: "+requestCode);
        Log.v("onActivityResult","resultCode: "+resultCode);
        Log.v("onActivityResult","data: "+data);

    }

    /**
     * Invoked through the Task interface by the fragment's back button; it finishes this activity.
     */
    @Override
    public void run() {
        finish();
    }
}
