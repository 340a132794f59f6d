/*
 * Shows a standard AlertDialog each time the Show trigger fires, with a title, a message, an
 * optional icon and up to two buttons. Clicking a button fires the matching Positive or Negative
 * output trigger. process runs onSetProcessInput, then builds and shows the dialog directly on the
 * thread that called it; the embedded variant instead posts to the main looper. Null or empty
 * title and message inputs fall back to the TitleDefault and MessageDefault settings.
 */
package velvador.modules.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.nio.xcore.Module;
import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.SettingValue;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.help.HelpClass;
import com.nio.xcore.annotation.help.HelpPin;
import com.nio.xcore.annotation.pin.InputPin;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.annotation.pin.OutputTrigger;
import com.nio.xcore.annotation.ui.UI_Icon;
import com.nio.xcore.annotation.ui.UI_Mini_TextInput;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.ix.ixLifeCycle;
import com.nio.xcore.module.ix.ixSetting;
import com.nio.xcore.tools.ToolsCategory;

import velvador.modules.ui.R;

import static android.text.TextUtils.isEmpty;
import static com.nio.xcore.module.connector.enums.ModuleModel.MODULE;
import static com.nio.xcore.module.connector.enums.PackingType.SINGLE;
import static com.nio.xcore.module.connector.enums.Position.LEFT;
import static com.nio.xcore.module.connector.enums.Position.RIGHT;
import static com.nio.xcore.module.connector.tags.PortType.STRING;

@NioPackage(
        name = "Module.UI.Dialog.Text",
        version = 1.f,
        date = "2018")
@NioTools(
        IconResource = "ic_icon_tools_ui_dialog_text",
        Category = ToolsCategory.UI,
        ToolsName = "auto")
@Voice(Matched = {"simple dialog"})
@HelpClass
public class UI_DialogSimple extends Module implements ixLifeCycle, ixSetting{

    static final String TAG_LOG = "UI_DialogSimple";

    private static final ModuleModel model = MODULE;
    private static final int ICON = R.drawable.ic_icon_tools_ui_dialog_text;
    static final int NAME = R.string.Tools_Module_UI_Dialog_Text_Name;

    //input pins |-----

    @HelpPin(Note = "auto")
    @InputPin(
       TAG = STRING,
       POSITION = LEFT,
       CLASS = String.class,
       ID = 1,
       Label = "Title",
       Location = 1,PackingType = SINGLE
    )
    String Input_Title;

    @HelpPin(Note = "auto")
    @InputPin(
            TAG = STRING,
            POSITION = LEFT,
            CLASS = String.class,
            ID = 2,
            Label = "Message",
            Location = 2,PackingType = SINGLE
    )
    String Input_Message;

    //trigger input pins |-----

    @HelpPin(Note = "auto")
    @InputTrigger(
            Label = "Show",
            POSITION = LEFT,
            Location = 3,
            ID = 100
    )
    Object trig_in;

    //trigger out pins |-----

    static final int TRIGGER_OUT_ACCEPT = 200;
    // TRIGGER_OUT_ACCEPT serves as this pin's ID and as the value the positive button passes to
    // triggerNext.
    @HelpPin(Note = "auto")
    @OutputTrigger(
            Label = "Positive",
            POSITION = RIGHT,
            Location = 1,
            ID = TRIGGER_OUT_ACCEPT
    )
    Object trigger_out_accept;

    // The negative button passes this value to triggerNext, and it is also the ID of the Negative
    // pin.
    static final int TRIGGER_OUT_REJECT = 201;
    @HelpPin(Note = "auto")
    @OutputTrigger(
            Label = "Negative",
            POSITION = RIGHT,
            Location = 2,
            ID = TRIGGER_OUT_REJECT
    )
    Object trigger_out_reject;

    // Fallback title; for example, a null Input_Title shows "Title".
    @SettingValue(key = "title")
    @UI_Mini_TextInput(Pos = 0, Title="Default title",Hint = "")
    String TitleDefault = "Title";

    @SettingValue(key = "message")
    @UI_Mini_TextInput(Pos = 1, Title="Default message",Hint = "")
    String MessageDefault = "Message..";

    // Icon name; a null or empty value leaves the dialog without an icon.
    @SettingValue(key = "icon")
    @UI_Icon(Pos = 2, Title = "Icon")
    String Icon;

    // An empty caption drops the positive button, and with it the only way to fire
    // TRIGGER_OUT_ACCEPT; the negative caption below works the same way.
    @SettingValue(key = "button-positive")
    @UI_Mini_TextInput(Pos = 21, Title = "Positive button caption",Hint = "")
    String AcceptButtonCaption = "Accept";

    @SettingValue(key = "button-negative")
    @UI_Mini_TextInput(Pos = 23, Title = "Negative button caption",Hint = "")
    String CancelButtonCaption = "Cancel";

    public UI_DialogSimple(Context context, ClassItem item) {
        super(context, model, item);
    }

    // The pin argument is not inspected, so every call opens a new dialog.
    @Override
    protected void process(int pin) {
        // Runs before Input_Title and Input_Message are read below.
        onSetProcessInput();

        AlertDialog.Builder builder =
                new AlertDialog.Builder(getContext());

        // Buttons are added only for non-empty captions; if both captions are empty the dialog has
        // no buttons and neither output trigger can fire.
        if(!isEmpty(AcceptButtonCaption))
            builder.setPositiveButton(AcceptButtonCaption, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    triggerNext(TRIGGER_OUT_ACCEPT);
                }
            });

        if(!isEmpty(CancelButtonCaption))
            builder.setNegativeButton(CancelButtonCaption, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    triggerNext(TRIGGER_OUT_REJECT);
                }
            });

        // isEmpty treats null and "" alike, so a message input of "" shows MessageDefault, which
        // is "Message.." unless changed in settings.
        builder.setTitle( isEmpty(Input_Title)? TitleDefault : Input_Title )
                .setMessage( isEmpty(Input_Message)? MessageDefault : Input_Message);

        // The icon is always built with Color.DKGRAY, because this module has no icon color
        // setting.
        if(!isEmpty(Icon))
            builder.setIcon(GetDrawableIcon(Icon,Color.DKGRAY));

        // The dialog is shown from whatever thread process runs on; nothing here switches to the
        // main thread.
        builder.create().show();
    }


    @Override
    public void onSetProcessInput() {
        AUTO_INPUT_FROM_ANNOTATION();
    }

    @Override
    protected void onSetProcessOutput() {
        AUTO_OUTPUT_FROM_ANNOTATION();
    }

    @Override
    public void onPlay() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onPrePlay() {

    }

    @Override
    public void onInitializeSettingUI(View SettingView, LinearLayout SettingLayout, boolean bNew) {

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
}
