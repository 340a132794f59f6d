/*
 * Displays a circular indicator on a flow module's front panel, and each tap flips a boolean
 * state. A tap inverts Switch_State, writes it through the annotated output pin, redraws the
 * indicator and fires the next trigger. The only input is a trigger, so a process call leaves the
 * state unchanged: it writes the current state out and fires the trigger. Both
 * onCreateFrontpanelUI and onPrePlay reset the state to DefaultState through setToggle. setToggle
 * dereferences mCircleIndicator, so the panel must be created before play begins.
 */
package velvador.modules.ui.switches;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.LinearLayout;

import androidx.annotation.RequiresApi;

import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.SettingValue;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.annotation.pin.OutputPin;
import com.nio.xcore.annotation.pin.OutputTrigger;
import com.nio.xcore.annotation.ui.UI_Icon;
import com.nio.xcore.annotation.ui.UI_Mini_ColorPicker_Fill;
import com.nio.xcore.annotation.ui.UI_Mini_ColorPicker_Stroke;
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
import velvador.modules.ui.switches.classes.CircleIndicator;

@NioPackage(date = "2018",name = "Module.UI.Toggle.Circular",version = 1f,
        OldVersionNames = {"TOGGLE_Switch"})
@NioTools(Category = ToolsCategory.UI, IconResource = "ic_tools_icon_ui_circular_toggle_button",ToolsName = "Tools.Module.UI.Toggle.Circular.Name")
@Voice(Matched = {"toggle circle","circle toggle",",circular toggle"})
public class UI_CircularToggleButton extends com.nio.xcore.Module implements ixLifeCycle, ixSetting, ixUI {
    static final ModuleModel model = ModuleModel.INDICATOR;
    static final int ICON = R.drawable.ic_tools_icon_ui_circular_toggle_button;
    static final int NAME = R.string.Tools_Module_UI_Toggle_Circular_Name;
    @InputTrigger(ID=100,Label = "TRIGGER_IN",Location = 1,POSITION=Position.LEFT)
    char trigger_in;
    @OutputPin(ID=1,Label="auto",Location = 1,CLASS=Boolean.class,POSITION=Position.RIGHT,PackingType = PackingType.SINGLE, TAG= PortType.BOOLEAN)
    Boolean Switch_State = false;

    @OutputTrigger(ID=101,Label = "TRIGGER_OUT",Location = 2,POSITION=Position.RIGHT)
    char trigger_out;

    //Setting
    @SettingValue(key = "default")
    @UI_Switch(Pos=0,Title = "Setting.Module.UI.Toggle.Circular.DefaultState.Title")
    Boolean DefaultState=false;

    @SettingValue(key = "text-on")
    @UI_Mini_TextInput(Hint="Setting.Module.UI.Toggle.Circular.on_value.Hint", Pos = 1,Title="Setting.Module.UI.Toggle.Circular.on_value.Title") String on_value;

    @SettingValue(key = "text-off")
    @UI_Mini_TextInput(Pos=2,Hint="Setting.Module.UI.Toggle.Circular.off_value.Hint",Title = "Setting.Module.UI.Toggle.Circular.off_value.Title") String off_value;

    @SettingValue(key = "icon-on")
    @UI_Icon(Pos = 3,Title = "Setting.Module.UI.Toggle.Circular.IconOn.Title") String IconOn;

    @SettingValue(key = "icon-off")
    @UI_Icon(Pos = 4,Title = "Setting.Module.UI.Toggle.Circular.IconOff.Title") String IconOff;


    // Serves both as the on-state text colour and as the tint passed to GetDrawableIcon for the on
    // icon.
    @SettingValue(key = "text-color")
    @UI_Mini_ColorPicker_Stroke(Pos=5,Title="Setting.Module.UI.Toggle.Circular.TextColor.Title")
    int TextColor=0xffffffff;

    // Fills the circle only in the on state; the off state always uses LTGRAY.
    @SettingValue(key = "bg-color")
    @UI_Mini_ColorPicker_Fill(Pos=6,Title="Setting.Module.UI.Toggle.Circular.BackGroundColor.Title")
    int BackGroundColor=0xff4CAF50;
    //Setting

    public UI_CircularToggleButton(Context context, ClassItem classItem) {
        super(context, model, classItem);
    }


    @Override
    protected void process(int pinID) {
        onSetProcessInput();
        onSetProcessOutput();
        triggerNext();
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

    @Override
    public void onInitializeSettingUI(View container, LinearLayout BODY, boolean isInEditMode) {

    }


    CircleIndicator mCircleIndicator;
    @Override
    public void onCreateFrontpanelUI(ViewGroup container) {
        // Built in code rather than inflated, so no attribute set is passed.
        mCircleIndicator=new CircleIndicator(container.getContext(),null);
        // The platform list selector draws press feedback behind the circle.
        mCircleIndicator.setBackgroundResource(android.R.drawable.list_selector_background);
        LinearLayout.LayoutParams Params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        container.addView(mCircleIndicator,Params);


        // Set before the click listener exists, and setToggle writes no outputs, so creating the
        // panel fires no trigger.
        Switch_State=DefaultState;
        setToggle(Switch_State);

        // setOutlineProvider needs API 21, which is why this guard matches the @RequiresApi on
        // init_OutlineProvider.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
            init_OutlineProvider(container);
        }
        mCircleIndicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For example, going from false to true writes true to the output and shows IconOn
                // with on_value in TextColor on BackGroundColor. The next module is triggered only
                // after that.
                Switch_State=!Switch_State;
                onSetProcessOutput();
                setToggle(Switch_State);
                triggerNext();
            }
        });
    }
    // Clips the container to a circle centred in its measured bounds
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void init_OutlineProvider(View mContainer){
        // The outline is installed on the container, not on the indicator itself.
        mContainer.setOutlineProvider(new ViewOutlineProvider() {

            @Override
            public void getOutline(View view, Outline outline) {
                // The radius is half the shorter side. For example, a 200×120 view gives size
                // min(100,60)=60 and the oval (40,0,160,120), a 120-pixel circle centred
                // horizontally.
                int size =
                        Math.min(view.getMeasuredWidth() / 2, view.getMeasuredHeight() / 2);
                outline.setOval((view.getMeasuredWidth() / 2) - size,
                        (view.getMeasuredHeight() / 2) - size,
                        (view.getMeasuredWidth() / 2) + size,
                        (view.getMeasuredHeight() / 2) + size);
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

    @Override
    public void onPrePlay() {
        // Resets only Switch_State and the drawing; unlike a tap, it neither writes the outputs
        // nor triggers the next module.
        setToggle(DefaultState);
    }

    @Override
    public void onPlay() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onPause() {

    }
    // On state uses the configured TextColor and BackGroundColor. Off state always draws DKGRAY
    // icon and text on LTGRAY, whatever the settings hold. It requires mCircleIndicator to already
    // exist.
    public void setToggle(Boolean state) {
        Switch_State=state;
        mCircleIndicator.setDrawable(GetDrawableIcon(Switch_State?IconOn:IconOff,Switch_State?TextColor:Color.DKGRAY));
        mCircleIndicator.setColor(Switch_State?BackGroundColor:Color.LTGRAY);
        mCircleIndicator.setText(Switch_State ?on_value:off_value);
        mCircleIndicator.setTextColor(Switch_State? TextColor :Color.DKGRAY);
    }
}
