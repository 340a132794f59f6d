package com.nio.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.SERVER.ServerUrls;
import com.SERVER.standin.StandInServer;
import com.nio.core.prefs.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import nio.runtime.activity.RuntimeLoginActivity;

/** The login screen against the stand-in server: a wrong password is refused, the right one signs in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.AppController.class)
public class LoginScreenTest {
    StandInServer server;

    @Before
    public void start() throws Exception {
        server = StandInServer.start(0, new File("stubs/server-data.json"));
        ServerUrls.setBaseUrl(server.baseUrl());
    }

    @After
    public void stop() {
        server.stop();
        ServerUrls.setBaseUrl(null);
    }

    /** Types the credentials, taps log in and runs the looper until the screen reacts. */
    static RuntimeLoginActivity logIn(String email, String password) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RuntimeLoginActivity.class).putExtra("isFirstAppLoad", false);
        RuntimeLoginActivity activity = Robolectric.buildActivity(RuntimeLoginActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.email)).setText(email);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.btnLogin).performClick();
        for (int i = 0; i < 500 && !activity.isFinishing() && ShadowToast.getLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        return activity;
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        RuntimeLoginActivity activity = logIn("alice@example.com", "wrong-pass");
        assertEquals(activity.getString(R.string.AbstractLoginActivity_Toast_LoginOnline_LoginFailed), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertFalse(SessionManager.getInstance().isLoggedIn());
    }

    @Test
    public void rightPasswordSignsIn() throws Exception {
        RuntimeLoginActivity activity = logIn("alice@example.com", "alice-pass");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("a11ce0000000000000000000000000a1", shadowOf(activity).getResultIntent().getStringExtra("api"));
        assertTrue(SessionManager.getInstance().isLoggedIn());
    }
}
