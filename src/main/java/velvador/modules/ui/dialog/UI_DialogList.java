/*
 * Shows a single-choice list dialog and routes the user's choice to one of three output triggers.
 * process fills the input pins, builds an AlertDialog from the setting fields and the optional
 * Input_Title, and shows it without waiting. Everything after that happens in the click listeners.
 * Tapping an item publishes its position and name to Output_Index and Output_Text and then fires
 * the Select trigger. The Accept and Cancel buttons fire their own triggers without publishing
 * outputs. The list, captions, default title and icon are setting values held in the annotated
 * fields.
 */
package velvador.modules.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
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
import com.nio.xcore.annotation.pin.OutputPin;
import com.nio.xcore.annotation.pin.OutputTrigger;
import com.nio.xcore.annotation.ui.UI_Icon;
import com.nio.xcore.annotation.ui.UI_List;
import com.nio.xcore.annotation.ui.UI_Mini_TextInput;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.ix.ixLifeCycle;
import com.nio.xcore.module.ix.ixSetting;
import com.nio.xcore.tools.ToolsCategory;

import java.util.ArrayList;
import java.util.List;

import velvador.modules.ui.R;
import velvador.modules.ui.dialog.classes.DialogListItem;

@NioPackage(name = "Module.UI.Dialog.List", version = 1f, date = "2018")
@NioTools(Category = ToolsCategory.UI,
        IconResource = "ic_icon_tools_ui_dialog_list",
        ToolsName = "auto")
@Voice(Matched = "list dialog")
@HelpClass
public class UI_DialogList extends Module implements ixLifeCycle, ixSetting {

    private static final ModuleModel model = ModuleModel.MODULE;
    private static final int ICON = R.drawable.ic_icon_tools_ui_dialog_list;
    static final int NAME = R.string.Tools_Module_UI_Dialog_List_Name;
    static final String TAG_LOG = UI_DialogList.class.getSimpleName();

    ///////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////Pin Out////////////////////////////////////////////////

    @HelpPin(Note = "auto")
    @OutputTrigger(ID = 200, Label = "Positive", Location = 1, POSITION = Position.RIGHT)
    Object trigger_out_accept;

    /**
     * Same value as the ID in the Positive trigger annotation above; the button listener passes it
     * to triggerNext.
     */
    static final int TRIGGER_OUT_ACCEPT = 200;

    @HelpPin(Note = "auto")
    @OutputTrigger(ID = 201, Label = "Negative", Location = 2, POSITION = Position.RIGHT)
    Object trigger_out_reject;

    /**
     * Same value as the ID in the Negative trigger annotation above.
     */
    static final int TRIGGER_OUT_REJECT = 201;

    @HelpPin(Note = "auto")
    @OutputTrigger(ID = 202, Label = "Select", Location = 5, POSITION = Position.RIGHT)
    Object trigger_out_select;

    /**
     * Same value as the ID in the Select trigger annotation above; only an item tap fires it.
     */
    static final int TRIGGER_OUT_ITEM_SELECT = 202;

    /**
     * Written only when an item is tapped, so a button click leaves the value from the last
     * selection in place.
     */
    @HelpPin(Note = "auto")
    @OutputPin(CLASS = String.class, ID = 4, Label = "Text", Location = 4, PackingType = PackingType.SINGLE, POSITION = Position.RIGHT, TAG = PortType.STRING)
    String Output_Text;

    /**
     * Zero-based position of the tapped item in list, e.g. 1 for the second entry.
     */
    @HelpPin(Note = "auto")
    @OutputPin(CLASS = Number.class, ID = 3, Label = "Index", Location = 3, PackingType = PackingType.SINGLE, POSITION = Position.RIGHT, TAG = PortType.NUMBER)
    Number Output_Index;

    ///////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////Pin In////////////////////////////////////////////////

    @HelpPin(Note = "auto")
    @InputTrigger(ID = 100, Label = "Show", Location = 2, POSITION = Position.LEFT)
    Object trig_in;

    /**
     * When null or empty, the dialog uses TitleDefault instead.
     */
    @HelpPin(Note = "auto")
    @InputPin(CLASS = String.class, ID = 1, Label = "Title", Location = 1, PackingType = PackingType.SINGLE, POSITION = Position.LEFT, TAG = PortType.STRING)
    String Input_Title;

    ///////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////Operational Variables////////////////////////////////////

    @SettingValue(key = "list")
    @UI_List(Pos = 10, Title = "List")
    List<DialogListItem> list = new ArrayList<>();

    @SettingValue(key = "title")
    @UI_Mini_TextInput(Hint = "", Pos = 0, Title = "Default title")
    String TitleDefault = "Title";

    /**
     * An empty caption leaves the dialog without a positive button, and the Positive trigger can
     * then never fire.
     */
    @SettingValue(key = "button-positive")
    @UI_Mini_TextInput(Hint = "", Pos = 21, Title = "Positive button caption")
    String AcceptButtonCaption = "Accept";

    /**
     * An empty caption leaves the dialog without a negative button, and the Negative trigger can
     * then never fire.
     */
    @SettingValue(key = "button-negative")
    @UI_Mini_TextInput(Hint = "", Pos = 23, Title = "Negative button caption")
    String CancelButtonCaption = "Cancel";

    /**
     * Optional; a null or empty value shows no icon.
     */
    @SettingValue(key = "icon")
    @UI_Icon(Title = "Icon", Pos = 2)
    String Icon;


    public UI_DialogList(Context context, ClassItem classItem) {
        super(context, model, classItem);
    }

    @Override
    protected void process(int From_Pin_Hash) {
        onSetProcessInput();
        AlertDialog.Builder adb = new AlertDialog.Builder(getContext());
        if (!TextUtils.isEmpty(AcceptButtonCaption)) {
            adb.setPositiveButton(AcceptButtonCaption, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    triggerNext(TRIGGER_OUT_ACCEPT);
                }
            });
        }
        if (!TextUtils.isEmpty(CancelButtonCaption)) {
            adb.setNegativeButton(CancelButtonCaption, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    triggerNext(TRIGGER_OUT_REJECT);
                }
            });
        }

        // TextUtils.isEmpty treats null and "" alike, so an unconnected or blank title pin falls
        // back to TitleDefault.
        adb.setTitle(TextUtils.isEmpty(Input_Title) ? TitleDefault : Input_Title);

        if (!TextUtils.isEmpty(Icon)) {
            // The icon setting is resolved through GetDrawableIcon with Color.DKGRAY as its colour
            // argument.
            adb.setIcon(GetDrawableIcon(Icon, Color.DKGRAY));
        }


        // Item captions are copied into an array because setItems takes one. An empty list gives a
        // dialog with only a title and buttons.
        String[] strings = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            strings[i] = list.get(i).Name;
        }

        // Android dismisses the dialog after an item tap, so each showing yields at most one
        // Select trigger.
        adb.setItems(strings, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // For example, with entries Red, Green and Blue, tapping Blue sets Output_Index to
                // 2 and Output_Text to Blue. Outputs are published before triggerNext so the next
                // module sees them.
                Output_Index = which;
                Output_Text = UI_DialogList.this.list.get(which).Name;
                onSetProcessOutput();
                triggerNext(TRIGGER_OUT_ITEM_SELECT);
            }
        });

        // show returns at once, so process does not wait for the user. No cancel listener is set,
        // so cancelling with the back key fires no trigger.
        adb.create().show();

    }

    @Override
    public void onSetProcessInput() {
        AUTO_INPUT_FROM_ANNOTATION();
    }

    @Override
    protected void onSetProcessOutput() {
        AUTO_OUTPUT_FROM_ANNOTATION();
    }


    // <editor-fold defaultstate="collapsed" desc="Uneed Methods">
    @Override
    public void onInitializeSettingUI(View convertView, LinearLayout CONTENT_PANNEL, boolean newInstance) {

    }

    /**
     * Setting callbacks are empty; process reads the annotated setting fields directly.
     */
    @Override
    public void onSettingActionConfirm() {

    }

    @Override
    public void onSettingActionCancel() {

    }

    @Override
    public void onSettingActionHelp() {

    }
    //</editor-fold>

    @Override
    public void onPrePlay() {

    }

    /**
     * Lifecycle hooks do nothing; the dialog is shown only from process.
     */
    @Override
    public void onPlay() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

}
