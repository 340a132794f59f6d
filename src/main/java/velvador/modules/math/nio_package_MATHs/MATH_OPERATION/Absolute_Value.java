/*
 * Outputs the absolute value of its numeric input as a float. process loads input_number_1 through
 * onSetProcessInput, stores Math.abs of the input in output, passes output on through
 * onSetProcessOutput, and then calls triggerNext, in that order. Because the assignment is
 * unconditional, no earlier value has to be cleared first.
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
        IconResource = "tools_icon_math_absolute_value_64",
        ToolsName = "Tools.Module.Math.Function.Absolute.Name")
@Voice(Matched = {"Absolute Value","Absolute of"})
@NioPackage(
        date = "2017",
        name = "Module.Math.Function.Absolute",
        version = 1.0F,
        OldVersionNames = {"Absolute_Value"})
    public class Absolute_Value extends Module {
    // These values give the IDs of the two trigger annotations; model is passed to the base
    // constructor.
    static final int TRIGGER_IN = 100;
    static final int TRIGGER_NEXT = 200;
    static final ModuleModel model = ModuleModel.MODULE;
    static final int ICON = R.drawable.tools_icon_math_absolute_value_64;
    static final int NAME = R.string.Tools_Module_Math_Function_Absolute_Name;

    @InputPin(ID = 1, TAG = PortType.NUMBER , Label = "auto", 
            POSITION = Position.LEFT, CLASS = Number.class, 
            Location = 1, PackingType = PackingType.SINGLE)
    Number input_number_1= 0f;

    // Declared Float, unlike the Number fields in its sibling modules, so every value stored here
    // is a boxed float, although the annotation still names Number.class.
    @OutputPin(ID = 1, TAG = PortType.NUMBER, Label = "auto", 
            POSITION = Position.RIGHT, CLASS = Number.class, 
            Location = 1, PackingType = PackingType.SINGLE)
    Float output = 0f;

    @InputTrigger(ID = TRIGGER_IN, Label = "TRIGGER_IN", Location = 2, POSITION = Position.LEFT)
    char trig_in;
    @OutputTrigger(ID = TRIGGER_NEXT, Label = "TRIGGER_OUT", Location = 2, POSITION = Position.RIGHT)
    char trig_out;


    public Absolute_Value(Context context, ClassItem item) {
        super(context, model, item);
    }

    @Override
    protected void process( int condition) {
        // Must run first so input_number_1 holds the current value before it is read.
        onSetProcessInput();

        // floatValue narrows the input before abs: -2.5 gives 2.5f, and -0.0 gives 0.0f. A double
        // beyond float range, such as -1e40, becomes -Infinity and then Infinity. NaN stays NaN.
        output = Math.abs(input_number_1.floatValue());
        
        // Runs after output is computed so the routine sees the new value, and triggerNext
        // follows.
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
