/*
 * Puts a toggle button on the module's front panel and passes a trigger on while that button is
 * checked. On each processing tick, process first reads the button's checked state into
 * Switch_State, then calls triggerNext only if that state is true. The toggle field is set only in
 * onCreateFrontpanelUI, so ticks that run before the panel is built keep the previous state, which
 * starts as false.
 */
package velvador.modules.ui.switches;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.annotation.pin.OutputTrigger;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.ix.ixSetting;
import com.nio.xcore.module.ix.ixUI;
import com.nio.xcore.tools.ToolsCategory;

import velvador.modules.ui.R;

@NioPackage(OldVersionNames = "Controler_Switch" , version=1.0f,
		date="2017",name="Module.UI.Toggle.Control")
@NioTools(ToolsName = "Tools.Module.UI.Toggle.Control.Name",
Category = ToolsCategory.Trigger_Controller, IconResource = "tools_icon_gate_switch_64")

@Voice(Matched={"Controler switch","Gate Switch"})


public class UI_VisualTriggerGateController extends com.nio.xcore.Module implements ixSetting,ixUI {


    // Passed to the superclass constructor as the module's model.
    static final ModuleModel model = ModuleModel.INDICATOR;
    static final int ICON = R.drawable.tools_icon_gate_switch_64;
    static final int NAME = R.string.Tools_Module_UI_Toggle_Control_Name;

    @InputTrigger(ID = 100,Label = "TRIGGER_IN",POSITION = Position.LEFT, Location = 1) char  input_trigger_pin;
    @OutputTrigger(ID = 101,Label = "TRIGGER_OUT",POSITION = Position.RIGHT,Location = 1) char  test_output_trigger_pin;

    // Holds the last state read from the toggle, so it is only as fresh as the most recent
    // onSetProcessInput call.
    Boolean Switch_State = false;
    ToggleButton toggle;


    public UI_VisualTriggerGateController(Context context, ClassItem items) {
        super(context, model, items);
    }





    // The input is read before the check so that the trigger decision uses the button state from
    // this same tick.
    @Override
    protected void process(int dt) {

            onSetProcessInput();
            onSetProcessOutput();

            if (Switch_State)
                triggerNext();


    }

    @Override
    public void onCreateFrontpanelUI(ViewGroup frontpanel_root) {

        // MATCH_PARENT on both axes makes the toggle fill the whole front panel.
        LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);

        toggle = new ToggleButton(frontpanel_root.getContext());

        frontpanel_root.addView(toggle,lparam);


    }

    @Override
    public void onInitializeSettingUI(View view, LinearLayout setting_root, boolean Begin) {


    }

    @Override
    public void onSetProcessInput() {

        // If the panel has not been created yet, toggle is null and the call throws; the catch
        // swallows that error and leaves Switch_State unchanged.
        try {

            Switch_State = toggle.isChecked();

        } catch (Exception e) { }

    }

    @Override
    protected void onSetProcessOutput() {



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
