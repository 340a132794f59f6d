/*
 * Provides a flow block that shows a Material text field with a floating hint, an optional
 * character counter, error text and password masking, set up from the annotated setting fields
 * when the front panel is built. Input triggers either replace the field's text or set its error
 * message from the matching string input pins. Text changes, typed or set by a trigger, are copied
 * to the output pin and followed by triggerNext() through the TextWatcher. Before the front panel
 * exists, the set-text trigger skips the view and forwards the input string itself.
 */
package velvador.modules.ui.text;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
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

@NioPackage(
        name = "Module.UI.TextInput.Advanced",
        version = 1f,
        date = "2018")

@NioTools(
        Category = ToolsCategory.UI,
        IconResource = "tools_icon_ui_textbox_advanced",
        ToolsName = "auto")

@Voice(
        Matched = "text input")

@HelpClass
public class UI_TextInputLayout extends com.nio.xcore.Module implements ixSetting, ixUI {

    final static int ICON = R.drawable.tools_icon_ui_textbox_advanced;
    final static int NAME = R.string.Tools_Module_UI_TextInput_Advanced_Name;
    final static ModuleModel model = ModuleModel.INDICATOR;
    /**
     * These ids are compared with the id passed to process(); 101 and 102 match the ID values of
     * the two InputTrigger annotations below.
     */
    final static int TRIGGER_IN_SET_TEXT = 101;
    final static int TRIGGER_IN_SET_ERROR = 102;
    /**
     * Equals the ID of the output trigger on trig_out, so triggerNext(TRIGGER_OUT_RECEIVE) in
     * process() fires that pin.
     */
    final static int TRIGGER_OUT_RECEIVE = 200;

    public UI_TextInputLayout(Context context, ClassItem classItem) {
        super(context, model, classItem);
    }

    @HelpPin(Note = "auto")
    @InputTrigger(
            ID = TRIGGER_IN_SET_TEXT,
            Location = 2,
            Label = "Set text trigger",
            POSITION = Position.LEFT)
    char trig_in_set_text;

    @HelpPin(Note = "auto")
    @InputTrigger(
            ID = TRIGGER_IN_SET_ERROR,
            Location = 4,
            Label = "Set error trigger",
            POSITION = Position.LEFT)
    char trig_in_set_error;

    /**
     * The literal 200 must stay equal to TRIGGER_OUT_RECEIVE, which the no-view path in process()
     * fires.
     */
    @HelpPin(Note = "auto")
    @OutputTrigger(
            ID = 200,
            Location = 2,
            Label = "auto",
            POSITION = Position.RIGHT)
    char trig_out;

    /**
     * Shares ID 1 with output_string, which sits on the right side as an output pin.
     */
    @HelpPin(Note = "auto")
    @InputPin(CLASS = String.class,
            PackingType = PackingType.SINGLE,
            TAG = PortType.STRING,
            ID = 1,
            Location = 1,
            Label = "auto",
            POSITION = Position.LEFT)
    String input_string = "";

    /**
     * Read only on the set-error trigger, and only once the view exists; the string is handed to
     * setError unchanged.
     */
    @HelpPin(Note = "auto")
    @InputPin(CLASS = String.class,
            PackingType = PackingType.SINGLE,
            TAG = PortType.STRING,
            ID = 2,
            Location = 3,
            Label = "auto",
            POSITION = Position.LEFT)
    String input_error = "";

    @HelpPin(Note = "auto")
    @OutputPin(CLASS = String.class,
            PackingType = PackingType.SINGLE,
            TAG = PortType.STRING,
            ID = 1,
            Location = 1,
            Label = "auto",
            POSITION = Position.RIGHT)
    String output_string = "";

    //<editor-fold desc="SettingsWindow">

    @SettingValue(key = "max-count")
    @UI_NumberPicker(Pos = 1, Title = "Max character count (0 : un limited)")
    int MaxCharacters = 0;

    @SettingValue(key = "error")
    @UI_Switch(Pos = 10, Title = "Error enable")
    boolean isErrorEnable = true;

    @SettingValue(key = "hint")
    @UI_Mini_TextInput(Hint = "Enter hint for empty", Pos = 20, Title = "Hint")
    String HintText = "";

    @SettingValue(key = "hint-animate")
    @UI_Switch(Pos = 21, Title = "Animating hint")
    boolean isAnimatingHint = true;

    @SettingValue(key = "type-password")
    @UI_Switch(Pos = 30, Title = "Is password")
    boolean isPassword = false;

    @SettingValue(key = "toggle-password")
    @UI_Switch(Pos = 31, Title = "Enable toggle show password")
    boolean hasToggleShowPassword = true;

    @SettingValue(key = "text-color")
    @UI_Mini_ColorPicker_Fill(Pos = 40, Title = "Text color")
    int textColor = Color.DKGRAY;

    @SettingValue(key = "bar-color")
    @UI_Mini_ColorPicker_Fill(Pos = 41, Title = "Bar color")
    int BarColor = 0xff009688;

    @SettingValue(key = "font")
    @UI_Font(Pos = 51, Title = "Select font")
    TypefaceSetting typefaceSetting;

    @SettingValue(key = "font_size")
    @UI_NumberPicker(IconName = "gmd-format-size", Pos = 50, Title = "Font size")
    int fontSize = 14;

    @SettingValue(key = "align")
    @UI_Alignment(Pos = 52, Title = "Alignment")
    int gravity = Gravity.CENTER;

    //</editor-fold>

    @Override
    protected void process(int id) {

        // Inputs are refreshed first so both branches below see the current input_string and
        // input_error.
        onSetProcessInput();

        // A null layout means onCreateFrontpanelUI has not run, so there is no view to update;
        // only the set-text trigger has an effect then, and a set-error trigger is dropped.
        if (mTextInputLayout == null) {

            if (id == TRIGGER_IN_SET_TEXT) {
                // With no view the TextWatcher cannot produce the output, so the input is copied
                // to the output pin and TRIGGER_OUT_RECEIVE is fired directly.
                output_string = input_string;
                onSetProcessOutput();
                triggerNext(TRIGGER_OUT_RECEIVE);
            }

            return;
        }

        if (id == TRIGGER_IN_SET_TEXT) {
            // setText makes the TextWatcher's afterTextChanged run, which publishes the text and
            // fires the output trigger, so this branch does neither itself.
            mTextInputEditText.setText(input_string);
        } else if (id == TRIGGER_IN_SET_ERROR) {
            mTextInputLayout.setError(input_error);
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

    /**
     * Both stay null until onCreateFrontpanelUI builds them; process() checks the layout to tell
     * whether the view exists.
     */
    TextInputEditText mTextInputEditText;
    TextInputLayout mTextInputLayout;

    @Override
    public void onCreateFrontpanelUI(ViewGroup layoutViewContainer) {

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        mTextInputLayout = new TextInputLayout(layoutViewContainer.getContext());

        mTextInputEditText = new TextInputEditText(layoutViewContainer.getContext());
        // The edit text is added as a child of the TextInputLayout so the hint, counter and error
        // show around it.
        mTextInputLayout.addView(mTextInputEditText);

        // Zero or any negative value turns the counter off, matching the "0 : un limited" title; a
        // positive value such as 20 shows the typed length against 20. No input filter is added
        // here.
        if (MaxCharacters > 0) {
            mTextInputLayout.setCounterEnabled(true);
            mTextInputLayout.setCounterMaxLength(MaxCharacters);
        } else {
            mTextInputLayout.setCounterEnabled(false);
        }

        mTextInputLayout.setErrorEnabled(isErrorEnable);
        mTextInputLayout.setHint(HintText);
        mTextInputLayout.setHintAnimationEnabled(isAnimatingHint);
        // Masking is added only when isPassword is set, while the visibility toggle setting is
        // applied either way.
        if (isPassword) mTextInputEditText.setTransformationMethod(new PasswordTransformationMethod());
        mTextInputLayout.setPasswordVisibilityToggleEnabled(hasToggleShowPassword);

        TintHelper.setTint(mTextInputEditText, BarColor);

        mTextInputEditText.setTextColor(textColor);
        // Restores the last output text before the listener is attached at the addView step below,
        // so rebuilding the panel neither republishes it nor fires the output trigger.
        mTextInputEditText.setText(output_string);

        layoutViewContainer.addView(mTextInputLayout, params);

        mTextInputEditText.addTextChangedListener(textWatcher);

        //<editor-fold desc="Setting value">

        mTextInputEditText.setGravity(gravity);
        // The int goes to setTextSize(float), which reads scaled pixels, so the default 14 gives
        // 14sp.
        mTextInputEditText.setTextSize(fontSize);

        // Without a chosen typeface the view keeps its default face.
        if (typefaceSetting != null && typefaceSetting.typeface != null)
            mTextInputEditText.setTypeface(typefaceSetting.typeface);

        //</editor-fold>

    }

    //<editor-fold desc="TextListener">

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Runs on each edit, so typing "abc" publishes "a", "ab" and "abc" in turn, each
            // followed by triggerNext().
            output_string = editable.toString();
            onSetProcessOutput();
            triggerNext();
        }
    };
    //</editor-fold>

    @Override
    public void onInitializeSettingUI(View view, LinearLayout layoutViewContainer, boolean isPortrait) {

    }

    /**
     * The settings callbacks are empty; setting values reach the view only when
     * onCreateFrontpanelUI reads them.
     */
    @Override
    public void onSettingActionHelp() {

    }

    @Override
    public void onSettingActionCancel() {

    }

    @Override
    public void onSettingActionConfirm() {

    }

}
