package com.nio.profile;

import nio.runtime.start.AppLauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static velvador.modules.Screens.until;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.DORRARO.AppDatabase;
import com.SERVER.wwwniomatic.requests.BaseGsonRequest;
import com.c.ProfilePictureUploader;
import com.nio.core.prefs.SessionManager;
import com.nio.login.R;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URL;

import velvador.modules.Screens;

/** The signed-in user's profile: fetched from the stand-in on the first view, then kept in Room. */
@RunWith(RobolectricTestRunner.class)
public class ProfileScreenTest {
    @Rule
    public final Screens screens = new Screens();

    @Before
    public void start() throws Exception {
        signIn("alice@example.com", "a11ce0000000000000000000000000a1");
        // on a device the Picasso library's own content provider gives Picasso.get() its context
        AppLauncher.installContentProviders(RuntimeEnvironment.getApplication());
    }

    static void signIn(String email, String apiKey) {
        new SessionManager(RuntimeEnvironment.getApplication()).setUserName(email);
        SessionManager.getInstance().setApiKey(apiKey);
        BaseGsonRequest.setCredentials("test-device", apiKey);
    }

    @Test
    public void pickedPictureIsUploadedAndBecomesTheAvatar() throws Exception {
        // the host's gallery: one picture, as the picker hands it back
        Uri picture = Uri.parse("content://media/external/images/media/1");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(picture, () -> new ByteArrayInputStream(jpeg.toByteArray()));
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) { MatrixCursor c = new MatrixCursor(p); c.addRow(new Object[]{0}); return c; }
            public String getType(Uri u) { return "image/jpeg"; }
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        until(() -> AppDatabase.getInstance().getProfileDao().findByEmail("alice@example.com") != null);
        activity.findViewById(R.id.explore_detail_CircleImageView_logo).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        until(() -> AppDatabase.getInstance().getProfileDao().findByEmail("alice@example.com").ImageURL != null);
        Uri avatar = ProfilePictureUploader.getImageUri(AppDatabase.getInstance().getProfileDao().findByEmail("alice@example.com"));
        assertTrue(avatar.toString().startsWith(screens.server.baseUrl()));
        assertTrue(new URL(avatar.toString()).openStream().readAllBytes().length > 0);
    }

    @Test
    public void unconfirmedUserCanAskForTheConfirmationMailAgain() throws Exception {
        signIn("carol@example.com", "ca401000000000000000000000000ca4");
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        TextView hint = activity.findViewById(R.id.textView_level_description);
        until(() -> hint.getText() instanceof Spanned && ((Spanned) hint.getText()).getSpans(0, hint.length(), ClickableSpan.class).length == 1);
        ((Spanned) hint.getText()).getSpans(0, hint.length(), ClickableSpan.class)[0].onClick(hint);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(() -> !screens.server.sentMails().isEmpty());
        assertEquals("[confirm:carol@example.com]", screens.server.sentMails().toString());
    }

    @Test
    public void profileShowsServerAccountAndKeepsIt() throws Exception {
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        TextView name = activity.findViewById(R.id.explore_detail_textview_name);
        until(() -> name.getText().length() > 0);
        assertEquals("Alice", name.getText().toString());
        assertEquals("Active user.", ((TextView) activity.findViewById(R.id.textView_level_description)).getText().toString());
        assertEquals("Alice", AppDatabase.getInstance().getProfileDao().findByEmail("alice@example.com").Name);
    }
}
