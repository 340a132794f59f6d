package com.nio.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static velvador.modules.Screens.find;
import static velvador.modules.Screens.until;

import android.app.Activity;
import android.content.Intent;
import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.ui.widget.EditTextAdvanced;

import com.nio.core.prefs.SessionManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.Scanner;

import nio.runtime.activity.RuntimeLoginActivity;
import velvador.modules.Screens;

/** The login screen against the stand-in server: a wrong password is refused, the right one signs in. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {
    @Rule
    public final Screens screens = new Screens();

    static RuntimeLoginActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RuntimeLoginActivity.class).putExtra("isFirstAppLoad", false);
        return Robolectric.buildActivity(RuntimeLoginActivity.class, intent).setup().get();
    }

    /** Types the credentials, taps log in and runs the looper until the screen reacts. */
    static RuntimeLoginActivity logIn(String email, String password) throws InterruptedException {
        RuntimeLoginActivity activity = open();
        ((EditText) activity.findViewById(R.id.email)).setText(email);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.btnLogin).performClick();
        until(() -> activity.isFinishing() || ShadowToast.getLatestToast() != null);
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

    @Test
    public void keptSessionSignsInAgainWithoutTheSplash() throws Exception {
        SessionManager session = SessionManager.getInstance();
        session.setUserName("alice@example.com");
        session.setPassword("alice-pass");
        session.setLoggedIn(true);
        RuntimeLoginActivity activity = open();
        until(activity::isFinishing);
        assertEquals("a11ce0000000000000000000000000a1", shadowOf(activity).getResultIntent().getStringExtra("api"));
    }

    static RuntimeLoginActivity register(String email) throws InterruptedException {
        RuntimeLoginActivity activity = open();
        activity.findViewById(R.id.btnLinkToRegisterScreen).performClick();
        ((EditText) activity.findViewById(R.id.name_register)).setText("Erin Example");
        ((EditText) activity.findViewById(R.id.email_register)).setText(email);
        ((EditText) activity.findViewById(R.id.password_register)).setText("erin-pass");
        ((CheckBox) activity.findViewById(R.id.checkBox_privacy)).setChecked(true);
        activity.findViewById(R.id.btnRegister).performClick();
        until(() -> ShadowToast.getLatestToast() != null);
        return activity;
    }

    @Test
    public void registerWithTakenEmailShowsTheServersRefusal() throws Exception {
        RuntimeLoginActivity activity = register("alice@example.com");
        assertEquals("Sorry, this email already existed", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((ViewFlipper) activity.findViewById(R.id.viewFlipper_main)).getDisplayedChild());
        assertTrue(screens.server.sentMails().isEmpty());
    }

    @Test
    public void registerSendsConfirmationAndFillsLoginForm() throws Exception {
        RuntimeLoginActivity activity = register("erin@example.com");
        assertEquals(activity.getString(R.string.Developer_Register_Class_Toast_SuccessUserRegister), ShadowToast.getTextOfLatestToast());
        assertTrue(screens.server.sentMails().contains("confirm:erin@example.com"));
        assertEquals(0, ((ViewFlipper) activity.findViewById(R.id.viewFlipper_main)).getDisplayedChild());
        assertEquals("erin@example.com", ((EditText) activity.findViewById(R.id.email)).getText().toString());
    }

    @Test
    public void checkingPrivacyOnTheRegisterFormShowsThePolicy() throws Exception {
        RuntimeLoginActivity activity = open();
        activity.findViewById(R.id.btnLinkToRegisterScreen).performClick();
        CheckBox privacy = activity.findViewById(R.id.checkBox_privacy);
        privacy.performClick();
        assertTrue(privacy.isChecked());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void forgotPasswordAsksServerForResetMail() throws Exception {
        RuntimeLoginActivity activity = open();
        activity.findViewById(R.id.textView_forget_password).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        find(dialog, EditTextAdvanced.class).setText("alice@example.com");
        find(dialog, Button.class).performClick();
        until(() -> !screens.server.sentMails().isEmpty());
        assertEquals("[reset:alice@example.com]", screens.server.sentMails().toString());
    }

    @Test
    public void termsAndPrivacyLinksShowTheServersPages() throws Exception {
        TextView message = open().findViewById(R.id.textView_directlogin);
        Spanned text = (Spanned) message.getText();
        String[] heads = {"Terms and conditions", "Privacy policy"};
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        for (int i = 0; i < 2; i++) {
            links[i].onClick(message);
            Dialog dialog = ShadowDialog.getLatestDialog();
            String url = shadowOf(find(dialog.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
            assertTrue(url, url.startsWith(screens.server.baseUrl()));
            assertTrue(new Scanner(new URL(url).openStream()).useDelimiter("\\A").next().contains(heads[i]));
        }
    }
}
