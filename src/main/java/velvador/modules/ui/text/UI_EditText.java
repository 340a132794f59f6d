/*
 * Shows an editable text field on the front panel and keeps an output string in step with it.
 * Input triggers either set the field's text or show an error message, and every edit made by the
 * user copies the text to the output pin and fires the next module. process takes a different
 * route before the field exists: a set-text trigger copies the input string straight to the output
 * and fires TRIGGER_OUT_RECEIVE, while an error trigger is ignored. Once the field exists, setting
 * its text goes through the text watcher, which then updates the output. output_string is shared
 * between process, the watcher and the field's initial text.
 */
package velvador.modules.ui.text;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;

import com.google.android.material.textfield.TextInputEditText;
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
import com.nio.xcore.annotation.ui.UI_Alignment;
import com.nio.xcore.annotation.ui.UI_Font;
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
import com.nio.xcore.module.ix.ixUI;
import com.nio.xcore.tools.ToolsCategory;
import com.nio.xcore.types.AppearanceTypes.TypefaceSetting;

import velvador.modules.ui.R;
import velvador.modules.ui.drawable.TintHelper;

@NioPackage(OldVersionNames = "Module.UI.TextInput",
        date = "2018",
        name = "Module.UI.TextInput.Simple",
        version = 1.0f)
@NioTools(Category = ToolsCategory.UI,
        IconResource = "tools_icon_ui_textbox_64",
        ToolsName = "auto")
@Voice(Matched = {"edit text", "text box"})
@HelpClass
public class UI_EditText extends Module implements ixSetting, ixUI {

    // Trigger IDs that process compares against TriggerSrc to choose between setting text and
    // setting an error.
    static final int TRIGGER_IN_SET_TEXT = 101;
    static final int TRIGGER_IN_SET_ERROR = 102;
    static final int TRIGGER_OUT_RECEIVE = 200;

    static final ModuleModel model = ModuleModel.INDICATOR;
    static final int ICON = R.drawable.tools_icon_ui_textbox_64;

    static final int NAME = R.string.Tools_Module_UI_TextInput_Simple_Name;

    @HelpPin(Note = "auto")
    @InputTrigger(ID = TRIGGER_IN_SET_TEXT,
            Label = "Set text trigger",
            Location = 2,
            POSITION = Position.LEFT)
    char trig_in_set_text;

    @HelpPin(Note = "auto")
    @InputTrigger(ID = TRIGGER_IN_SET_ERROR,
            Label = "Set error trigger",
            Location = 4,
            POSITION = Position.LEFT)
    char trig_in_set_error;

    @HelpPin(Note = "auto")
    @OutputTrigger(ID = TRIGGER_OUT_RECEIVE,
            Label = "auto",
            Location = 2,
            POSITION = Position.RIGHT)
    char trig_out;

    @HelpPin(Note = "auto")
    @InputPin(CLASS = String.class,
            ID = 1,
            Label = "auto",
            Location = 1,
            POSITION = Position.LEFT,
            PackingType = PackingType.SINGLE,
            TAG = PortType.STRING)
    String input_string = "";

    @HelpPin(Note = "auto")
    @InputPin(CLASS = String.class,
            ID = 2,
            Label = "auto",
            Location = 3,
            POSITION = Position.LEFT,
            PackingType = PackingType.SINGLE,
            TAG = PortType.STRING)
    String input_error = "";

    @HelpPin(Note = "auto")
    @OutputPin(CLASS = String.class,
            ID = 1,
            Label = "auto",
            Location = 1,
            POSITION = Position.RIGHT,
            PackingType = PackingType.SINGLE,
            TAG = PortType.STRING)
    String output_string = "";

    // Applied only when greater than zero; 0 or a negative value adds no length filter.
    @SettingValue(key = "max-count")
    @UI_NumberPicker(Pos = 1, Title = "Max character count (0 : un limited)")
    int MaxCharacters = 0;

    @SettingValue(key = "hint")
    @UI_Mini_TextInput(Pos = 20, Title = "Hint", Hint = "Enter hint for empty")
    String HintText = "";

    @SettingValue(key = "type-password")
    @UI_Switch(Pos = 30, Title = "Is password")
    boolean isPassword = false;

    @SettingValue(key = "text-color")
    @UI_Mini_ColorPicker_Fill(Pos = 40, Title = "Text color")
    int textColor = Color.DKGRAY;

    @SettingValue(key = "hint-color")
    @UI_Mini_ColorPicker_Fill(Pos = 41, Title = "Hint color")
    int hintColor = Color.LTGRAY;

    @SettingValue(key = "bar-color")
    @UI_Mini_ColorPicker_Fill(Pos = 42, Title = "Bar color")
    int BarColor = Color.rgb(
            0x0, 0x96,
            0x88
    );

    @SettingValue(key = "font_size")
    @UI_NumberPicker(Pos = 50, IconName = "gmd-format-size", Title = "Font size")
    int fontSize = 14;

    // May be null; in that case the field keeps its default typeface.
    @SettingValue(key = "font")
    @UI_Font(Pos = 51, Title = "Select font")
    TypefaceSetting typefaceSetting;

    // Passed straight to setGravity, so it takes the android.view.Gravity flag values; the default
    // centers the text.
    @SettingValue(key = "align")
    @UI_Alignment(Pos = 52, Title = "Alignment")
    int gravity = Gravity.CENTER;


    @SuppressWarnings("unused")
    public UI_EditText(Context context, ClassItem classItem) {
        super(context, model, classItem);
    }

    // Null until onCreateFrontpanelUI runs; process checks it to decide whether a view can receive
    // the text.
    AppCompatEditText mTextInputEditText;


    @Override
    protected void process(int TriggerSrc) {
        // The annotated inputs are read before the branch, so input_string and input_error hold
        // the latest pin values.
        onSetProcessInput();
        if (mTextInputEditText == null) {
            // With no view there is nothing to show an error on, so only the set-text trigger has
            // an effect.
            if (TriggerSrc == TRIGGER_IN_SET_TEXT) {
                output_string = input_string;
                onSetProcessOutput();
                triggerNext(TRIGGER_OUT_RECEIVE);
            }
        } else {
            // setText on the field triggers textWatcher.afterTextChanged, which updates
            // output_string and fires the next module; this branch does not need to push output
            // itself.
            if (TriggerSrc == TRIGGER_IN_SET_TEXT)
                mTextInputEditText.setText(input_string);
            else if (TriggerSrc == TRIGGER_IN_SET_ERROR)
                mTextInputEditText.setError(input_error);
        }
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
    public void onInitializeSettingUI(View frontpanelView, LinearLayout superContentLayout, boolean isModuleSettingNotPin) {

    }

    @Override
    public void onCreateFrontpanelUI(ViewGroup viewGroup) {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        // The field is built as a TextInputEditText but kept in an AppCompatEditText field, which
        // is enough for the calls made on it.
        mTextInputEditText = new TextInputEditText(viewGroup.getContext());
        // Example: with MaxCharacters set to 10, typing or pasting is cut off at 10 characters.
        if (MaxCharacters > 0)
            mTextInputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MaxCharacters)});

        mTextInputEditText.setHint(HintText);
        if (isPassword)
            mTextInputEditText.setTransformationMethod(new PasswordTransformationMethod());
        mTextInputEditText.setHintTextColor(hintColor);
        // Tints the underline bar with BarColor.
        TintHelper.setTint(mTextInputEditText, BarColor);
        mTextInputEditText.setTextColor(textColor);
        // The last output value is shown again when the view is rebuilt. This happens before the
        // watcher is attached, so filling in the initial text fires no output.
        mTextInputEditText.setText(output_string);
        viewGroup.addView(mTextInputEditText, params);

        mTextInputEditText.addTextChangedListener(textWatcher);

        mTextInputEditText.setGravity(gravity);
        // The single-argument setTextSize takes scaled pixels (sp), so fontSize 14 follows the
        // user's font scale.
        mTextInputEditText.setTextSize(fontSize);
        // Both the setting and its typeface must be present; otherwise the field keeps its default
        // font.
        if (typefaceSetting != null && typefaceSetting.typeface != null) {
            mTextInputEditText.setTypeface(typefaceSetting.typeface);
        }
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

    // Only afterTextChanged does any work; the other two callbacks are left empty.
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs on every change, both keystrokes and setText calls from process, so downstream
            // modules receive the text after each edit.
            output_string = s.toString();
            onSetProcessOutput();
            triggerNext();
        }
    };
}
