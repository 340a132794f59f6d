/*
 * Outputs 1 when the integer part of its numeric input is even and 0 when it is odd. Each run of
 * process follows a fixed order: onSetProcessInput fills input_number_1 through the base class's
 * annotation routine, the result is written to output, onSetProcessOutput passes output to the
 * matching routine, and triggerNext is called last. The annotated pin fields are the state that
 * process and those two hooks share.
 */
package velvador.modules.math.nio_package_MATHs.Functions;

import android.content.Context;

import com.nio.xcore.Module;
import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.pin.InputPin;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.annotation.pin.OutputPin;
import com.nio.xcore.annotation.pin.OutputTrigger;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.tools.ToolsCategory;

import velvador.modules.math.R;

@NioTools(
        Category = ToolsCategory.Mathematics,
        IconResource = "tools_icon_math_fx_64",
        ToolsName = "Tools.Module.Math.Function.Pulse.Name")
@Voice(Matched = {"Pulse function"})
@NioPackage(
        date = "2017",
        name = "Module.Math.Function.Pulse",
        version = 1.0F,
        OldVersionNames = {"Pulse"})
public class Pulse extends Module {
    // TRIGGER_IN and TRIGGER_NEXT supply the IDs of the trig_in and trig_out annotations below;
    // model is passed to the base constructor.
    static final int TRIGGER_IN = 100;
    static final int TRIGGER_NEXT = 200;
    static final ModuleModel model = ModuleModel.MODULE;
    static final int ICON = R.drawable.tools_icon_math_fx_64;
    static final int NAME = R.string.Tools_Module_Math_Function_Pulse_Name;

    // Starts at 0f. If it still holds that value when process runs, floor gives 0 and the output
    // is 1.
    @InputPin(ID = 1, TAG = PortType.NUMBER , Label = "auto", 
            POSITION = Position.LEFT, CLASS = Number.class, 
            Location = 1, PackingType = PackingType.SINGLE)
    Number input_number_1= 0f;

    @OutputPin(ID = 1, TAG = PortType.NUMBER, Label = "auto", 
            POSITION = Position.RIGHT, CLASS = Number.class, 
            Location = 1, PackingType = PackingType.SINGLE)
    Number output= 0f;

    @InputTrigger(ID = TRIGGER_IN, Label = "TRIGGER_IN", Location = 2, POSITION = Position.LEFT)
    char trig_in;
    @OutputTrigger(ID = TRIGGER_NEXT, Label = "TRIGGER_OUT", Location = 2, POSITION = Position.RIGHT)
    char trig_out;

    
    public Pulse(Context context, ClassItem item) {
        super(context, model, item);
    }
    @Override
    protected void process( int condition) {
        onSetProcessInput();
        // Reset on every run because the branch below can only set 1. Without the reset, a 1 from
        // an earlier even input would survive an odd one.
        output = 0f;
        
        // 1 for even integer parts, 0 for odd ones
        float i = (float) Math.floor(input_number_1.doubleValue());
        // Java's % keeps the dividend's sign, so -3 % 2 is -1, which fails this test just as 1
        // does. NaN and infinities give NaN here, which also fails, so the output stays 0.
        if((i % 2f) == 0)
            output = 1f;
        
        // Must come after output is final so the routine sees this run's value.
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


}
