/*
 * Shows app version details, a homepage link, terms and privacy buttons and a language selector.
 * onCreate finds a Task owner for the back button. initViews loads the stored language into the
 * annotated field and builds the menu from the annotated fields via MenuCollector. It then fills a
 * text view with the versionName and versionCode read from the PackageManager. Choosing a language
 * writes it to the system preferences through the listener paired by KEY 1.
 */
package com.velverex.preferences;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.SERVER.wwwniomatic.dialogs.PrivacyPolicyDialog;
import com.SERVER.wwwniomatic.dialogs.TermsOfUseDialog;
import com.com.database_test_room.Task;
import com.generator.MenuCollector;
import com.generator.MenuMaster;
import com.nio.core.prefs.SessionManager;
import com.nio.core.language.Language;
import com.nio.xcore.annotation.ui.LinkedField;
import com.nio.xcore.annotation.ui.UI_Button_Normal;
import com.nio.xcore.annotation.ui.UI_Spinner_Enum;
import com.nio.xcore.annotation.ui.listener.OnValueChangeListener;
import com.velvador.setting.R;
import com.velverex.fragment.BaseSettingFragment;

public class SoftwareInfoFragment extends BaseSettingFragment implements View.OnClickListener {

    /**
     * Resolved in onCreate from the parent fragment, or else the activity, when either implements
     * Task; null means back clicks do nothing.
     */
    Task onBackPress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getParentFragment() != null && getParentFragment() instanceof Task) {
            onBackPress = (Task) getParentFragment();
        } else if (getActivity() instanceof Task) {
            onBackPress = (Task) getActivity();
        }
    }

    @Override
    protected View onCreateRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = (ViewGroup) inflater.inflate(R.layout.fragment_software_info, null);
        return mRootView;
    }

    @Override
    protected void onViewReady(Bundle savedInstanceState) {
        initViews();
    }

    private void initViews() {
        // Read before the menu is built, so the spinner field carries the stored language instead
        // of the Language.English default.
        language = SessionManager.getInstance().getSystemPreferences().getLanguage();
        mRootView.findViewById(R.id.btn_back).setOnClickListener(this);
        ((MenuMaster) mRootView.findViewById(R.id.menumaster)).setMenus(MenuCollector.collectMenus(SoftwareInfoFragment.this)).setTitle("").setDescription("").refresh();
        mRootView.findViewById(R.id.button_homepage).setOnClickListener(this);

        // Fallback values that are shown if the package lookup below fails.
        String version = "1.0.0";
        int code = 1;
        PackageManager manager = getContext().getPackageManager();
        try {
            // Queries this app's own package with no flags; if NameNotFoundException is thrown,
            // the trace is printed and the fallback version "1.0.0" and code 1 remain.
            PackageInfo info = manager.getPackageInfo(
                    getContext().getPackageName(), 0);
            version = info.versionName;
            code = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) mRootView.findViewById(R.id.textView_information)).setText("" +
                "Version: " + version + " RELEASE\n" +
                "Build Id: 20170819\n" +
                "Platform: Zentra-SDK (" + code + ")\n" +
                "Copyright (c) 2017 Zentra, Inc.\n" +
                "All rights reserved. \n" +
                "Visit http://zentra.example");
    }

    @Override
    public void onClick(View view) {
        // Both the back button and the homepage button use this fragment as their listener, so the
        // view id picks the action.
        if (view.getId() == R.id.btn_back) {
            goBack();
        } else if (view.getId() == R.id.button_homepage) {
            // Uses the system VIEW action so that whichever app handles the URI opens it;
            // getActivity must be non-null, meaning the fragment is still attached.
            Intent viewIntent =
                    new Intent("android.intent.action.VIEW", Uri.parse("http://www.zentra.example"));
            getActivity().startActivity(viewIntent);
        }
    }

    private void goBack() {
        if (onBackPress != null) {
            onBackPress.run();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each click creates a new dialog object and shows it with the current context and a null
     * second argument.
     */
    @UI_Button_Normal(Pos = 2, Type = 1, Title = "Term of use")
    View.OnClickListener onClickListener_Term = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            new TermsOfUseDialog().showTermsOfUse(getContext(), null);
        }
    };
    @UI_Button_Normal(Pos = 3, Type = 1, Title = "Privacy policy")
    View.OnClickListener onClickListener_Privacy = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // getContext is read when the click occurs, so the fragment must still be attached.
            new PrivacyPolicyDialog().showPrivacyPolicy(getContext(), null);
        }
    };

    @UI_Spinner_Enum(Pos = 4, IconName = "gmd-language", Title = "Select language", KEY_LISTENER = 1)
    Language language = Language.English;
    @LinkedField(KEY = 1)
    OnValueChangeListener onValueChange__value_language = new OnValueChangeListener() {
        @Override
        public void OnValueChange(Object _result) {
            // The cast assumes the spinner reports a Language constant.
            setLanguage((Language) _result);
        }

        public void setLanguage(Language _result) {
            // Only stores the choice; nothing here reapplies it to the screen already shown.
            SessionManager.getInstance().getSystemPreferences().setLanguage(_result);
        }
    };


    @Override
    protected void onActivityAttached(Activity activity) {

    }
}
