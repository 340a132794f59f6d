/*
 * Computes the arc cotangent of one numeric input as atan(1/x) each time the module is triggered,
 * then passes the trigger on. process refreshes the annotated input field, replaces a zero input,
 * writes the result into the annotated output field, runs the output hook and calls triggerNext,
 * in that order. Those fields are the only state the steps share.
 */
package velvador.modules.math.nio_package_MATHs.TRIGONOMETRY;

import android.content.Context;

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


/**
 * Registers the module by dotted name with an older plain alias, the spoken phrases that select
 * it, and a tools entry in the mathematics category.
 */
@NioPackage(
        name = "Module.Math.Function.Trigonometry.ArcCot",
        date = "2017",
        version = 1.00f,
        OldVersionNames = {"ArcCot",}
)

@Voice(
        Matched = {"ArcCot", "Arc Cot"}
)

@NioTools(
        ToolsName = "Tools.Module.Math.Function.Trigonometry.ArcCot.Name",
        IconResource = "tools_icon_math_acot_64",
        Category = ToolsCategory.Mathematics
)
public class ArcCot extends com.nio.xcore.Module {

    /* =============================================================================================
     *
     * TODO ... Metadata
     *
     * ============================================================================================= */
    static final ModuleModel model = ModuleModel.MODULE;

    static final int ICON = R.drawable.tools_icon_math_acot_64;

    static final int NAME = R.string.Tools_Module_Math_Function_Trigonometry_ArcCot_Name;


    /* =============================================================================================
     *
     * TODO ... Pins
     *
     * ============================================================================================= */
    /**************************
     * Trigger input
     **************************/
    static final int TRIGGER_IN = 100;
    @InputTrigger( ID = TRIGGER_IN, Label = "TRIGGER_IN",Location = 2,POSITION = Position.LEFT)
    char trig_in;

    /**************************
     * Trigger output
     **************************/
    static final int TRIGGER_NEXT = 200;
    @OutputTrigger(ID = TRIGGER_NEXT, Label = "TRIGGER_OUT",Location = 2,POSITION = Position.RIGHT)
    char trig_out;

    // Input Item 1
    @InputPin(
              ID = 1,
              Label = "auto",
              Location = 1,
              POSITION = Position.LEFT,
              TAG = PortType.NUMBER,
              PackingType = PackingType.SINGLE,
              CLASS = Number.class)
    Number input_number_1 = 0.0f;

    // Output Item 1
    @OutputPin( ID = 1,
                Label = "auto",
                Location = 1,
                POSITION = Position.RIGHT,
                TAG = PortType.NUMBER,
                PackingType = PackingType.SINGLE,
                CLASS = Number.class)
    Number output = 0.0f;


    /* =============================================================================================
     *
     * TODO ... Constructor with 2 params
     *
     * ============================================================================================= */
    public ArcCot(Context context, ClassItem classItem) {
        super(context, model, classItem);
    }


    //TODO main job module executes here ...
    @Override
    protected void process(int ID) {

        onSetProcessInput();

        // A zero input is replaced with Float.MIN_VALUE, the smallest positive float (about
        // 1.4e-45), so the division below never divides by zero. Negative zero also compares equal
        // to 0 and is replaced. The field itself is overwritten, so it still holds that value
        // after process returns.
        if (input_number_1.doubleValue() == 0)
            input_number_1 = Float.MIN_VALUE; // To Prevent Divide to Zero Errors

        // For x = 1 atan(1) gives 0.7853982 and for x = -1 it gives -0.7853982, so results lie in
        // (-π/2, π/2) and share the sign of x. A zero input becomes 1/1.4e-45, about 7.1e44, whose
        // atan is 1.5707964.
        output = (float) Math.atan((1/input_number_1.doubleValue()));

        // Runs after output is assigned so the hook sees this call's result.
        onSetProcessOutput();

        // Last, so downstream modules are triggered only after the output hook has run.
        triggerNext();
    }


    /* =============================================================================================
     *
     * TODO ... Inputs and Outputs for SET each input and get each output
     *
     * ============================================================================================= */
    @Override
    public void onSetProcessInput() {
        // Filling of input_number_1 is driven by its InputPin annotation through the inherited
        // helper.
        AUTO_INPUT_FROM_ANNOTATION();
    }

    @Override
    protected void onSetProcessOutput() {
        AUTO_OUTPUT_FROM_ANNOTATION();
    }

}
