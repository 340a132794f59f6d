/*
 * Takes a root of one number, with the degree given by a second number. process runs
 * onSetProcessInput, stores input_number_1 raised to 1 / input_number_2 in output as a float, runs
 * onSetProcessOutput, then calls triggerNext. The annotated fields hold the operands and result
 * between those calls and declare the module's ports. For example, inputs 9 and 2 give 3.0.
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

@NioTools(Category = ToolsCategory.Mathematics, IconResource = "tools_icon_math_root_64", ToolsName = "Tools.Module.Math.Function.Root.Name")
@Voice(Matched = {"ROOT operation"})
@NioPackage(OldVersionNames = "ROOT", name = "Module.Math.Function.Root",  date = "2017", version = 1.0f)
public class ROOT extends Module {
    // Ids given to the trigger annotations below; the data pins number their own ports from 1.
    final static int TRIGGER_IN = 100;
    final static int TRIGGER_NEXT = 200;

    // Handed to the Module constructor together with the context and class item.
    final static ModuleModel model = ModuleModel.MODULE;

    final static int ICON = R.drawable.tools_icon_math_root_64;
    final static int NAME = R.string.Tools_Module_Math_Function_Root_Name;



    public ROOT(Context context, ClassItem classItem){
        super(context, model, classItem);
    }


    // /-----------------------\
    // | Trigger Input         |
    // \-----------------------/

    @InputTrigger(Label = "TRIGGER_IN", ID = TRIGGER_IN, POSITION = Position.LEFT, Location = 3)
    char trig_in;



    // /-----------------------\
    // | Trigger Output        |
    // \-----------------------/

    @OutputTrigger(Label = "TRIGGER_OUT", ID = TRIGGER_NEXT, POSITION = Position.RIGHT, Location = 2)
    char trig_out;



    // /-----------------------\
    // | Input ports           |
    // \-----------------------/

    @InputPin(Label = "auto", ID = 1, POSITION = Position.LEFT, Location = 1, TAG = PortType.NUMBER, CLASS = Number.class, PackingType = PackingType.SINGLE)
    Number input_number_1 = 0.0f; // Operant 1

    // The root degree; because it takes left Location 2, the trigger input in this module sits at
    // Location 3.
    @InputPin(Label = "auto", ID = 2, POSITION = Position.LEFT, Location = 2, TAG = PortType.NUMBER, CLASS = Number.class, PackingType = PackingType.SINGLE)
    Number input_number_2 = 0.0f; // Operant 2





    // /-----------------------\
    // | Output ports          |
    // \-----------------------/

    @OutputPin(Label = "auto", ID = 1, POSITION = Position.RIGHT, Location = 1, TAG = PortType.NUMBER, CLASS = Number.class, PackingType = PackingType.SINGLE)
    Number output = 0.0f;                           // Output








    // /-----------------------\
    // | Private module        |
    // \-----------------------/




    @Override
    protected void process(int id) {

        onSetProcessInput();

        // A zero degree is replaced by Double.MIN_VALUE instead of dividing by zero, so 1 / value
        // becomes positive infinity: under Math.pow, base 5 then gives infinity, base 0.5 gives
        // 0.0 and base 1 gives NaN.
        double value = input_number_2.doubleValue() == 0 ? Double.MIN_VALUE : input_number_2.doubleValue();

        // Math.pow gives NaN for a negative base with a non-integer exponent, so -8 with degree 3
        // yields NaN rather than -2. The float cast turns results beyond float range into
        // infinity.
        output = (float) Math.pow(input_number_1.doubleValue(), 1 / value);


        // Runs after output is assigned and before triggerNext, so output already holds this
        // result when triggerNext is called.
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
