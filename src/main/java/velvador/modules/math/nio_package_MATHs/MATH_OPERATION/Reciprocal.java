/*
 * Computes the reciprocal of one number. process runs onSetProcessInput, divides 1 by
 * input_number_1 into output, runs onSetProcessOutput, then calls triggerNext. The annotated
 * fields carry the value between those steps and declare the ports: the single data input at left
 * Location 1 and the trigger input at left Location 2.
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


@NioTools(Category = ToolsCategory.Mathematics, IconResource = "tools_icon_math_reciprocal_64", ToolsName = "Tools.Module.Math.Function.Reciprocal.Name")
@Voice(Matched = {"Reciprocal operation"})
@NioPackage(OldVersionNames = "Reciprocal", name = "Module.Math.Function.Reciprocal",  date = "2017", version = 1.0f)
public class Reciprocal extends Module {
    // Ids handed to the trigger annotations; the data pins use their own ids starting at 1.
    final static int TRIGGER_IN = 100;
    final static int TRIGGER_NEXT = 200;

    final static ModuleModel model = ModuleModel.MODULE;

    final static int ICON = R.drawable.tools_icon_math_reciprocal_64;
    final static int NAME = R.string.Tools_Module_Math_Function_Reciprocal_Name;



    // Passes the ModuleModel.MODULE constant up to Module along with the context and class item.
    public Reciprocal(Context context, ClassItem classItem){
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

        // Runs first, so the division works on whatever the inherited input step leaves in
        // input_number_1.
        onSetProcessInput();


        // Double division never throws: 4 gives 0.25, 0 gives positive infinity and -0.0 gives
        // negative infinity. There is no float cast here, so output then holds a Double rather
        // than the Float it starts as.
        output = 1 / input_number_1.doubleValue();


        // Comes after the division and before triggerNext, so the new value is already in output
        // when triggerNext is called.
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
