/*
 * Outputs 1 when its numeric input lies in the half-open range [0, 1) and 0 otherwise. process
 * runs in a fixed order: onSetProcessInput loads input_number_1 through the base class's
 * annotation routine, output is computed, onSetProcessOutput passes output to the matching
 * routine, and triggerNext follows. The annotated pin fields carry the values between these calls.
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
        ToolsName = "Tools.Module.Math.Function.Spike.Name")
@Voice(Matched = {"Spike function"})
@NioPackage(
        date = "2017",
        name = "Module.Math.Function.Spike",
        version = 1.0F,
        OldVersionNames = {"Spike"})
public class Spike extends Module {

    // These values are the IDs of the two trigger annotations below, and model goes to the base
    // constructor.
    static final int TRIGGER_IN = 100;
    static final int TRIGGER_NEXT = 200;
    static final ModuleModel model = ModuleModel.MODULE;
    static final int ICON = R.drawable.tools_icon_math_fx_64;
    static final int NAME = R.string.Tools_Module_Math_Function_Spike_Name;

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

    public Spike(Context context, ClassItem item) {
        super(context, model, item);
    }

    @Override
    protected void process( int condition) {
        onSetProcessInput();
        // Cleared before the test because the branch only ever sets 1. A previous in-range result
        // must not remain when the new input falls outside the range.
        output = 0f;
        // The lower bound is inclusive and the upper bound exclusive: 0 and 0.999 give 1, while
        // 1.0 and -0.001 give 0. -0.0 passes the >= 0 test and gives 1. NaN fails both comparisons
        // and gives 0.
        if(input_number_1.doubleValue() >= 0 && input_number_1.doubleValue() < 1)
            output = 1f;

        // Runs only after output is settled so this run's value is the one handed on. triggerNext
        // is the last step.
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
