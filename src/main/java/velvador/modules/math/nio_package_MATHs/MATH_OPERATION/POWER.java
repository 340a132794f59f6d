/*
 * Outputs its first numeric input raised to the power of its second. process loads both input pins
 * through onSetProcessInput, computes Math.pow, narrows the result to float, passes it on through
 * onSetProcessOutput, and then calls triggerNext, in that order. Two input pins and the input
 * trigger share the left side, which is why their Location values differ.
 */
package velvador.modules.math.nio_package_MATHs.MATH_OPERATION;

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
        IconResource = "tools_icon_math_power_64",
        ToolsName = "Tools.Module.Math.Function.Power.Name")
@Voice(Matched = {"power of","power operation"} )
@NioPackage(
        date = "2017",
        name = "Module.Math.Function.Power",
        version = 1.0F,
        OldVersionNames = {"POWER"})
public class POWER extends Module {

    // These constants give the trigger annotation IDs; model is passed to the base constructor.
    static final int TRIGGER_IN = 100;
    static final int TRIGGER_NEXT = 200;
    static final ModuleModel model = ModuleModel.MODULE;
    static final int ICON = R.drawable.tools_icon_math_power_64;
    static final int NAME = R.string.Tools_Module_Math_Function_Power_Name;

    // Base of the power.
    @InputPin(ID = 1, TAG = PortType.NUMBER , Label = "auto", 
            POSITION = Position.LEFT, CLASS = Number.class, 
            Location = 1, PackingType = PackingType.SINGLE)
    Number input_number_1= 0f;

    // Exponent of the power, placed at Location 2 on the left below the base pin.
    @InputPin(ID = 2, TAG = PortType.NUMBER , Label = "auto", 
            POSITION = Position.LEFT, CLASS = Number.class, 
            Location = 2, PackingType = PackingType.SINGLE)
    Number input_number_2= 0f;

    @OutputPin(ID = 1, TAG = PortType.NUMBER, Label = "auto", 
            POSITION = Position.RIGHT, CLASS = Number.class, 
            Location = 1, PackingType = PackingType.SINGLE)
    Number output= 0f;


    // Location 3 on the left because the two input pins take positions 1 and 2. The right side
    // holds only the output pin at 1, so trig_out uses 2.
    @InputTrigger(ID = TRIGGER_IN, Label = "TRIGGER_IN", Location = 3, POSITION = Position.LEFT)
    char trig_in;
    @OutputTrigger(ID = TRIGGER_NEXT, Label = "TRIGGER_OUT", Location = 2, POSITION = Position.RIGHT)
    char trig_out;

    public POWER(Context context, ClassItem item) {
        super(context, model, item);
    }

    @Override
    protected void process( int condition) {
        // Loads both inputs before either is read.
        onSetProcessInput();
        // pow is computed in double and cast to float, so output holds a boxed Float. 2 and 3 give
        // 8.0f, and 2 and -1 give 0.5f. Any base with exponent 0 gives 1.0f, even NaN. A negative
        // base with a non-integer exponent, such as -8 and 0.5, gives NaN. 0 and -1 gives
        // Infinity, and results beyond float range, such as 10 and 39, also become Infinity.
        output = (float) Math.pow(input_number_1.doubleValue(), input_number_2.doubleValue());
        // Follows the computation so the routine hands on this run's value, and triggerNext comes
        // last.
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
