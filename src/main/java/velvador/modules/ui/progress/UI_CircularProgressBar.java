/*
 * Drives a circular progress widget with indicator lines from three input pins: a numeric value, a
 * title and a description. A trigger calls process, which reads the pins and posts a UI update
 * that falls back to the default title and description when the pins are null. The widget field is
 * shared state: it is created in onCreateFrontpanelUI and stays null until then.
 * Set_Process_Output_UI checks for null, while onSettingActionConfirm expects the widget to exist.
 * Both the front-panel setup and the confirm handler push the thickness, dash, indicator, color
 * and gradient settings into the widget, and both end with loadColors.
 */
package velvador.modules.ui.progress;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.DashPathEffect;
import android.graphics.Outline;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.lornenor.widget.circularprogressbar.CircularProgressBarWithIndicatorLine;
import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.SettingValue;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.pin.InputPin;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.annotation.ui.UI_Mini_ColorGradientPicker;
import com.nio.xcore.annotation.ui.UI_Mini_ColorPicker_Fill;
import com.nio.xcore.annotation.ui.UI_Mini_NumberInput;
import com.nio.xcore.annotation.ui.UI_Mini_TextInput;
import com.nio.xcore.annotation.ui.UI_NumberPicker;
import com.nio.xcore.annotation.ui.UI_Space;
import com.nio.xcore.annotation.ui.UI_Switch;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.ix.ixSetting;
import com.nio.xcore.module.ix.ixUI;
import com.nio.xcore.tools.ToolsCategory;
import com.nio.xcore.types.AppearanceTypes.GradientSetting;

import java.util.ArrayList;

import velvador.modules.ui.R;

@Voice(Matched = {"Circular Progress", "Progress Circ"})
@NioTools(Category = ToolsCategory.UI, IconResource = "tools_icon_circular_progress_64", ToolsName = "Tools.Module.UI.ProgressBar.Circle.Name")
@NioPackage(
        date = "2017", name = "Module.UI.ProgressBar.Circle",
        OldVersionNames = "UI_Circular_Progress_Bar", version = 1.0f)
public class UI_CircularProgressBar extends com.nio.xcore.Module implements ixSetting, ixUI {

    // Set Metadata
    static final ModuleModel model = ModuleModel.INDICATOR;
    static final int ICON = R.drawable.tools_icon_circular_progress_64;
    static final int NAME = R.string.Tools_Module_UI_ProgressBar_Circle_Name;


    // Input Pins
    @InputPin(Label = "auto", Location = 1, POSITION = Position.LEFT, PackingType = PackingType.SINGLE,
            TAG = PortType.NUMBER, CLASS = Number.class, ID = 1)
    Number float_value = 0;

    // A null value here means no title has arrived, and the UI falls back to DefaultTitle. Pin 3
    // follows the same rule with DefaultSubDescription.
    @InputPin(Label = "auto", Location = 2, POSITION = Position.LEFT, PackingType = PackingType.SINGLE,
            TAG = PortType.STRING, CLASS = String.class, ID = 2)
    String input_Title;

    @InputPin(Label = "auto", Location = 3, POSITION = Position.LEFT, PackingType = PackingType.SINGLE,
            TAG = PortType.STRING, CLASS = String.class, ID = 3)
    String input_Description;

    // Input Trigger
    @InputTrigger(Label = "TRIGGER_IN", Location = 4, POSITION = Position.LEFT, ID = 100)
    char trig_in;

    // Only the integer part reaches the widget through intValue(), so a setting of 99.9 becomes a
    // maximum of 99.
    @SettingValue(key = "Max-Value")
    @UI_Mini_NumberInput(Pos = 1, Title = "Setting.Module.UI.ProgressBar.Circle.MaxValue.Title", Hint = "Setting.Module.UI.ProgressBar.Circle.MaxValue.Hint")
    Number MaxValue = 100;

    @SettingValue(key = "Def-Value")
    @UI_Mini_NumberInput(Pos = 2, Title = "Setting.Module.UI.ProgressBar.Circle.DefaultValue.Title", Hint = "Setting.Module.UI.ProgressBar.Circle.DefaultValue.Hint")
    Number DefaultValue = 0;


    @SettingValue(key = "Def-Title")
    @UI_Mini_TextInput(Pos = 3, Title = "Setting.Module.UI.ProgressBar.Circle.DefaultTitle.Title", Hint = "Setting.Module.UI.ProgressBar.Circle.DefaultTitle.Hint")
    String DefaultTitle = "Title";


    @SettingValue(key = "Def-Description")
    @UI_Mini_TextInput(Pos = 4, Title = "Setting.Module.UI.ProgressBar.Circle.DefaultSubDescription.Title", Hint = "Setting.Module.UI.ProgressBar.Circle.DefaultSubDescription.Hint")
    String DefaultSubDescription = "Description";


    @UI_Space(Pos = 20, Title = "Setting.Module.UI.ProgressBar.Circle.Label.Title")
    String Label = "Setting.Module.UI.ProgressBar.Circle.Label.Value";


    @SettingValue(key = "Dashed")
    @UI_Switch(Pos = 21, Title = "Setting.Module.UI.ProgressBar.Circle.DashMode.Title")
    boolean DashMode = false;

    // Both dash settings are in dp and are converted to pixels for the DashPathEffect. With the
    // defaults, 14 dp of stroke alternate with 28 dp of gap.
    @SettingValue(key = "Dash-Size")
    @UI_NumberPicker(Pos = 22, Title = "Setting.Module.UI.ProgressBar.Circle.DashSize.Title")
    int DashSize = 14;

    @SettingValue(key = "Dash-Space")
    @UI_NumberPicker(Pos = 23, Title = "Setting.Module.UI.ProgressBar.Circle.DashSizeSpace.Title")
    int DashSizeSpace = 28;

    @UI_Space(Pos = 30, Title = "Setting.Module.UI.ProgressBar.Circle.Label2.Title")
    String Label2 = "Setting.Module.UI.ProgressBar.Circle.Label2.Value";

    @SettingValue(key = "Indicator-Enable")
    @UI_Switch(Pos = 31, Title = "Setting.Module.UI.ProgressBar.Circle.IndicatorMode.Title")
    boolean IndicatorMode = false;

    @SettingValue(key = "Thickness")
    @UI_NumberPicker(Pos = 32, Title = "Setting.Module.UI.ProgressBar.Circle.Thickness.Title")
    int Thickness = 24;


    @SettingValue(key = "Indicator-Length")
    @UI_NumberPicker(Pos = 33, Title = "Setting.Module.UI.ProgressBar.Circle.DashLength.Title")
    int DashLength = 10;

    // The picker's MinValue of 1 is backed up by the clamp in onSettingActionConfirm, which raises
    // any value of 0 or below to 1.
    @SettingValue(key = "Indicator-Step")
    @UI_NumberPicker(Pos = 34, Title = "Setting.Module.UI.ProgressBar.Circle.Steps.Title", MinValue = 1)
    int Steps = 10;


    @SettingValue(key = "Indicator-Line-Color")
    @UI_Mini_ColorPicker_Fill(Pos = 40, Title = "Setting.Module.UI.ProgressBar.Circle.ColorIndicatorLineColor.Title")
    int ColorIndicatorLineColor = 0xff444444;

    @SettingValue(key = "Indicator-MicroLine-Color")
    @UI_Mini_ColorPicker_Fill(Pos = 41, Title = "Setting.Module.UI.ProgressBar.Circle.ColorIndicatorMicroLineLine.Title")
    int ColorIndicatorMicroLineLine = 0x55EEEEEE;

    @SettingValue(key = "Indicator-Text-Color")
    @UI_Mini_ColorPicker_Fill(Pos = 42, Title = "Setting.Module.UI.ProgressBar.Circle.ColorIndicatorTextColor.Title")
    int ColorIndicatorTextColor = 0xff444444;

    // The picker hides the angle and type options, so the SWEEP type and angle 0 set in the
    // constructor are the only ones used.
    @SettingValue(key = "gradient")
    @UI_Mini_ColorGradientPicker(Pos = 49, Title = "Setting.Module.UI.ProgressBar.Circle.colors.Title", hasAngleOption = false, hasTypeOption = false)
    GradientSetting gradient = new GradientSetting();

    // UI Pins
    CircularProgressBarWithIndicatorLine circularProgressBarWithIndicatorLine;
    // The listener writes each animated progress value as the title and "done" as the subtitle
    // when the animation finishes. It reaches the widget through the field, so it depends on the
    // front panel having been created.
    CircularProgressBarWithIndicatorLine.ProgressAnimationListener animate_listener;


    public UI_CircularProgressBar(@NonNull Context context, @NonNull ClassItem item) {
        super(context, model, item);
        // These seven colors become the gradient's default list, which loadColors turns into the
        // sweep colors of the progress ring.
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(0xff459ba8);
        colors.add(0xff79c267);
        colors.add(0xffc5d647);
        colors.add(0xfff5d63d);
        colors.add(0xfff28c33);
        colors.add(0xffe868a2);
        colors.add(0xffbf62a6);

        gradient.setColors(colors);
        gradient.setAngle(0);
        gradient.setGradient_type(GradientSetting.GRADIENT_TYPE.SWEEP);

        animate_listener = new CircularProgressBarWithIndicatorLine.ProgressAnimationListener() {
            public void onAnimationStart() {
            }

            // Progress is shown as its plain integer text, so an animation step of 42 sets the
            // title to "42".
            public void onAnimationProgress(int progress) {
                circularProgressBarWithIndicatorLine.setTitle(progress + "");
            }

            public void onAnimationFinish() {
                circularProgressBarWithIndicatorLine.setSubTitle("done");
            }
        };
    }

    //////////////////////////////////      Events     /////////////////////////////////////////

    @Override
    public void onModuleCreated() {
        super.onModuleCreated();
        float_value = DefaultValue;
    }

    @Override
    protected void process(int trigID) {
        onSetProcessInput();
        Set_Process_Output_UI();
        triggerNext();
    }

    public void Set_Process_Output_UI() {
        // Before onCreateFrontpanelUI has run there is no widget, and the update is skipped
        // without error.
        if (circularProgressBarWithIndicatorLine == null) return;
        // post queues the Runnable on the view's message queue, so the setters run on the UI
        // thread. The fields are read when the Runnable runs, not when it is posted.
        circularProgressBarWithIndicatorLine.post(new Runnable() {
            @Override
            public void run() {
                circularProgressBarWithIndicatorLine.setTitle(input_Title != null ? input_Title : DefaultTitle);
                circularProgressBarWithIndicatorLine.setSubTitle(input_Description != null ? input_Description : DefaultSubDescription);
                // The cast truncates toward zero, so 57.8 becomes 57 and -0.5 becomes 0.
                int d = (int) float_value.doubleValue();
                circularProgressBarWithIndicatorLine.setProgress(d);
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

    // Setting Button Confirm -> Action
    @Override
    public void onSettingActionConfirm() {

        // Guarantees at least one indicator step before it reaches the widget, so an entered 0 or
        // -3 becomes 1.
        if (Steps <= 0) Steps = 1;
        circularProgressBarWithIndicatorLine.setIndicatorDash(IndicatorMode, true, DashLength, Steps, "");
        circularProgressBarWithIndicatorLine.setStrok_Width(DpToPixel(Thickness));
        circularProgressBarWithIndicatorLine.setMax(MaxValue.intValue());

        // A title received from the pin is left in place; only when no pin title exists is the
        // default re-shown. The description follows the same rule.
        if (input_Title == null)
            circularProgressBarWithIndicatorLine.setTitle(DefaultTitle);

        if (input_Description == null)
            circularProgressBarWithIndicatorLine.setSubTitle(DefaultSubDescription);
        // A new dash path is built and set only when DashMode is on, using the same dp-to-pixel
        // conversion as the front-panel setup.
        if (DashMode) {
            DashPathEffect dashPath = new DashPathEffect(new float[]{DpToPixel(DashSize),
                    DpToPixel(DashSizeSpace)}, (float) 0.0);
            circularProgressBarWithIndicatorLine.setStrok_Path(dashPath);
        }

        // Colors are reapplied last, so edited indicator colors and gradient take effect on confirm.
        circularProgressBarWithIndicatorLine.setIndicatorLineColor(ColorIndicatorLineColor);
        circularProgressBarWithIndicatorLine.setIndicatorMicroLineColor(ColorIndicatorMicroLineLine);
        circularProgressBarWithIndicatorLine.setIndicatorTextColor(ColorIndicatorTextColor);
        loadColors();
    }

    @Override
    public void onSettingActionCancel() {

    }

    @Override
    public void onSettingActionHelp() {

    }


    ///////////////////////////////////////////   Show UI      ////////////////////////////////////

    @Override
    public void onInitializeSettingUI(@NonNull View view, LinearLayout container, boolean isLandscape) {
    }

    @Override
    public void onCreateFrontpanelUI(@NonNull ViewGroup frontPanelContainer) {

        // An extra FrameLayout wraps the widget so the widget can be added with its own full-size
        // layout params.
        FrameLayout root = new FrameLayout(frontPanelContainer.getContext());
        frontPanelContainer.addView(root);
        init_add_gui_tile(root);

        // ViewOutlineProvider exists only from API 21 (Lollipop), so older devices skip the
        // circular outline.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            init_OutlineProvider(frontPanelContainer);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void init_OutlineProvider(View trigger_button) {

        ViewOutlineProvider viewOutlineProvider = new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The oval uses the smaller measured side and is anchored at the top-left corner,
                // so a 300x200 view gets a 200x200 circle at (0,0).
                int dp = Math.min(view.getMeasuredWidth(), view.getMeasuredHeight());
                outline.setOval(0, 0, dp, dp);

            }
        };
        // The outline is set on the front-panel container that was passed in, not on the progress
        // widget.
        trigger_button.setOutlineProvider(viewOutlineProvider);
    }

    private void init_add_gui_tile(FrameLayout root) {


        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.NO_GRAVITY);


        circularProgressBarWithIndicatorLine = new CircularProgressBarWithIndicatorLine(root.getContext(),
                null, R.style.Widget_ProgressBar_CircularProgressBar);
        // Keeps the widget at least 300 pixels wide even when the container is narrower.
        circularProgressBarWithIndicatorLine.setMinimumWidth(300);
        root.addView(circularProgressBarWithIndicatorLine, param);
        // The maximum is set before the progress, so the default value is applied against the
        // configured range.
        circularProgressBarWithIndicatorLine.setMax(MaxValue.intValue());
        circularProgressBarWithIndicatorLine.setProgress(DefaultValue.intValue());
        circularProgressBarWithIndicatorLine.setStrok_Width(DpToPixel(Thickness));
        if (DashMode) {
            DashPathEffect dashPath = new DashPathEffect(new float[]{DpToPixel(DashSize),
                    DpToPixel(DashSizeSpace)}, (float) 0.0);

            circularProgressBarWithIndicatorLine.setStrok_Path(dashPath);

        }

        circularProgressBarWithIndicatorLine.setRounded(true);
        circularProgressBarWithIndicatorLine.setTitle(DefaultTitle);
        circularProgressBarWithIndicatorLine.setSubTitle(DefaultSubDescription);

        circularProgressBarWithIndicatorLine.setIndicatorDash(IndicatorMode, true, DashLength, Steps, "");
        circularProgressBarWithIndicatorLine.setIndicatorLineColor(ColorIndicatorLineColor);
        circularProgressBarWithIndicatorLine.setIndicatorMicroLineColor(ColorIndicatorMicroLineLine);
        circularProgressBarWithIndicatorLine.setIndicatorTextColor(ColorIndicatorTextColor);


        loadColors();
    }

    private void loadColors() {

        // An empty color list returns early and leaves the widget's current progress colors
        // unchanged.
        if (gradient.getColors().size() == 0) return;
        // a gradient needs at least two colors, so a single color is doubled
        if (gradient.getColors().size() == 1) {
            int[] color = {gradient.getColors().get(0), gradient.getColors().get(0)};
            circularProgressBarWithIndicatorLine.setProgressColor_Gradient(color);
            return;
        }

        // Each boxed Integer is unboxed into an int array in list order, so the seven default
        // colors become a seven-element array.
        int[] color = new int[gradient.getColors().size()];
        for (int i = 0; i < gradient.getColors().size(); i++) {
            color[i] = gradient.getColors().get(i);
        }
        circularProgressBarWithIndicatorLine.setProgressColor_Gradient(color);
    }
}
