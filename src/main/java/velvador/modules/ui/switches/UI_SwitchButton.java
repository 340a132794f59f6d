/*
 * Shows a SwitchCompat whose on/off state is tied to a boolean input pin and a boolean output pin.
 * process reads the input, publishes the current Switch_Output and posts a task that copies the
 * input onto the output and onto the switch. Because the listener stays attached during that copy,
 * a real state change goes out again through onToggleChanged, which publishes and triggers the
 * next module. Both onPrePlay and onCreateFrontpanelUI reset the output to Setting_toggle_state
 * without publishing. getStateListDrawable builds the colour lists for the track and the thumb.
 */
package velvador.modules.ui.switches;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;

import com.nio.xcore.Module;
import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.SettingValue;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.pin.InputPin;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.annotation.pin.OutputPin;
import com.nio.xcore.annotation.pin.OutputTrigger;
import com.nio.xcore.annotation.ui.UI_Mini_ColorPicker_Fill;
import com.nio.xcore.annotation.ui.UI_Mini_TextInput;
import com.nio.xcore.annotation.ui.UI_Switch;
import com.nio.xcore.material.COLOR;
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

@NioPackage(date = "2018", version = 1.0f, name = "Module.UI.Switch")
@NioTools(ToolsName = "Tools.Module.UI.Switch.Name", Category = ToolsCategory.UI, IconResource = "ic_icon_tools_switch_android")
@Voice(Matched = "switch button")
public class UI_SwitchButton extends Module implements ixLifeCycle, ixSetting, ixUI {

    static final ModuleModel model = ModuleModel.INDICATOR;
    static final int ICON = R.drawable.ic_icon_tools_switch_android;
    static final int NAME = R.string.Tools_Module_UI_Switch_Name;

    /**
     * Null until onCreateFrontpanelUI; while null, incoming values reach neither the switch nor
     * Switch_Output, because the copy happens only inside the posted task.
     */
    SwitchCompat btn_toggle;


    @InputTrigger(ID = 100, Label = "TRIGGER_IN", POSITION = Position.LEFT, Location = 2)
    char trigger_in;

    @InputPin(ID = 1,
            POSITION = Position.LEFT,
            Location = 1,
            Label = "auto",
            TAG = PortType.BOOLEAN,
            CLASS = Boolean.class,
            PackingType = PackingType.SINGLE)
    Boolean Switch_Input = false;


    @OutputTrigger(ID = 101,
            Label = "TRIGGER_OUT",
            POSITION = Position.RIGHT,
            Location = 2)
    char trigger_out;

    @OutputPin(ID = 1,
            POSITION = Position.RIGHT,
            Location = 1,
            Label = "auto",
            TAG = PortType.BOOLEAN,
            CLASS = Boolean.class,
            PackingType = PackingType.SINGLE)
    Boolean Switch_Output = false;


    @SettingValue(key = "default")
    @UI_Switch(Pos = 1, Title = "Setting.Module.UI.Switch.Setting_toggle_state.Title")
    Boolean Setting_toggle_state = false;

    @SettingValue(key = "color-on")
    @UI_Mini_ColorPicker_Fill(Pos = 2, Title = "On color")
    int ColorON = Color.parseColor("#4CAF50");

    @SettingValue(key = "color-off")
    @UI_Mini_ColorPicker_Fill(Pos = 3, Title = "Off color")
    int ColorOFF = Color.GRAY;

    @SettingValue(key = "text")
    @UI_Mini_TextInput(Pos = 10, Title = "Caption", Hint = "Enter a caption for this switch")
    String Caption = "";

    @SettingValue(key = "text-color")
    @UI_Mini_ColorPicker_Fill(Pos = 11, Title = "Text color")
    int TextColor = Color.parseColor("#444444");

    public UI_SwitchButton(Context context, ClassItem item) {
        super(context, model, item);
    }


    @Override
    protected void process(int data) {

        onSetProcessInput();
        // Publishes Switch_Output as it stands before this input is applied, since the copy from
        // Switch_Input happens later in the posted task; process itself never calls triggerNext.
        onSetProcessOutput();
        Set_Process_Output_UI();
    }

    @Override
    public void onSetProcessInput() {
        super.onSetProcessInput();
    }

    @Override
    protected void onSetProcessOutput() {
        super.onSetProcessOutput();
    }

    public void Set_Process_Output_UI() {

        Runnable task = new Runnable() {
            @Override
            public void run() {

                if (btn_toggle == null) return;

                try {
                    Switch_Output = Switch_Input;
                    // The listener is still attached, so a change of checked state makes
                    // onToggleChanged publish the new value and trigger the next module; an input
                    // equal to the current state changes nothing and fires nothing.
                    btn_toggle.setChecked(Switch_Input);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };

        if (btn_toggle != null) btn_toggle.post(task);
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

        // Reset outside the posted task, so the output returns to the default even when no switch
        // has been built.
        Switch_Output = Setting_toggle_state;

        if (btn_toggle != null) {

            btn_toggle.post(new Runnable() {
                @Override
                public void run() {

                    // The listener is detached around this call so that the reset to the default
                    // is not published or passed on as a user change.
                    btn_toggle.setOnCheckedChangeListener(null);
                    btn_toggle.setChecked(Switch_Output);
                    btn_toggle.setOnCheckedChangeListener(onToggleChanged);

                }
            });

        }

    }

    /**
     * Called for user flips and for changes made by Set_Process_Output_UI; it is the only path in
     * this class that calls triggerNext.
     */
    CompoundButton.OnCheckedChangeListener onToggleChanged = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            Switch_Output = isChecked;
            onSetProcessOutput();
            triggerNext();

        }
    };

    @Override
    public void onCreateFrontpanelUI(ViewGroup mViewGroup) {

        LinearLayout layout_wrapper = new LinearLayout(mViewGroup.getContext());
        mViewGroup.addView(layout_wrapper);

        btn_toggle = new SwitchCompat(mViewGroup.getContext(), null);
        LinearLayout.LayoutParams layout_params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        btn_toggle.setLayoutParams(layout_params);

        layout_wrapper.addView(btn_toggle);

        // The initial state is applied before the listener is attached in the last step, so
        // building the panel publishes nothing.
        Switch_Output = Setting_toggle_state;

        btn_toggle.setTrackTintList(getStateListDrawable(ColorOFF, ColorON));
        // The thumb tints use the same off/on pair passed through COLOR.darker with 0.90f.
        btn_toggle.setThumbTintList(getStateListDrawable(COLOR.darker(ColorOFF, 0.90f), COLOR.darker(ColorON, 0.90f)));

        btn_toggle.setChecked(Switch_Output);
        btn_toggle.setText(Caption);
        btn_toggle.setTextColor(TextColor);

        btn_toggle.setOnCheckedChangeListener(onToggleChanged);


    }

    /**
     * Rows are matched in order and the first match wins: a disabled switch always gets stateOff,
     * an enabled checked one gets stateOn, and the empty row catches the rest with stateOff.
     * Example: enabled and checked fails row one, matches row two and gives stateOn; disabled and
     * checked stops at row one and gives stateOff.
     */
    public static ColorStateList getStateListDrawable(int stateOff, int stateOn) {

        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_enabled},
                new int[]{android.R.attr.state_checked},
                new int[]{}
        };

        int[] colors = new int[]{
                stateOff,
                stateOn,
                stateOff
        };
        ColorStateList colorStateList = new ColorStateList(states, colors);

        return colorStateList;

    }


    @Override
    public void onInitializeSettingUI(View nioDialogView_UI, LinearLayout ToolTypeViewGroup_UI, boolean needSetup) {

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
