/*
 * Reads a clock when triggered and emits the reading as a number in a chosen unit. process loads
 * inputs, picks a clock source from timeDimensions, stores the reading in out_value, hands outputs
 * off, then fires the next trigger. The unit is a setting bound to key "TD" and defaults to
 * milliseconds. The output pin and both triggers are declared by annotations on fields, not built
 * in code.
 */
package velvador.modules.basic.time;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.SettingValue;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.help.HelpClass;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.annotation.pin.OutputPin;
import com.nio.xcore.annotation.pin.OutputTrigger;
import com.nio.xcore.annotation.ui.UI_Spinner_Enum;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.ix.ixSetting;
import com.nio.xcore.tools.ToolsCategory;

import velvador.modules.basic.R;

@NioPackage(date = "2017", name = "Module.Time.Now", version = 1.0f,OldVersionNames = "TIME_NOW_MS")
@NioTools(Category = ToolsCategory.Basic, IconResource = "ic_tools_icon_time_ms", ToolsName = "Tools.Module.Time.Now.Name")
@Voice(Matched = "now time")
@HelpClass
public class TIME_NOW_MS extends com.nio.xcore.Module implements ixSetting {

    // ============================================================================================
    // Static value for this Module
    // ============================================================================================
    final static ModuleModel model = ModuleModel.MODULE;
    static final int ICON = R.drawable.ic_tools_icon_time_ms;
    static final int NAME = R.string.Tools_Module_Time_Now_Name;
    // ============================================================================================
    // Trigger
    // ============================================================================================
    static final int TRIGGER_OUT_NEXT = 200;

    /**
     * The input trigger uses the literal ID 100, while the output trigger reuses the
     * TRIGGER_OUT_NEXT constant.
     */
    @InputTrigger(ID = 100,
            Label = "TRIGGER_IN", POSITION = Position.LEFT, Location = 1)

    char trig_in;

    @OutputTrigger(ID = TRIGGER_OUT_NEXT,
            Label = "TRIGGER_OUT", POSITION = Position.RIGHT, Location = 2)
    char trig_out;

    // ============================================================================================
    // Variables and Properties
    // ============================================================================================
    @OutputPin(
            ID = 1,
            TAG = PortType.NUMBER, PackingType = PackingType.SINGLE,
            CLASS = Number.class,
            Label = "auto",
            POSITION = Position.RIGHT, Location = 1)
    Number out_value = System.currentTimeMillis();


    /**
     * Bound to setting key "TD" and offered as a spinner; if it is null, none of the enum checks
     * in process match and the final branch uses milliseconds.
     */
    @SettingValue(key = "TD")
    @UI_Spinner_Enum(IconName = "gmd-access-time",Title = "Setting.Module." + "Time.Now" + ".timeDimensions.Title", Pos = 1)
    AbsoluteTimeDimensions timeDimensions = AbsoluteTimeDimensions.MilliSecond;

    /**
     * Passes the fixed MODULE model to the base constructor together with the given context and
     * item.
     */
    public TIME_NOW_MS(Context context, ClassItem item) {
        super(context, model, item);

    }

    @Override
    protected void process(int i) {
        onSetProcessInput();


        // nanoTime counts from an arbitrary origin, so its values only suit differences between
        // readings, unlike the wall-clock millisecond and second branches.
        if (timeDimensions == AbsoluteTimeDimensions.NanoSecond)
            out_value = System.nanoTime();
        else if (timeDimensions == AbsoluteTimeDimensions.MilliSecond)
            out_value = System.currentTimeMillis();
        else if (timeDimensions == AbsoluteTimeDimensions.Second)
            out_value = System.currentTimeMillis() / 1000;
            // if anything elase my choose miliseonds
        else out_value = System.currentTimeMillis();

        // Runs after out_value is reassigned, so the fresh reading replaces the value captured at
        // construction before outputs go out, and before triggerNext, so the next step fires only
        // once they have.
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


    /**
     * Adds no views to settingView.
     */
    @Override
    public void onInitializeSettingUI(View parentView, LinearLayout settingView, boolean addAdvanceSettings) {

    }

    @Override
    public void onSettingActionHelp() {

    }

    @Override
    public void onSettingActionConfirm() {

    }

    @Override
    public void onSettingActionCancel() {

    }
}
