/*
 * Puts a touch number stepper on the module's front panel and sends each value the user picks to
 * the module's numeric output pin. Its start value, limits, colours and text size come from the
 * annotated setting fields when the panel is built. Each step stores the value in output_value,
 * publishes the outputs and fires the next trigger. onPrePlay seeds the output with DefaultValue
 * before playback. The stepper view is shared with the outline provider, which reads its corner
 * radius to round the panel.
 */
package velvador.modules.ui.stepper;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.LinearLayout;

import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.SettingValue;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.pin.OutputPin;
import com.nio.xcore.annotation.pin.OutputTrigger;
import com.nio.xcore.annotation.ui.UI_Mini_ColorPicker_Fill;
import com.nio.xcore.annotation.ui.UI_NumberPicker;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.ix.ixLifeCycle;
import com.nio.xcore.module.ix.ixSetting;
import com.nio.xcore.module.ix.ixUI;
import com.nio.xcore.tools.ToolsCategory;

import velvador.modules.ui.R;
import velvador.modules.ui.stepper.vertical_stepper.steppertouch.OnStepCallback;
import velvador.modules.ui.stepper.vertical_stepper.steppertouch.StepperTouch;

@NioPackage(
        name = "Module.UI.Stepper.Number",
        date = "2018",
        version = 1f)

@NioTools(ToolsName = "auto", Category = ToolsCategory.UI, IconResource = "ic_icon_tools_stepper_number")

@Voice(Matched = {"number stepper", "stepper number"})
public class UI_NumberStepper extends com.nio.xcore.Module
        implements ixLifeCycle, ixSetting, ixUI {

    static final ModuleModel model = ModuleModel.INDICATOR;
    static final int ICON = R.drawable.ic_icon_tools_stepper_number;
    static final int NAME = R.string.Tools_Module_UI_Stepper_Number_Name;
    // Must stay equal to the ID given in the OutputTrigger annotation on trig_out below.
    static final int TRIGGER_OUT = 200;


    // Holds a Number rather than an int, so it stays null until onPrePlay or a step callback
    // assigns it.
    @OutputPin(CLASS = Number.class, ID = 1, Label = "auto", Location = 1,
        POSITION = Position.RIGHT, TAG = PortType.NUMBER, PackingType = PackingType.SINGLE)
    Number output_value;

    @OutputTrigger(ID = TRIGGER_OUT, Label = "TRIGGER_OUT", Location = 2, POSITION = Position.RIGHT)
    char trig_out;


    // The three picker values are applied to the stepper only once, when the front panel is
    // created, in the order value, minimum, maximum; later changes to these fields do not reach a
    // stepper that already exists.
    @UI_NumberPicker(Title = "Default value", Pos = 1)
    @SettingValue(key = "def-val")
    int DefaultValue = 7;

    @UI_NumberPicker(Title = "Minimum", Pos = 2)
    @SettingValue(key = "min-val")
    int MinimumValue = 0;

    @UI_NumberPicker(Title = "Maximum", Pos = 3)
    @SettingValue(key = "max-val")
    int MaximumValue = 100;


    @UI_Mini_ColorPicker_Fill(Title = "Back color", Pos = 10)
    @SettingValue(key = "bg-color")
    int StepperBackground = 0xff2196f3;

    @UI_Mini_ColorPicker_Fill(Title = "Button color", Pos = 11)
    @SettingValue(key = "button-color")
    int StepperButtonColor = Color.WHITE;

    @UI_Mini_ColorPicker_Fill(Title = "Enable action color", Pos = 12)
    @SettingValue(key = "active-color")
    int StepperActionColor = Color.WHITE;

    @UI_Mini_ColorPicker_Fill(Title = "Disable action color", Pos = 13)
    @SettingValue(key = "inactive-color")
    int StepperActionColorDisabled = 0xffafbfff;


    // Stored in sp and converted to pixels with SpToPixel before it reaches the stepper, so the
    // text scales with the user's font-size setting.
    @UI_NumberPicker(Title = "Text size (sp)", Pos = 20)
    @SettingValue(key = "text-size")
    int StepperTextSizeSp = 30;

    @UI_Mini_ColorPicker_Fill(Title = "Text color", Pos = 31)
    @SettingValue(key = "text-color")
    int StepperTextColor = 0xff2196f3;


    // One Rect is reused by every getOutline call, so building the outline allocates nothing; it
    // is overwritten each time.
    Rect rect = new Rect();
    StepperTouch mStepperTouch;


    public UI_NumberStepper(Context context, ClassItem item) {
        super(context, model, item);
    }

    // Reads no inputs. It republishes whatever output_value currently holds and passes control on,
    // so a process call before any step or onPrePlay forwards a null value.
    @Override
    protected void process(int orderSequenceInput) {
        onSetProcessOutput();
        triggerNext();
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
    public void onCreateFrontpanelUI(ViewGroup parent) {

        mStepperTouch = new StepperTouch(parent.getContext());
        mStepperTouch.stepper.setValue(DefaultValue);
        mStepperTouch.stepper.setMin(MinimumValue);
        mStepperTouch.stepper.setMax(MaximumValue);
        mStepperTouch.setStepperBackground(StepperBackground);
        mStepperTouch.setStepperButtonColor(StepperButtonColor);
        // Example: 30 sp on a screen with a scale factor of 2 gives 60 px.
        mStepperTouch.setStepperTextSize(SpToPixel(StepperTextSizeSp));
        mStepperTouch.setStepperTextColor(StepperTextColor);
        mStepperTouch.setStepperActionColor(StepperActionColor);
        mStepperTouch.setStepperActionColorDisabled(StepperActionColorDisabled);

        // Each step (one press, positive or negative) publishes the new value and then fires the
        // trigger. Publishing comes first so downstream modules read the updated number when the
        // trigger reaches them.
        mStepperTouch.stepper.addStepCallback(new OnStepCallback() {
            @Override
            public void onStep(int value, boolean positive) {
                output_value = value;
                onSetProcessOutput();
                triggerNext();
            }
        });

        parent.addView(mStepperTouch);

        // ViewOutlineProvider and View.setOutlineProvider exist only from API 21, so the rounded
        // outline is skipped on older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            init_OutlineProvider(parent);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void init_OutlineProvider(View parent) {
        // The outline is set on the parent, not on the stepper. It rounds the parent's current
        // drawing rect with the stepper's corner radius. This depends on mStepperTouch having been
        // created first, which onCreateFrontpanelUI ensures.
        parent.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                view.getDrawingRect(rect);
                outline.setRoundRect(rect, mStepperTouch.getCornerRadius());
            }
        });
    }

    @Override
    public void onInitializeSettingUI(View settingView, LinearLayout settingLayout, boolean UICreated) {

    }

    @Override
    public void onSettingActionConfirm() {

    }

    @Override
    public void onSettingActionHelp() {

    }

    @Override
    public void onSettingActionCancel() {

    }

    // Before playback the output is reset to the configured default, not to the stepper's current
    // position, and published without firing the trigger.
    @Override
    public void onPrePlay() {
        output_value = DefaultValue;
        onSetProcessOutput();
    }

    // The play, pause and stop hooks do nothing. The output changes only through the step
    // callback, process and onPrePlay.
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
