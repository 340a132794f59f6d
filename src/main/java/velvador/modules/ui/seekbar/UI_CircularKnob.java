/*
 * Shows a Croller rotary knob on the module tile and publishes its position through a number
 * output pin. onCreateFrontpanelUI builds the knob from the setting fields, starting at
 * output_value, and registers a listener so that each knob change stores the new integer, pushes
 * outputs and calls triggerNext. process and onPrePlay push the current output_value without
 * reading any input, and process also calls triggerNext. On Lollipop and later the tile is clipped
 * to a centered circle.
 */
package velvador.modules.ui.seekbar;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.Rect;
import android.os.Build;
import android.view.Gravity;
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
import com.nio.xcore.annotation.ui.UI_Mini_NumberInput;
import com.nio.xcore.annotation.ui.UI_Mini_TextInput;
import com.nio.xcore.annotation.ui.UI_NumberPicker;
import com.nio.xcore.annotation.ui.UI_Switch;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.ix.ixLifeCycle;
import com.nio.xcore.module.ix.ixSetting;
import com.nio.xcore.module.ix.ixUI;
import com.nio.xcore.tools.ToolsCategory;
import com.sdsmdg.harjot.crollerTest.Croller;

import velvador.modules.ui.R;

/**
 * Implements ixLifeCycle, but onPause, onPlay and onStop are empty; only onPrePlay acts.
 */
@NioPackage(
        name = "Module.UI.Knob.Circular",
        version = 1.0f,
        date = "2018")

@NioTools(
        ToolsName = "auto",
        Category = ToolsCategory.UI,
        IconResource = "tools_icon_ui_knob_circular")


@Voice(Matched = {"Knob", "Circular Knob"})
public class UI_CircularKnob extends com.nio.xcore.Module implements ixLifeCycle, ixSetting, ixUI {

    // Module Static Variables
    static final int TRIGGER_OUT = 200;
    // Passed to the base constructor as this module's model.
    static final ModuleModel model = ModuleModel.INDICATOR;

    static final int ICON = R.drawable.tools_icon_ui_knob_circular;
    static final int NAME = R.string.Tools_Module_UI_Knob_Circular_Name;


    // Module IO Variables

    @OutputTrigger(POSITION = Position.RIGHT, ID = TRIGGER_OUT, Label = "TRIGGER_OUT", Location = 2)
    char trig_out;

    // Serves as both the saved "def-val" setting and the output pin. The stored value is where the
    // knob starts and what is emitted before any move; after a move it holds the Integer from the
    // listener.
    @SettingValue(key = "def-val")
    @OutputPin(TAG = PortType.NUMBER, POSITION = Position.RIGHT, ID = 1, Location = 1,
            CLASS = Number.class, Label = "Value", PackingType = PackingType.SINGLE)
    @UI_Mini_NumberInput(Pos = 1, Title = "Initial value", Hint = "")
    public Number  output_value = 0;

    // Setting Model Variables

    @SettingValue(key = "min-val")
    @UI_Mini_NumberInput(Pos = 2, Title = "Minimum value", Hint = "")
    Number MinimumValue = 0;

    // Read with intValue, so fractions are truncated; a maximum of 20.7 becomes 20.
    @SettingValue(key = "max-val")
    @UI_Mini_NumberInput(Pos = 3, Title = "Maximum value", Hint = "")
    Number MaximumValue = 20;

    @SettingValue(key = "label")
    @UI_Mini_TextInput(Pos = 10, Title = "Label", Hint = "")
    String  label = "";

    @SettingValue(key = "color-label")
    @UI_Mini_ColorPicker_Fill(Pos = 11, Title = "Label color")
    int LabelColor = 0xff444444;

    // Converted with SpToPixel rather than DpToPixel when it is applied.
    @SettingValue(key = "size-label")
    @UI_NumberPicker(Pos = 12, Title = "Progress primary circle size (sp)")
    int LabelSize = 12;

    // Inverted for the knob, which takes an anticlockwise flag: true here gives
    // setAntiClockwise(false).
    @SettingValue(key = "clockwise")
    @UI_Switch(Pos = 20, Title = "Is clockwise?")
    boolean isClockWise = true;

    // Passed to setIsContinuous when the knob is built.
    @SettingValue(key = "continues")
    @UI_Switch(Pos = 21, Title = "Is continues?")
    boolean isContinues = false;

    @SettingValue(key = "color-indicator")
    @UI_Mini_ColorPicker_Fill(Pos = 30, Title = "Indicator color")
    int IndicatorColor = 0xff444444;

    // Given in dp and converted with DpToPixel from its float value, like the radii and circle
    // sizes below.
    @SettingValue(key = "size-indicator")
    @UI_Mini_NumberInput(Pos = 31, Title = "Indicator width (dp)", Hint = "")
    Number IndicatorWidth = 4;

    @SettingValue(key = "color-main")
    @UI_Mini_ColorPicker_Fill(Pos = 40, Title = "Front Circle color")
    int MainCircleColor = 0xffffffff;

    @SettingValue(key = "radius-main")
    @UI_Mini_NumberInput(Pos = 41, Title = "Back circle radius (dp)", Hint = "")
    Number BackCircleRadius = 64;

    @SettingValue(key = "color-back")
    @UI_Mini_ColorPicker_Fill(Pos = 50, Title = "Back circle color")
    int  BackCircleColor = 0xffcccccc;

    @SettingValue(key = "radius-back")
    @UI_Mini_NumberInput(Pos = 51, Title = "Main circle radius (dp)", Hint = "")
    Number MainCircleRadius = 55;

    @SettingValue(key = "color-primary")
    @UI_Mini_ColorPicker_Fill(Pos = 60, Title = "Primary progress color")
    int  ProgressPrimaryColor = 0xff03a9f4;

    @SettingValue(key = "size-circle-primary")
    @UI_Mini_NumberInput(Pos = 61, Title = "Progress primary circle size (dp)", Hint = "")
    Number ProgressPrimaryCircleSize = 3;

    @SettingValue(key = "color-secondary")
    @UI_Mini_ColorPicker_Fill(Pos = 70, Title = "Secondary progress color")
    int  ProgressSecondaryColor = 0xffcccccc;

    @SettingValue(key = "size-circle-secondary")
    @UI_Mini_NumberInput(Pos = 71, Title = "Progress secondary circle size (dp)", Hint = "")
    Number  ProgressSecondaryCircleSize = 1;


    // Private Variables
    Croller seekBar = null;

    // Hands the context, the model and the item to the base module.
    public UI_CircularKnob(
            Context context,
            ClassItem item) {
        super(context, model, item);

    }


    // Emits the current value and fires the next trigger; operation_id is ignored and no inputs
    // are read, because this module declares no input pins.
    @Override
    protected void process(int operation_id) {

        onSetProcessOutput();
        triggerNext();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onSetProcessInput() {
        AUTO_INPUT_FROM_ANNOTATION();
    }

    @Override
    protected void onSetProcessOutput() {
        AUTO_OUTPUT_FROM_ANNOTATION();
    }

    // Every setting field is read only here, so later setting changes reach the knob only when the
    // panel is rebuilt.
    @Override
    public void onCreateFrontpanelUI(ViewGroup rootView) {

        // Init linear
        LinearLayout linear = new LinearLayout(rootView.getContext());
        rootView.addView(linear);

        // Init croller
        seekBar = new Croller(rootView.getContext());
        // The knob works in ints: an initial value of 2.9 starts it at 2.
        seekBar.setProgress(output_value.intValue());
        seekBar.setMin(MinimumValue.intValue());
        seekBar.setMax(MaximumValue.intValue());

        // Negated because the setting asks for clockwise while Croller takes an anticlockwise
        // flag.
        seekBar.setAntiClockwise(!isClockWise);
        seekBar.setIsContinuous(isContinues);
        seekBar.setLabel(label);

        seekBar.setIndicatorColor(IndicatorColor);
        seekBar.setMainCircleColor(MainCircleColor);
        seekBar.setBackCircleColor(BackCircleColor);
        seekBar.setProgressPrimaryColor(ProgressPrimaryColor);
        seekBar.setProgressSecondaryColor(ProgressSecondaryColor);

        seekBar.setMainCircleRadius(DpToPixel(MainCircleRadius.floatValue()));
        seekBar.setBackCircleRadius(DpToPixel(BackCircleRadius.floatValue()));
        seekBar.setIndicatorWidth(DpToPixel(IndicatorWidth.floatValue()));
        seekBar.setProgressSecondaryCircleSize(DpToPixel(ProgressSecondaryCircleSize.floatValue()));
        seekBar.setProgressPrimaryCircleSize(DpToPixel(ProgressPrimaryCircleSize.floatValue()));

        // The label size goes through SpToPixel, while the sizes above go through DpToPixel.
        seekBar.setLabelSize(SpToPixel(LabelSize));
        seekBar.setLabelColor(LabelColor);

        // The knob fills the width, wraps its height and has weight 0 inside a vertically centered
        // LinearLayout.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                0);
        linear.setGravity(Gravity.CENTER_VERTICAL);

        linear.addView(seekBar, params);
        // Each listener callback makes one SendOutput call, so downstream modules are triggered on
        // every reported change, not only when the knob is released.
        seekBar.setOnProgressChangedListener(new Croller.onProgressChangedListener() {
            @Override
            public void onProgressChanged(int progress) {
                SendOutput(progress);
            }
        });

        // ViewOutlineProvider exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            init_OutlineProvider(rootView);
        }

    }

    /**
     * Function to init Outline Provider
     * @param rootView: Root view
     */
    private void init_OutlineProvider(final View rootView) {
        // A square with the larger side is centered on the view; for 200x120 it is 200x200, offset
        // to (0, -40), so the oval spills 40 px above and below.
        rootView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                int maxDimension = Math.max(view.getMeasuredWidth(), view.getMeasuredHeight());
                // create a full rect sized circle
                rect.set(0, 0, maxDimension, maxDimension);
                // center the circle
                rect.offsetTo((view.getMeasuredWidth() - maxDimension) / 2, (view.getMeasuredHeight() - maxDimension) / 2);
                outline.setOval(rect);
            }
        });
    }
    // Scratch rectangle that getOutline reuses on each call.
    Rect rect = new Rect();

    // The field is assigned before the output helper runs, so that the helper publishes the new
    // position and not the old one.
    private void SendOutput(int progress) {
        output_value = progress;

        onSetProcessOutput();
        triggerNext();
    }

    @Override
    public void onPlay() {

    }

    @Override
    public void onStop() {

    }

    // Pushes output_value, e.g. the saved "def-val" setting, so it is published before the knob is
    // moved.
    @Override
    public void onPrePlay() {
        onSetProcessOutput();
    }

    // All setting callbacks are empty; nothing updates a knob that has already been built.
    @Override
    public void onInitializeSettingUI(View view, LinearLayout configLayout, boolean isCreate) {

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
