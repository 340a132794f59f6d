/*
 * Hosts ContactsFragment on a full screen, opened from an activity or, for a result, from a
 * fragment. Its run method closes the screen when the fragment's back button calls it.
 */
package com.com.database_test_room.contact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.com.database_test_room.R;
import com.com.database_test_room.Task;

public class ContactsActivity extends AppCompatActivity implements View.OnClickListener , Task {

    public static void start( Activity act)
    {
        act.startActivity(new Intent(act, ContactsActivity.class));
    }
    public static void startForResult( Fragment act,int request)
    {
        act.startActivityForResult(new Intent(act.getActivity(), ContactsActivity.class),request);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_management);

        // The fragment is added only on first creation; after recreation the fragment manager
        // restores the existing one, so adding again would stack a duplicate.
        if (savedInstanceState == null) {
            ContactsFragment contactsFragment = ContactsFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.fram_contaner_user, contactsFragment).commit();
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
