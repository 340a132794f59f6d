/*
 * Hosts NodesFragment for one access category. start puts the category into the intent as a
 * Parcelable extra under "handler". onCreate reads it back and adds the fragment. run, from Task,
 * finishes the activity, and NodesFragment calls it when its back button is pressed.
 */
package com.com.database_test_room.activitis.node;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.com.database_test_room.R;
import com.com.database_test_room.Task;
import com.nio.xcore.permissions.AccessCategory;

public class NodesActivity extends AppCompatActivity implements View.OnClickListener, Task {
    public static void start(Activity context, AccessCategory Category) {
        Intent users_intent = new Intent(context, NodesActivity.class);
        // The cast needs AccessCategory to implement Parcelable; otherwise start throws
        // ClassCastException.
        users_intent.putExtra("handler", (Parcelable) Category);
        context.startActivity(users_intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_management);



        Bundle extras = getIntent().getExtras();
        // The fragment is added only on first creation. After a configuration change the fragment
        // manager restores it, and adding again would stack a duplicate. Without the "handler"
        // extra, the container stays empty.
        if (savedInstanceState == null && extras != null) {
            if (extras.getParcelable("handler") != null) {
                NodesFragment users_fragment = NodesFragment.newInstance((AccessCategory) extras.getParcelable("handler"));

                getSupportFragmentManager().beginTransaction().add(R.id.fram_contaner_user, users_fragment).
                        commit();
            }
        }
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public void run() {
        finish();
    }
}
