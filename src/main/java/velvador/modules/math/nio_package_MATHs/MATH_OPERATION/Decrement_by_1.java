/*
 * Outputs its numeric input minus one. process loads input_number_1 through onSetProcessInput,
 * computes output in double arithmetic, passes it on through onSetProcessOutput, and then calls
 * triggerNext, in that order. The annotated pin fields hold the values shared by process and its
 * two hooks.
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
        IconResource = "tools_icon_math_decrement_64",
        ToolsName = "Tools.Module.Math.Function.Decimate.Name")
@NioPackage(
        date = "2017",
        name = "Module.Math.Function.Decimate",
        version = 1.0F,
        OldVersionNames = {"Decrement_by_1"})
@Voice(Matched = {"Decrement by one"})
public class Decrement_by_1 extends Module {
    // These constants give the trigger annotation IDs; model is handed to the base constructor.
    static final int TRIGGER_IN = 100;
    static final int TRIGGER_NEXT = 200;
    static final ModuleModel model = ModuleModel.MODULE;
    static final int ICON = R.drawable.tools_icon_math_decrement_64;
    static final int NAME = R.string.Tools_Module_Math_Function_Decimate_Name;

    @InputPin(ID = 1, TAG = PortType.NUMBER , Label = "auto", 
            POSITION = Position.LEFT, CLASS = Number.class, 
            Location = 1, PackingType = PackingType.SINGLE)
    Number input_number_1= 0f;

    // Starts as a Float 0f, but after the first run it holds a Double, because process assigns a
    // double result.
    @OutputPin(ID = 1, TAG = PortType.NUMBER, Label = "auto", 
            POSITION = Position.RIGHT, CLASS = Number.class, 
            Location = 1, PackingType = PackingType.SINGLE)
    Number output= 0f;

    @InputTrigger(ID = TRIGGER_IN, Label = "TRIGGER_IN", Location = 2, POSITION = Position.LEFT)
    char trig_in;
    @OutputTrigger(ID = TRIGGER_NEXT, Label = "TRIGGER_OUT", Location = 2, POSITION = Position.RIGHT)
    char trig_out;

    
    public Decrement_by_1(Context context, ClassItem item) {
        super(context, model, item);
    }
    
    @Override
    protected void process( int condition) {
        // Loads the current input before it is read below.
        onSetProcessInput();

        // The subtraction is done in double and the result is boxed as Double: 5 gives 4.0, and
        // 0.5 gives -0.5. At magnitudes of 2^53 and above, subtracting 1.0 can leave the value
        // unchanged, so 1e17 - 1.0 equals 1e17. NaN stays NaN.
        output = input_number_1.doubleValue() - 1.0;
        
        // Follows the assignment so the routine hands on this run's result, and triggerNext comes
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
