/*
 * Hosts the profile fragment and returns a result code to the activity that started it: -11 by
 * default, or -10 when the fragment's login or logout controls call onAuthAction. It also serves
 * as the Task that a child can run to close the screen.
 */
package com.nio.profile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.com.database_test_room.Task;
import com.nio.login.R;
import com.ui.gradient.SystemBarHelper;

public class ProfileActivity extends AppCompatActivity implements Task,ProfileFragment.ProfileFragmentInterface {

    /**
     * Started for a result with request code 8521, so the caller's onActivityResult receives the
     * codes set here.
     */
    public static void start(Activity activity){
        Intent intent = new Intent(activity, ProfileActivity.class);
        activity.startActivityForResult(intent,8521);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        SystemBarHelper.setStatusBarColor(this,Color.BLACK,false);
        // Set before anything else, so leaving by back or through run() reports -11 unless
        // onAuthAction replaces it.
        this.setResult(-11);
        ProfileFragment frsampleListFragment = ProfileFragment.newInstance();
        getSupportFragmentManager().beginTransaction().add(R.id.fram_contaner_profile, frsampleListFragment).commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void run() {
        // Closes without touching the result, which stays -11.
        finish();
    }

    @Override
    public void onAuthAction() {
        setResult(-10);
        finish();
    }
}
