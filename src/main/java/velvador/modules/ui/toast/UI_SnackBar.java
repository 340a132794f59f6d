/*
 * Shows a styled Snackbar over the module's front panel each time its input trigger fires. process
 * copies the Text pin into text_value, then queues a Runnable on the panel's view group that
 * builds the Snackbar. That Runnable falls back to text_default when the input is empty and
 * applies the color, icon, alignment and line settings as they stand at that moment. When
 * hasAction is set, tapping the action button publishes outputs and fires the Action trigger, so
 * downstream modules run only after a user tap.
 */
package velvador.modules.ui.toast;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.SettingValue;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.help.HelpClass;
import com.nio.xcore.annotation.help.HelpPin;
import com.nio.xcore.annotation.pin.InputPin;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.annotation.pin.OutputTrigger;
import com.nio.xcore.annotation.ui.UI_Alignment;
import com.nio.xcore.annotation.ui.UI_Icon;
import com.nio.xcore.annotation.ui.UI_Mini_ColorPicker_Fill;
import com.nio.xcore.annotation.ui.UI_Mini_TextInput;
import com.nio.xcore.annotation.ui.UI_NumberPicker;
import com.nio.xcore.annotation.ui.UI_Switch;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.ix.ixSetting;
import com.nio.xcore.tools.ToolsCategory;

import velvador.modules.ui.R;

@NioPackage(name = "Module.UI.Toast.Simple", date = "2018", version = 1.0f,OldVersionNames = "Module.UI.Dialog.Toast")
@NioTools(Category = ToolsCategory.UI, ToolsName = "auto", IconResource = "ic_icon_tools_ui_dialog_toast")
@Voice(Matched = {"Text View"})
@HelpClass
public class UI_SnackBar extends com.nio.xcore.Module  implements ixSetting {

    // Used both by the Action pin's annotation and by the triggerNext call in
    // onClickListener_grant, so both must change together for the tap to reach that pin.
    static final int TRIGGER_OUT_ACTION = 200;

    private final static ModuleModel model = ModuleModel.MODULE;
    private final static int ICON = R.drawable.ic_icon_tools_ui_dialog_toast;
    final static int NAME = R.string.Tools_Module_UI_Toast_Simple_Name;

    @InputTrigger(Label = "TRIGGER_IN", POSITION = Position.LEFT, Location = 2, ID = 100)
    @HelpPin(Note = "auto")
    Object trig_in;

    @OutputTrigger(Label = "Action", POSITION = Position.RIGHT, Location = 1, ID = TRIGGER_OUT_ACTION)
    @HelpPin(Note = "Trigger when action click")
    Object trig_out;

    @InputPin(CLASS = String.class, PackingType = PackingType.SINGLE, ID = 1, Label = "Text", Location = 1, POSITION = Position.LEFT, TAG = PortType.STRING)
    @HelpPin(Note = "auto")
    String text_value = "";

    // Used only when the Text input is null or empty at the moment the Snackbar is built.
    @SettingValue(key = "text_default")
    @UI_Mini_TextInput(Title = "Default text", Hint = "", Pos = -1)
    String text_default = "";
    // Passed to setMaxLines on the Snackbar's text view, so with the default of 1 longer text is
    // cut to a single line.
    @SettingValue(key = "max-lines")
    @UI_NumberPicker(Title = "Max lines", Pos = 0)
    int MaxLines = 1;
    @SettingValue(key = "text-color")
    @UI_Mini_ColorPicker_Fill(Title = "Text color", Pos = 1)
    int text_color = Color.WHITE;
    @SettingValue(key = "bg-color")
    @UI_Mini_ColorPicker_Fill(Title = "Background color", Pos = 2)
    int background_color = Color.DKGRAY;

    @SettingValue(key = "align")
    @UI_Alignment(Title = "Setting.Module.UI.TextView.gravity.Title", Pos = 3)
    int gravity = Gravity.CENTER;

    // Holds an icon name; GetDrawableIcon turns it into a drawable at size 24, tinted with
    // text_color, and it is placed before the text.
    @SettingValue(key = "icon")
    @UI_Icon(Title = "Icon", Pos = 4)
    String IconName = FontAwesome.Icon.faw_exclamation_circle.getName();

    // Given in dp and converted by DpToPixel before it becomes the padding between the icon and
    // the text.
    @SettingValue(key = "icon-margin")
    @UI_NumberPicker(Title = "Icon margin (dp)", Pos = 5)
    int IconMargin = 4;

    @SettingValue(key = "action")
    @UI_Switch(Title = "Has action?", Pos = 10)
    boolean hasAction = false;

    @SettingValue(key = "action-name")
    @UI_Mini_TextInput(Title = "Action name", Pos = 11, Hint = "Enter action name")
    String ActionName = "Undo";


    public UI_SnackBar(Context context, ClassItem classItem) {
        super(context, model, classItem);
    }


    @Override
    protected void process(int InputID) {
        onSetProcessInput();
        // With no view group there is nowhere to attach the Snackbar, so the trigger is dropped
        // with no output. post runs the block on the view's UI thread, the only thread allowed to
        // touch views.
        if (getFrontpanel().getViewGroup() != null)
            getFrontpanel().getViewGroup().post(new Runnable() {
                @Override
                public void run() {
                    // The duration is always LENGTH_LONG. Fields are read here rather than
                    // earlier, so setting changes apply to the next trigger. For example,
                    // text_value "" with text_default "Saved" shows "Saved".
                    Snackbar snackbar = Snackbar.make(
                            getFrontpanel().getViewGroup(),
                            TextUtils.isEmpty(text_value) ? text_default : text_value,
                            Snackbar.LENGTH_LONG);
                    // Without this step the Snackbar has no button, and the Action trigger can
                    // never fire.
                    if (hasAction)
                        snackbar.setAction(ActionName, onClickListener_grant);
                    View view = snackbar.getView();
                    view.setBackgroundColor(background_color);
                    // The text styling goes onto the Snackbar's own message view, found by its
                    // snackbar_text id, while the background color goes onto the outer view.
                    TextView textView =  view.findViewById(R.id.snackbar_text);
                    textView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            GetDrawableIcon(IconName, text_color, 24),
                            null,
                            null,
                            null
                    );
                    textView.setCompoundDrawablePadding(DpToPixel(IconMargin));
                    textView.setGravity(gravity);
                    textView.setMaxLines(MaxLines);
                    textView.setTextColor(text_color);
                    snackbar.show();
                }
            });


    }

    @Override
    public void onSetProcessInput() {
        AUTO_INPUT_FROM_ANNOTATION();
    }

    @Override
    protected void onSetProcessOutput() {
        AUTO_OUTPUT_FROM_ANNOTATION();
    }

    // Runs when the user taps the action button. Outputs are written before triggerNext so the
    // next module sees current values.
    View.OnClickListener onClickListener_grant = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onSetProcessOutput();
            triggerNext(TRIGGER_OUT_ACTION);
        }
    };

    @Override
    public void onInitializeSettingUI(View header, LinearLayout WidgetUI, boolean isFirstTime) {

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
