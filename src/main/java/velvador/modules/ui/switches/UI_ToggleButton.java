/*
 * Shows a SwitchButton widget whose checked state follows a boolean input pin and feeds a boolean
 * output pin. process reads the input and posts a task that copies it onto Switch_Output and onto
 * the widget. Because process never publishes or triggers, values reach the output pin only
 * through onToggleChanged, which publishes them and calls triggerNext. onCreateFrontpanelUI
 * applies the colour, indicator and border settings along with the default state, and onPrePlay
 * restores that default before each run with the listener detached.
 */
package velvador.modules.ui.switches;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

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
import com.ui.widget.SwitchButton;

import velvador.modules.ui.R;

@NioPackage(date = "2017", version = 1.0f, name = "Module.UI.Toggle",
        OldVersionNames = "Module.UI.Toggle.Indicator")
@NioTools(ToolsName = "Tools.Module.UI.Toggle.Name", Category = ToolsCategory.UI, IconResource = "ic_icon_tools_toggle_ios")
@Voice(Matched = {"toggle switch", "toggle button"})
public class UI_ToggleButton extends Module implements ixLifeCycle, ixSetting, ixUI {

    static final ModuleModel model = ModuleModel.INDICATOR;
    static final int ICON = R.drawable.ic_icon_tools_toggle_ios;
    static final int NAME = R.string.Tools_Module_UI_Toggle_Name;

    // Null until onCreateFrontpanelUI; until then process changes neither the widget nor
    // Switch_Output.
    SwitchButton btn_toggle;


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
    @UI_Switch(Pos = 1, Title = "Setting.Module.UI.Toggle.Setting_toggle_state.Title")
    Boolean Setting_toggle_state = false;

    @SettingValue(key = "color-on")
    @UI_Mini_ColorPicker_Fill(Pos = 2, Title = "On color")
    int ColorON = Color.parseColor("#4CAF50");

    @SettingValue(key = "color-off")
    @UI_Mini_ColorPicker_Fill(Pos = 3, Title = "Off color")
    int ColorOFF = Color.WHITE;

    @SettingValue(key = "indicator-show")
    @UI_Switch(Pos = 4, Title = "Show indicator")
    Boolean ShowIndicator = false;

    // Stored in dp and converted with DpToPixel when the widget is built.
    @SettingValue(key = "border-width")
    @UI_NumberPicker(Pos = 10, Title = "Border width (dp)")
    int borderWidthDp = 2;

    public UI_ToggleButton(Context context, ClassItem item) {
        super(context, model, item);
    }

    @Override
    protected void process(int data) {

        onSetProcessInput();
        // Only reads the input and schedules the widget update; publishing is left to
        // onToggleChanged.
        Set_Process_Output_UI();
    }

    @Override
    public void onSetProcessInput() {
        AUTO_INPUT_FROM_ANNOTATION();
    }

    @Override
    protected void onSetProcessOutput() {
        AUTO_OUTPUT_FROM_ANNOTATION();
    }

    public void Set_Process_Output_UI() {

        Runnable task = new Runnable() {
            @Override
            public void run() {

                if (btn_toggle == null) return;

                try {
                    Switch_Output = Switch_Input;
                    // Switch_Output is updated here whether or not the widget reports a change,
                    // but it reaches the output pin only through onToggleChanged.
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

        // Set before the null check, so a run starts from the default even when no widget exists.
        Switch_Output = Setting_toggle_state;

        if (btn_toggle == null) return;

        btn_toggle.post(new Runnable() {
            @Override
            public void run() {

                // Detaching the listener keeps onToggleChanged from publishing or triggering for
                // this reset.
                btn_toggle.setOnCheckedChangeListener(null);
                btn_toggle.setChecked(Switch_Output);
                btn_toggle.setOnCheckedChangeListener(onToggleChanged);

            }
        });


    }

    SwitchButton.OnCheckedChangeListener onToggleChanged = new SwitchButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {

            // The only place in this class where the output is published and the next module
            // triggered.
            Switch_Output = isChecked;
            onSetProcessOutput();
            triggerNext();

        }
    };

    @Override
    public void onCreateFrontpanelUI(ViewGroup mViewGroup) {

        LinearLayout layout_wrapper = new LinearLayout(mViewGroup.getContext());
        mViewGroup.addView(layout_wrapper);

        btn_toggle = new SwitchButton(mViewGroup.getContext(), null);
        LinearLayout.LayoutParams layout_params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        btn_toggle.setLayoutParams(layout_params);

        layout_wrapper.addView(btn_toggle);

        Switch_Output = Setting_toggle_state;

        btn_toggle.setCheckedColor(ColorON);
        btn_toggle.setUncheckColor(ColorOFF);
        btn_toggle.setChecked(Switch_Output);
        btn_toggle.setShowIndicator(ShowIndicator);
        // The widget takes pixels, so the dp setting is converted first.
        btn_toggle.setBorderWidth(DpToPixel(borderWidthDp));
        // Attached last, so the initial state set above is not handled as a change.
        btn_toggle.setOnCheckedChangeListener(onToggleChanged);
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
