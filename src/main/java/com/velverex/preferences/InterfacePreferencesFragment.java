/*
 * Builds a preferences screen from annotated fields. Each @UI_Switch boolean belongs to a group by
 * @UIGroup ID, and its KEY_LISTENER matches the @LinkedField KEY of a listener that writes the new
 * value to a SessionManager preference store. initViews first loads the stored values into the
 * fields. It then passes this fragment and a group number (0, 1 or 2) to
 * MenuCollector.collectMenus for each of three MenuMaster views. The back button hands control to
 * a Task owner found in onCreate.
 */
package com.velverex.preferences;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import com.com.database_test_room.Task;
import com.generator.MenuCollector;
import com.generator.MenuMaster;
import com.nio.core.prefs.SessionManager;
import com.nio.xcore.annotation.ui.LinkedField;
import com.nio.xcore.annotation.ui.UIGroup;
import com.nio.xcore.annotation.ui.UI_Space;
import com.nio.xcore.annotation.ui.UI_Switch;
import com.nio.xcore.annotation.ui.listener.OnValueChangeListener;
import com.velvador.setting.R;
import com.velverex.fragment.BaseSettingFragment;

public class InterfacePreferencesFragment extends BaseSettingFragment implements View.OnClickListener {

    /**
     * Set in onCreate from the parent fragment, or else the activity, when either implements Task;
     * it stays null otherwise, and back clicks are then ignored.
     */
    Task onBackPress;

    @UI_Space(Pos = 1, Title = "Command Acceptable (ALPHA VERSION)")
    @UIGroup(ID = 0)
    String descriptBot = "You can tell something like this : Add + Block name (ex. add line chart! add accelerometer! and etc..)";

    @UIGroup(ID = 0)
    @UI_Switch(Pos = 1, IconName = "gmd-record-voice-over", Title = "Voice response", KEY_LISTENER = 10)
    Boolean enable_voice_response = false;
    @LinkedField(KEY = 10)
    OnValueChangeListener onValueChange__enable_voice_response = new OnValueChangeListener() {
        @Override
        public void OnValueChange(Object _result) {
            // The cast assumes the switch reports a Boolean; any other type throws
            // ClassCastException.
            setVoiceResponseEnabled((Boolean) _result);
        }

        public void setVoiceResponseEnabled(Boolean _result) {
            SessionManager.getInstance().getBotPreferences().setVoiceResponse(_result);
        }
    };

    @UI_Space(Pos = 1, Title = "Backpanel user interface options")
    @UIGroup(ID = 1)
    String descript1 = "Caution! Set these options can slow down your Zentra SDK.";
    @UIGroup(ID = 1)
    @UI_Switch(Pos = 2, IconName = "gmd-rotate-right", Title = "Rotate pins", KEY_LISTENER = 1)
    Boolean value_rotate = true;
    @LinkedField(KEY = 1)
    OnValueChangeListener onValueChange__value_rotate = new OnValueChangeListener() {
        @Override
        public void OnValueChange(Object _result) {
            setRotatePins((Boolean) _result);
        }

        public void setRotatePins(Boolean _result) {
            SessionManager.getInstance().getUiPreferences().setBackPanelPinRotate(_result);
        }
    };


    @UI_Space(Pos = 3, Title = "NFC")
    @UIGroup(ID = 2)
    String descript2 = "Set SDK interaction whit NFC.";
    @UIGroup(ID = 2)
    @UI_Switch(Pos = 4, IconName = "gmd-nfc", Title = "Auto load Zentra file from NFC tag", KEY_LISTENER = 2)
    Boolean value_auto_read_nfc = true;
    @LinkedField(KEY = 2)
    OnValueChangeListener onValueChange__value_auto_read_nfc = new OnValueChangeListener() {
        @Override
        public void OnValueChange(Object _result) {
            setAutoReadNfc((Boolean) _result);
        }

        public void setAutoReadNfc(Boolean _result) {
            // The preference is saved before the hardware check, so the new value is kept even on
            // a device that cannot read tags.
            SessionManager.getInstance().getSystemPreferences().setAutoReadNfc(_result);
            NfcAdapter nfcAdapter = null;
            // getContext requires the fragment to be attached when the switch changes.
            NfcManager manager = (NfcManager) getContext().getSystemService(Context.NFC_SERVICE);
            nfcAdapter = manager.getDefaultAdapter();

            // Warn when the device has no NFC or it is turned off
            if (!(nfcAdapter != null && nfcAdapter.isEnabled())) {
                // The check runs whether the switch was turned on or off, so turning it off on a
                // device without NFC also shows this warning; the dialog only informs and reverts
                // nothing.
                new AlertDialog.Builder(getContext()).setTitle("NFC").setMessage("Your device not support NFC or NFC is disable!").setCancelable(true).setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The parent fragment takes priority over the activity as the back handler.
        if (getParentFragment() != null && getParentFragment() instanceof Task) {
            onBackPress = (Task) getParentFragment();
        } else if (getActivity() instanceof Task) {
            onBackPress = (Task) getActivity();
        }
    }

    @Override
    protected View onCreateRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = (ViewGroup) inflater.inflate(R.layout.fragment_ide_preferences, null);
        return mRootView;
    }

    @Override
    protected void onViewReady(Bundle savedInstanceState) {
        initViews();
    }

    private void initViews() {
        // Fields are refreshed from the stored preferences here, so they hold saved values by the
        // time the fragment is handed to collectMenus below.
        value_rotate = SessionManager.getInstance().getUiPreferences().isBackPanelPinRotate();
        value_auto_read_nfc = SessionManager.getInstance().getSystemPreferences().isAutoReadNfc(true);
        enable_voice_response = SessionManager.getInstance().getBotPreferences().getVoiceResponse();

        ((MenuMaster) mRootView.findViewById(R.id.menumaster_Bot)).setMenus(MenuCollector.collectMenus(InterfacePreferencesFragment.this, 0)).setTitle("Zentra Assistant").setDescription("Alpha version of Zentra only work with limited instruction.").refresh();
        ((MenuMaster) mRootView.findViewById(R.id.menumaster)).setMenus(MenuCollector.collectMenus(InterfacePreferencesFragment.this, 1)).setTitle("Interface Preferences").setDescription("Caution! Set these options can slow down your Zentra SDK.").refresh();
        ((MenuMaster) mRootView.findViewById(R.id.menumaster_system)).setMenus(MenuCollector.collectMenus(InterfacePreferencesFragment.this, 2)).setTitle("System Preferences").setDescription("").refresh();
        // The back button is the only view this fragment registers itself on, so onClick handles
        // just that id.
        mRootView.findViewById(R.id.btn_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_back) {
            goBack();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only forwards to the superclass; this screen starts no activities for a result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void goBack() {
        if (onBackPress != null) {
            // Back navigation is delegated entirely to the owning Task.
            onBackPress.run();
        }
    }

    @Override
    protected void onActivityAttached(Activity activity) {

    }
}
