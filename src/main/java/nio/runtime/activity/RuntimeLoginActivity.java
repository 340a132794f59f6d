/*
 * Builds the launch intent for a login screen that adds no behaviour of its own to the inherited
 * login activity. newIntent marks the start as not the first app load. It adds scene-transition
 * options when the caller is an Activity, and it hands the tapped view to addRevealOrigin before
 * returning the intent.
 */
package nio.runtime.activity;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.nio.login.AbstractLoginActivity;

public class RuntimeLoginActivity extends AbstractLoginActivity implements View.OnClickListener {

    private final static String TAG_LOG = "RuntimeLoginActivity";

    public static Intent newIntent(final Context context, final View view) {
        final Intent intent = new Intent(context, RuntimeLoginActivity.class);
        final Bundle bundle = new Bundle();
        bundle.putBoolean("isFirstAppLoad", false);
        intent.putExtras(bundle);
        // Scene transitions need API 21 and an Activity, so a plain Context skips them and the
        // intent still starts normally.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && context instanceof Activity) {
            intent.putExtras(
                    ActivityOptions.makeSceneTransitionAnimation((Activity) context).toBundle());
        }
        addRevealOrigin(intent, view);
        return intent;
    }

    @Override
    protected void onCreate(final Bundle savedInstance) {
        super.onCreate(savedInstance);
    }

}
