/*
 * Rounds one number to the nearest whole value. process runs onSetProcessInput, stores Math.round
 * of input_number_1 in output as a float, runs onSetProcessOutput, then calls triggerNext. The
 * annotated fields hold the values those calls work on and declare the ports. The icon is also
 * used by the ceil and floor rounding modules.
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

@NioTools(Category = ToolsCategory.Mathematics, IconResource = "tools_icon_math_rounded_value_64", ToolsName = "Tools.Module.Math.Function.Round.Near.Name")
@Voice(Matched = {"Rounded Nearest", "Nearest Operation", "Nearest function"})
@NioPackage(OldVersionNames = "Rounded_Value_Nearest", name = "Module.Math.Function.Round.Near",  date = "2017", version = 1.0f)
public class Rounded_Value_Nearest extends Module {
    // Ids used by the trigger annotations; the data pins number their own ports from 1.
    final static int TRIGGER_IN = 100;
    final static int TRIGGER_NEXT = 200;

    final static ModuleModel model = ModuleModel.MODULE;

    // Resource id for the same drawable that the annotation above names as a string.
    final static int ICON = R.drawable.tools_icon_math_rounded_value_64;
    final static int NAME = R.string.Tools_Module_Math_Function_Round_Near_Name;



    public Rounded_Value_Nearest(Context context, ClassItem classItem){
        super(context, model, classItem);
    }


    // /-----------------------\
    // | Trigger Input         |
    // \-----------------------/

    @InputTrigger(Label = "TRIGGER_IN", ID = TRIGGER_IN, POSITION = Position.LEFT, Location = 2)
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

        // Must run before the rounding, so Math.round sees the input the inherited call provides.
        onSetProcessInput();


        // Math.round on a double returns a long and breaks ties upward: 2.5 gives 3 and -2.5 gives
        // -2. NaN gives 0, and values beyond long range clamp to the long limits before the float
        // cast.
        output = (float) Math.round(input_number_1.doubleValue());


        // Comes after the result is stored and before triggerNext, so output already holds it when
        // triggerNext is called.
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
