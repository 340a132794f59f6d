package nio.runtime;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.nio.login.AbstractLoginActivity;

/**
 * The app's own login screen, opened by RuntimeActivity after a sign-out. With isFirstAppLoad false it shows the
 * login form (or logs in again silently while a session is kept).
 */
public class ApplicationActivity extends AbstractLoginActivity {

    public static Intent newIntent(final Context context, final boolean isFirstAppLoad) {
        final Intent intent = new Intent(context, ApplicationActivity.class);
        final Bundle bundle = new Bundle();
        bundle.putBoolean("isFirstAppLoad", isFirstAppLoad);
        intent.putExtras(bundle);
        return intent;
    }
}
