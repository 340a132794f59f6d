package com.nio.profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.DORRARO.AppDatabase;
import com.SERVER.ServerUrls;
import com.SERVER.standin.StandInServer;
import com.SERVER.wwwniomatic.requests.BaseGsonRequest;
import com.nio.core.prefs.SessionManager;
import com.nio.login.R;
import com.squareup.picasso.Picasso;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

/** The signed-in user's profile: fetched from the stand-in on the first view, then kept in Room. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.AppController.class)
public class ProfileScreenTest {
    StandInServer server;

    @Before
    public void start() throws Exception {
        server = StandInServer.start(0, new File("stubs/server-data.json"));
        ServerUrls.setBaseUrl(server.baseUrl());
        AppDatabase.a(RuntimeEnvironment.getApplication());
        new SessionManager(RuntimeEnvironment.getApplication()).setUserName("alice@example.com");
        BaseGsonRequest.setCredentials("test-device", "a11ce0000000000000000000000000a1");
        // on a device the Picasso library's own content provider gives Picasso.get() its context
        try { Picasso.get(); } catch (IllegalStateException e) { Picasso.setSingletonInstance(new Picasso.Builder(RuntimeEnvironment.getApplication()).build()); }
    }

    @After
    public void stop() {
        server.stop();
        ServerUrls.setBaseUrl(null);
    }

    @Test
    public void profileShowsServerAccountAndKeepsIt() throws Exception {
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        TextView name = activity.findViewById(R.id.explore_detail_textview_name);
        for (int i = 0; i < 500 && name.getText().length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("Alice", name.getText().toString());
        assertEquals("Active user.", ((TextView) activity.findViewById(R.id.textView_level_description)).getText().toString());
        assertEquals("Alice", AppDatabase.getInstance().getProfileDao().findByEmail("alice@example.com").Name);
    }
}
