/*
 * Shows a multi-choice list dialog and reports which entries were checked when the user presses a
 * button. process clears both output lists, fills the input pins and builds an AlertDialog from
 * the setting fields and Input_Title. The checkbox listener then keeps Output_SelectedItems and
 * Output_SelectedItems_indexes in step as entries are checked and unchecked. Either button
 * publishes the current selection and fires its own trigger, so the Negative path also carries
 * whatever was checked. Both lists follow click order, not list order.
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

@NioPackage(name = "Module.UI.Dialog.List.MultiChoice", version = 1f, date = "2018")
@NioTools(Category = ToolsCategory.UI,
        IconResource = "ic_icon_tools_ui_dialog_multi_choice",
        ToolsName = "auto")
@Voice(Matched = "list dialog")
@HelpClass
public class UI_DialogListMultiChoice extends Module implements ixLifeCycle, ixSetting {

    private static final ModuleModel model = ModuleModel.MODULE;
    private static final int ICON = R.drawable.ic_icon_tools_ui_dialog_multi_choice;
    static final int NAME = R.string.Tools_Module_UI_Dialog_List_MultiChoice_Name;
    static final String TAG_LOG = UI_DialogListMultiChoice.class.getSimpleName();

    ///////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////Pin Out////////////////////////////////////////////////

    @HelpPin(Note = "auto")
    @OutputTrigger(ID = 200, Label = "Positive", Location = 3, POSITION = Position.RIGHT)
    Object trigger_out_accept;

    /**
     * Same value as the ID in the Positive trigger annotation above.
     */
    static final int TRIGGER_OUT_ACCEPT = 200;

    @HelpPin(Note = "auto")
    @OutputTrigger(ID = 201, Label = "Negative", Location = 4, POSITION = Position.RIGHT)
    Object trigger_out_reject;

    /**
     * Same value as the ID in the Negative trigger annotation above.
     */
    static final int TRIGGER_OUT_REJECT = 201;

    /**
     * Positions in list in the order they were checked; reset to an empty list on each process
     * call.
     */
    @HelpPin(Note = "auto")
    @OutputPin(CLASS = List.class, ID = 1, Label = "Selected indexes", Location = 1, PackingType = PackingType.ARRAY, POSITION = Position.RIGHT, TAG = PortType.NUMBER)
    List<Number> Output_SelectedItems_indexes;

    /**
     * Names of the checked entries, added alongside the index list and in the same click order.
     */
    @HelpPin(Note = "auto")
    @OutputPin(CLASS = List.class, ID = 2, Label = "Selected items", Location = 2, PackingType = PackingType.ARRAY, POSITION = Position.RIGHT, TAG = PortType.STRING)
    List<String> Output_SelectedItems;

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
     * An empty caption leaves the dialog without a positive button, so the Positive trigger cannot
     * fire.
     */
    @SettingValue(key = "button-positive")
    @UI_Mini_TextInput(Hint = "", Pos = 21, Title = "Positive button caption")
    String AcceptButtonCaption = "Accept";

    /**
     * An empty caption leaves the dialog without a negative button, so the Negative trigger cannot
     * fire.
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


    public UI_DialogListMultiChoice(Context context, ClassItem classItem) {
        super(context, model, classItem);
    }

    @Override
    protected void process(int From_Pin_Hash) {
        // New lists for each showing keep checks from an earlier dialog out of this one, matching
        // the all-unchecked start set below.
        Output_SelectedItems = new ArrayList<>();
        Output_SelectedItems_indexes = new ArrayList<>();
        onSetProcessInput();
        AlertDialog.Builder adb = new AlertDialog.Builder(getContext());
        if (!TextUtils.isEmpty(AcceptButtonCaption)) {
            adb.setPositiveButton(AcceptButtonCaption, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Outputs are published only when a button is pressed, so the next module sees
                    // the final selection rather than each intermediate click.
                    onSetProcessOutput();
                    triggerNext(TRIGGER_OUT_ACCEPT);
                }
            });
        }
        // If both captions are empty the dialog has no buttons, and then no outputs are published
        // and no trigger fires.
        if (!TextUtils.isEmpty(CancelButtonCaption)) {
            adb.setNegativeButton(CancelButtonCaption, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onSetProcessOutput();
                    triggerNext(TRIGGER_OUT_REJECT);
                }
            });
        }

        // TextUtils.isEmpty treats null and "" alike, so a blank title pin falls back to
        // TitleDefault.
        adb.setTitle(TextUtils.isEmpty(Input_Title) ? TitleDefault : Input_Title);

        if (!TextUtils.isEmpty(Icon)) {
            adb.setIcon(GetDrawableIcon(Icon, Color.DKGRAY));
        }

        String[] strings = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            strings[i] = list.get(i).Name;
        }

        // Passing null as the checked array starts every entry unchecked, matching the empty
        // output lists.
        adb.setMultiChoiceItems(strings, null, new DialogInterface.OnMultiChoiceClickListener() {
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                DialogListItem item = UI_DialogListMultiChoice.this.list.get(which);
                // For example, checking C (index 2) and then A (index 0) gives indexes [2, 0] and
                // items [C, A]; unchecking C then leaves [0] and [A].
                if (isChecked) {
                    Output_SelectedItems.add(item.Name);
                    Output_SelectedItems_indexes.add(which);
                } else if (Output_SelectedItems_indexes.contains(which)) {
                    // Removing by name drops the first equal string. With names X, Y, X all
                    // checked, unchecking the last X leaves items [Y, X] against indexes [0, 1],
                    // so contents stay right while the order can differ.
                    Output_SelectedItems.remove(item.Name);
                    // Integer.valueOf selects remove(Object), which deletes the stored value;
                    // remove(int) would instead drop the element at position which, and with which
                    // = 5 on a two-element list it would throw.
                    Output_SelectedItems_indexes.remove(Integer.valueOf(which));
                }
            }
        });


        // show returns immediately; results arrive only through the button listeners, and
        // cancelling with the back key publishes and fires nothing.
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
