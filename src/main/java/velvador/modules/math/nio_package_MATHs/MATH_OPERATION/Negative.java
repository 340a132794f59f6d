/*
 * Outputs the arithmetic negation of its numeric input. Each call to process loads input_number_1
 * through onSetProcessInput, assigns the negated value to output, passes it on through
 * onSetProcessOutput, and then calls triggerNext, always in that order. The annotated pin fields
 * are the state shared by process and those hooks.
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
        IconResource = "tools_icon_math_negate_64",
        ToolsName = "Tools.Module.Math.Function.Negative.Name")
@Voice(Matched = {"negative Operation"})
@NioPackage(
        date = "2017",
        name = "Module.Math.Function.Negative",
        version = 1.0F,
        OldVersionNames = {"negative"})
public class Negative extends Module {


    // These values give the IDs of the two trigger annotations; model goes to the base
    // constructor.
    static final int TRIGGER_IN = 100;
    static final int TRIGGER_NEXT = 200;
    static final ModuleModel model = ModuleModel.MODULE;
    static final int ICON = R.drawable.tools_icon_math_negate_64;
    static final int NAME = R.string.Tools_Module_Math_Function_Negative_Name;

    @InputPin(ID = 1, TAG = PortType.NUMBER , Label = "auto", 
            POSITION = Position.LEFT, CLASS = Number.class, 
            Location = 1, PackingType = PackingType.SINGLE)
    Number input_number_1= 0f;

    // Begins as a Float 0f, and process replaces it with a boxed Double on each run.
    @OutputPin(ID = 1, TAG = PortType.NUMBER, Label = "auto", 
            POSITION = Position.RIGHT, CLASS = Number.class, 
            Location = 1, PackingType = PackingType.SINGLE)
    Number output= 0f;

    @InputTrigger(ID = TRIGGER_IN, Label = "TRIGGER_IN", Location = 2, POSITION = Position.LEFT)
    char trig_in;
    @OutputTrigger(ID = TRIGGER_NEXT, Label = "TRIGGER_OUT", Location = 2, POSITION = Position.RIGHT)
    char trig_out;


    public Negative(Context context, ClassItem item) {
        super(context, model, item);
    }
    
    @Override
    protected void process( int condition) {
        // Must run first so the value negated below is the current input.
        onSetProcessInput();
        // Unary minus on the double value, boxed as Double: 3 gives -3.0, and -2.5 gives 2.5. 0
        // gives -0.0 and -0.0 gives 0.0, because only the sign bit flips. NaN stays NaN.
        output = -input_number_1.doubleValue();
        // Comes after the assignment so the routine receives this run's result, with triggerNext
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
