/*
 * Outputs a unit step: 1 for any numeric input at or above zero and 0 below it. Each call to
 * process loads input_number_1 through onSetProcessInput, decides output, passes it on through
 * onSetProcessOutput, and then calls triggerNext, always in that order. The annotated pin fields
 * are what those hooks and process share.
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
        ToolsName = "Tools.Module.Math.Function.Step.Name")
@Voice(Matched = {"step function"})
@NioPackage(
        date = "2017",
        name = "Module.Math.Function.Step",
        version = 1.0F,
        OldVersionNames = {"Step"})
public class Step extends Module {

    // These constants feed the IDs of the trig_in and trig_out annotations; model is passed to the
    // base constructor.
    static final int TRIGGER_IN = 100;
    static final int TRIGGER_NEXT = 200;
    static final ModuleModel model = ModuleModel.MODULE;
    static final int ICON = R.drawable.tools_icon_math_fx_64;
    static final int NAME = R.string.Tools_Module_Math_Function_Step_Name;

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

    public Step(Context context, ClassItem item) {
        super(context, model, item);
    }

    @Override
    protected void process( int condition) {
        onSetProcessInput();
        // Defaults to 0 because the test below can only raise it to 1. Resetting here stops a 1
        // from a previous run leaking into a run with negative input.
        output = 0f;
        
        // Zero counts as the high side, so 0 gives 1 and -0.5 gives 0. -0.0 compares equal to 0
        // and gives 1, and positive infinity gives 1. NaN makes the comparison false and gives 0.
        if(input_number_1.doubleValue() >= 0)
            output = 1f;
        
        // Placed after the decision so the routine receives this run's output.
        onSetProcessOutput();
        
        // Last step, after the new output has been handed on.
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
