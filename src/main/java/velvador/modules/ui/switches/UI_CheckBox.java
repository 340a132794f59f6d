/*
 * Shows a checkbox on a flow module's front panel and keeps it in step with boolean pins. On each
 * process call the annotated inputs and outputs are handled, and then a checkbox update is posted
 * that copies the input state into the box. User taps and state changes made in code both reach
 * the change listener, which sets the output, writes it out and fires the next trigger. onPrePlay
 * uses btn_toggle without a null check, so the front panel has to be created before play begins;
 * both of these methods reset the output to the default setting.
 */
package velvador.modules.ui.switches;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatCheckBox;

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
import velvador.modules.ui.drawable.TintHelper;

@NioPackage(name = "Module.UI.CheckBox",date = "2018",version = 1f)
@NioTools(Category = ToolsCategory.UI, IconResource = "ic_icon_tools_ui_checkbox",ToolsName = "Tools.Module.UI.CheckBox.Name")
@Voice(Matched="switch button")
public class UI_CheckBox extends com.nio.xcore.Module implements ixLifeCycle, ixSetting,ixUI {
    static final ModuleModel model = ModuleModel.INDICATOR;
    static final int ICON = R.drawable.ic_icon_tools_ui_checkbox;
    static final int NAME = R.string.Tools_Module_UI_CheckBox_Name;
    @InputPin(ID=1,Label = "State",Location = 1,CLASS=Boolean.class,POSITION=Position.LEFT,PackingType = PackingType.SINGLE, TAG= PortType.BOOLEAN)
    Boolean Switch_Input=false;

    @OutputPin(ID=1,Label = "State",Location = 1,CLASS=Boolean.class,POSITION=Position.RIGHT,PackingType = PackingType.SINGLE, TAG= PortType.BOOLEAN)
    Boolean Switch_Output=false;


    @InputTrigger(ID=100,Label = "TRIGGER_IN",Location = 2,POSITION=Position.LEFT)
    char trigger_in;

    @OutputTrigger(ID=101,Label = "TRIGGER_OUT",Location = 2,POSITION=Position.RIGHT)
    char trigger_out;

    //SETTINGS
    @SettingValue(key = "default")
    @UI_Switch(Pos=1,Title = "Default value")
    Boolean Setting_toggle_state =false;

    /**
     * Packed ARGB with full alpha in the top byte; 0xff4CAF50 is an opaque green, and 0xff444444
     * below is an opaque dark grey.
     */
    @SettingValue(key = "color-on")
    @UI_Mini_ColorPicker_Fill(Pos=2,Title = "On color")
    int ColorON=0xff4CAF50;

    @SettingValue(key = "color-off")
    @UI_Mini_ColorPicker_Fill(Pos=3,Title = "Off color")
    int ColorOFF=0xff444444;
    //SETTINGS

    //SETTINGS UI
    @SettingValue(key = "text")
    @UI_Mini_TextInput(Pos=10,Hint = "Enter a caption for this switch",Title = "Caption")
    String Caption="";

    @SettingValue(key = "text-color")
    @UI_Mini_ColorPicker_Fill(Pos=11,Title = "Text color")
    int TextColor=0xff444444;

    //SETTINGS UI

    public UI_CheckBox(Context context, ClassItem classItem) {
        super(context,model, classItem);
    }

    @Override
    protected void process(int pinID) {
        onSetProcessInput();
        onSetProcessOutput();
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

    @Override
    public void onSettingActionHelp() {

    }

    @Override
    public void onSettingActionCancel() {

    }

    @Override
    public void onSettingActionConfirm() {

    }

    AppCompatCheckBox btn_toggle;
    @Override
    public void onCreateFrontpanelUI(ViewGroup container) {
        LinearLayout ROOT=new LinearLayout(container.getContext());container.addView(ROOT);


        btn_toggle=new AppCompatCheckBox(container.getContext());
        LinearLayout.LayoutParams Params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        btn_toggle.setLayoutParams(Params);
        ROOT.addView(btn_toggle);


        // Output starts from the saved default before the box is first drawn with it.
        Switch_Output=Setting_toggle_state;

         TintHelper.setTint(btn_toggle,ColorOFF,ColorON);

        btn_toggle.setChecked(Switch_Output);
        btn_toggle.setText(Caption);
        btn_toggle.setTextColor(TextColor);
        // Attached last, so the setChecked call above runs with no listener and panel creation
        // does not write outputs or fire a trigger.
        btn_toggle.setOnCheckedChangeListener(onToggleChanged);

    }
    @Override
    public void onPrePlay() {
        // Detaching the listener first keeps this reset from writing outputs or calling
        // triggerNext; it is reattached once the box shows the default.
        btn_toggle.setOnCheckedChangeListener(null);
        Switch_Output=Setting_toggle_state;
        btn_toggle.setChecked(Switch_Output);
        btn_toggle.setOnCheckedChangeListener(onToggleChanged);
    }

    /**
     * Handles every checked-state change, whether it comes from a tap or from setChecked in the
     * posted update. Each change writes the outputs and passes control to the next module.
     */
    CompoundButton.OnCheckedChangeListener onToggleChanged=new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            Switch_Output=isChecked;
            onSetProcessOutput();
            triggerNext();
        }
    };

    @Override
    public void onPlay() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onPause() {

    }
    /**
     * The checkbox is changed in a Runnable posted to the view's queue, so Switch_Output is copied
     * from Switch_Input only when that Runnable runs, after process has returned.
     */
    public void Set_Process_Output_UI() {
        final Runnable mOnUpdateUI = new Runnable() {
            @Override
            public void run() {
                if(btn_toggle==null) return;
                try {
                    Switch_Output = Switch_Input;
                    btn_toggle.setChecked(Switch_Input);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        };

        // Before the front panel exists there is nothing to post to, and the input is then not
        // copied into Switch_Output at all.
        if(btn_toggle==null) return;
        btn_toggle.post(mOnUpdateUI);
    }
    @Override
    public void onInitializeSettingUI(View container, LinearLayout BODY, boolean isInEditMode) {

    }



}
