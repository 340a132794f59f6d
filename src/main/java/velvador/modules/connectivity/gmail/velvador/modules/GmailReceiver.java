/*
 * Flow module whose doWork sends an email through Gmail from the Email, Subject, Message and File
 * input pins. Its steps match GmailCompose; only its credential scopes differ. process loads the
 * pins, and StartWork runs the GmailAPI checks for Play Services, account and network before
 * doWork. Each status string, from check failures through "Sending.." to "Mail success" or "Mail
 * failed", is written to the Status output pin and fires the next module, so one successful run
 * fires it at least twice.
 */
package velvador.modules.connectivity.gmail.velvador.modules;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import io.reactivex.observers.DisposableObserver;

import com.google.api.services.gmail.model.Message;
import com.nio.xcore.annotation.pin.InputPin;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.annotation.pin.OutputPin;
import com.nio.xcore.annotation.pin.OutputTrigger;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.ix.ixSetting;

import java.io.File;

import velvador.modules.connectivity.R;
import velvador.modules.connectivity.gmail.helper.Gmail_SendMail_Helper;
import velvador.modules.connectivity.gmail.velvador.GmailAPI;

public class GmailReceiver extends GmailAPI implements ixSetting {

    static final String NAME = "Gmail Receiver";
    static final int ICON = R.drawable.ic_icon_tools_connectivity_gmail;

    @InputPin(ID = 1, Label = "Email", CLASS = String.class, POSITION = Position.LEFT, Location = 1, PackingType = PackingType.SINGLE, TAG = PortType.STRING)
    String Email_Input;
    @InputPin(ID = 2, Label = "Subject", CLASS = String.class, POSITION = Position.LEFT, Location = 2, PackingType = PackingType.SINGLE, TAG = PortType.STRING)
    String Subject_Input;
    @InputPin(ID = 3, Label = "Message", CLASS = String.class, POSITION = Position.LEFT, Location = 3, PackingType = PackingType.SINGLE, TAG = PortType.STRING)
    String Message_Input;

    @InputPin(ID = 4, Label = "File", CLASS = String.class, POSITION = Position.LEFT, Location = 4, PackingType = PackingType.SINGLE, TAG = PortType.STRING)
    String FilePath_Input;

    @OutputPin(ID = 1, Label = "Status", CLASS = String.class, POSITION = Position.RIGHT, Location = 1, PackingType = PackingType.SINGLE, TAG = PortType.STRING)
    String Status_Output;

    @InputTrigger(ID = 100, Label = "TrIn", POSITION = Position.LEFT, Location = 5)
    char test_input_trigger_pin;

    @OutputTrigger(ID = 101, Label = "TrOut", POSITION = Position.RIGHT, Location = 2)
    char test_output_trigger_pin;


    /**
     * Credentials for this module carry the read-only and send Gmail scopes.
     */
    private static final String[] SCOPES =
            {"https://www.googleapis.com/auth/gmail.readonly", "https://www.googleapis.com/auth/gmail.send"};

    public GmailReceiver(Context env, ClassItem classItem) {
        super(env, classItem);
    }

    /**
     * Pins are loaded before StartWork so that doWork, whether it runs now or after an account or
     * Play Services result, reads these values.
     */
    @Override
    protected void process(int indexInput) {
        //----input------------//
        onSetProcessInput();
        //----start work-------//
        StartWork();
    }

    @Override
    protected void doWork() {
        File file = null;

        // A null path sends a null file to the helper. Any non-null string becomes a File without
        // a check that it exists.
        if (FilePath_Input != null)
            file = new File(FilePath_Input);

        StatusUpdate("Sending..");
        // The "me" user id addresses the signed-in account. Sending is asynchronous, and only the
        // observer callbacks report the outcome. The returned Disposable is dropped.
        Gmail_SendMail_Helper.RX_SendMail(mService, Email_Input, "me", Subject_Input, Message_Input, file)
                .subscribeWith(new DisposableObserver<Message>() {
                    @Override
                    public void onNext(Message value) {
                        StatusUpdate("Mail success");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The error is logged under the tag used for sending, then reported as
                        // "Mail failed".
                        Log.e("button_gmail_send_mail", "--------->  " + e.getMessage());
                        e.printStackTrace();

                        StatusUpdate("Mail failed");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    protected void StatusUpdate(String msg) {
        Status_Output = msg;
        onSetProcessOutput();

        triggerNext();
    }

    /**
     * No settings page is built, and the confirm, cancel and help actions do nothing.
     */
    @Override
    public void onInitializeSettingUI(View page, LinearLayout linearLayout, boolean isNewLayout) {

    }

    @Override
    public void onSettingActionConfirm() {

    }

    @Override
    public void onSettingActionCancel() {

    }

    @Override
    public void onSettingActionHelp() {

    }

    @Override
    protected String[] getSCOPES() {
        return SCOPES;
    }
}
