/*
 * Shows a horizontal seek bar on the module's front panel and turns its position into a number
 * between a minimum and a maximum setting, split into a set count of equal steps.
 * onCreateFrontpanelUI sizes the bar with set_param, places the thumb at the current output_value
 * and attaches a listener. UpdateProgress maps a progress back to a value, writes it to
 * output_value, pushes it to the output pin and fires the trigger. The same step size, (max − min)
 * / StepsCount, is worked out in all three places, so a progress and a value map back and forth on
 * one scale.
 */
package velvador.modules.ui.seekbar;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.SettingValue;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.pin.OutputPin;
import com.nio.xcore.annotation.pin.OutputTrigger;
import com.nio.xcore.annotation.ui.UI_Mini_NumberInput;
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

import velvador.modules.ui.R;

@NioPackage(
        date = "2017",
        version = 1.0f,
        name = "Module.UI.SeekBar",
        OldVersionNames = "UI_SEEKBAR"
)

@NioTools(
        IconResource = "tools_icon_seekbar_64",
        Category = ToolsCategory.UI,
        ToolsName = "auto"
)

@Voice(
        Matched = {"Seekbar","Seek bar"}
)
public class UI_LinearSeekBar extends com.nio.xcore.Module implements ixLifeCycle, ixSetting , ixUI {

    static final ModuleModel model = ModuleModel.INDICATOR;
    static final int ICON = R.drawable.tools_icon_seekbar_64;
    static final int NAME = R.string.Tools_Module_UI_SeekBar_Name;
    static final int TRIGGER_OUT = 200;

    AppCompatSeekBar seekBar;

    @OutputTrigger(ID = TRIGGER_OUT,
            Label = "TRIGGER_OUT",
            POSITION = Position.RIGHT,
            Location = 2)
    char trig_out;

    // Serves both as the stored default value ("def-val") and as the live output; UpdateProgress
    // overwrites it with a Float computed from the bar position.
    @OutputPin(ID = 1,
            CLASS = Number.class,
            PackingType = PackingType.SINGLE,
            Label = "auto",
            TAG = PortType.NUMBER,
            POSITION = Position.RIGHT,
            Location = 1)
    @UI_Mini_NumberInput(Pos = 1, Title = "Setting.Module.UI.SeekBar.default_value.Title", Hint = "Setting.Module.UI.SeekBar.default_value.Hint")
    @SettingValue(key = "def-val")
    public Number output_value = 0;

    @UI_Mini_NumberInput(Pos = 2, Title = "Setting.Module.UI.SeekBar.MinimumValue.Title",Hint = "Setting.Module.UI.SeekBar.MinimumValue.Hint")
    @SettingValue(key = "min-val")
    Number MinimumValue = 0;

    @UI_Mini_NumberInput(Pos = 3, Title = "Setting.Module.UI.SeekBar.MaximumValue.Title" ,Hint = "Setting.Module.UI.SeekBar.MaximumValue.Hint")
    @SettingValue(key = "max-val")
    Number MaximumValue = 100;

    // Divisor for the step size in every mapping between progress and value.
    @UI_NumberPicker(Pos = 4, Title = "Setting.Module.UI.SeekBar.StepsCount.Title")
    @SettingValue(key = "steps")
    int StepsCount = 100;

    // When off, only releasing the thumb updates the output; when on, each user move during a drag
    // does too. Unlike the fields above it has no SettingValue key.
    @UI_Switch(Pos = 10, Title = "Live update output value")
    boolean isLiveUpdate = true;


    public UI_LinearSeekBar(Context context, ClassItem moduleitem) {
        super(context, model, moduleitem);

    }

    // Re-sends the current value and fires the trigger each time the module is processed, without
    // reading the bar.
    @Override protected void process(int processCounter) {
        onSetProcessOutput();
        triggerNext();
    }

    @Override public void onSetProcessInput() {AUTO_INPUT_FROM_ANNOTATION();}

    @Override protected void onSetProcessOutput() {AUTO_OUTPUT_FROM_ANNOTATION();}

    // Publishes the stored value before play starts, so downstream modules see it before any
    // touch.
    @Override public void onPrePlay() {onSetProcessOutput();}
    @Override public void onPlay() {}
    @Override public void onPause() {}
    @Override public void onStop() {}
    @Override public void onInitializeSettingUI(View view, LinearLayout linearLayout, boolean forBackpanel) {}
    // Runs when settings are accepted, keeping the later division by StepsCount away from zero and
    // negative divisors.
    @Override public void onSettingActionConfirm() {
        // Only counts below one are replaced.
        if (StepsCount<=0){
            StepsCount = 1;
        }
    }

    @Override public void onSettingActionCancel() {}
    @Override public void onSettingActionHelp() {}
    @Override public void onCreateFrontpanelUI(ViewGroup view) {
        LinearLayout linearLayout = new LinearLayout(view.getContext());
        view.addView(linearLayout);

        // set_param returns early while seekBar is null, so the bar must exist before it is
        // called.
        seekBar = new AppCompatSeekBar(view.getContext());

        set_param();

        float range = (MaximumValue.floatValue() - MinimumValue.floatValue()) ;
        float rangeMax = range;
        // Example: min 10, max 50, StepsCount 4 gives range 40 and step 10.
        float step = rangeMax/ StepsCount;

        // progress is counted in steps from the minimum value
        float value_range = output_value.floatValue() - MinimumValue.floatValue();
        // Continuing: output_value 30 gives value_range 20 and progress 2; the cast truncates, so
        // 34 also gives 2.
        int percentage = (int) (value_range/step);

        seekBar.setProgress(percentage);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,0);

        linearLayout.setGravity(Gravity.CENTER_VERTICAL);

        linearLayout.addView(seekBar,params);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Sends the final position on release whether or not live updates are on; with
                // them on, that last value goes out a second time.
                int prog = seekBar.getProgress();
                UpdateProgress(prog);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (isLiveUpdate) {
                    // Skips changes not made by the user, such as setProgress calls from code.
                    if (fromUser) {
                        UpdateProgress(progress);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    // Inverse of the placement in onCreateFrontpanelUI: value = min + progress × step, so with min
    // 10 and step 10 progress 2 gives 30.
    private void UpdateProgress(int progress) {
        float range = (MaximumValue.floatValue() - MinimumValue.floatValue()) ;
        float step = range/ StepsCount;
        output_value = MinimumValue.floatValue() + (progress * step);

        onSetProcessOutput();
        triggerNext();
    }

    private void set_param(){
        if (seekBar==null) return;

        float range = (MaximumValue.floatValue() - MinimumValue.floatValue()) ;
        float rangeMax = range;
        float step = rangeMax/ StepsCount;

        // Range divided by step, near StepsCount (40 / 10 = 4 in the example), truncated by the
        // int cast.
        int max_range = (int) (rangeMax/step);
        seekBar.setMax(max_range);
    }

}
