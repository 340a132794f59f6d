/*
 * Computes the hyperbolic cosine of one numeric input each time the module is triggered, then
 * passes the trigger on. process refreshes the annotated input field, writes Math.cosh of it into
 * the annotated output field, runs the output hook and calls triggerNext, in that order. State is
 * shared only through those fields.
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
 * Registers the module by dotted name with an older plain alias, two spoken phrases and a tools
 * entry in the mathematics category.
 */
@NioPackage(
        name = "Module.Math.Function.Trigonometry.Cosh",
        date = "2017",
        version = 1.00f,
        OldVersionNames = {"Cosh",}
)

@Voice(
        Matched = {"cosine hyperbolic", "Hyperbolic cosine"}
)

@NioTools(
        ToolsName = "Tools.Module.Math.Function.Trigonometry.Cosh.Name",
        IconResource = "tools_icon_math_cosh_64",
        Category = ToolsCategory.Mathematics)

public class Cosh extends com.nio.xcore.Module {

    /* =============================================================================================
     *
     * TODO ... Metadata
     *
     * ============================================================================================= */
    static final ModuleModel model = ModuleModel.MODULE;

    static final int ICON = R.drawable.tools_icon_math_cosh_64;

    static final int NAME = R.string.Tools_Module_Math_Function_Trigonometry_Cosh_Name;


    /* =============================================================================================
     *
     * TODO ... Pins
     *
     * ============================================================================================= */
    /**************************
     * Trigger input
     **************************/
    static final int TRIGGER_IN = 100;
    @InputTrigger(ID = TRIGGER_IN, Label = "TRIGGER_IN",Location = 2,POSITION = Position.LEFT)
    char trig_in;

    /**************************
     * Trigger output
     **************************/
    static final int TRIGGER_NEXT = 200;
    // Trigger exit port, id 200, in slot 2 on the right; the shown code reaches the next module
    // only through triggerNext.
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
    public Cosh(Context context, ClassItem classItem) {
        // Forwards the fixed module model, context and class item; nothing else is initialised
        // here, so the pins start at 0.0f.
        super(context, model, classItem);
    }

    //TODO main job module executes here ...
    @Override
    protected void process(int ID) {

        // Runs first so Math.cosh reads the refreshed input.
        onSetProcessInput();

        // cosh is even and at least 1: 0 gives 1.0, and 1 or -1 gives 1.5430806. The double result
        // exceeds the largest float once |x| passes about 89.4, so the float cast turns it into
        // Infinity there, well below the double overflow near 710.
        output = (float) Math.cosh(input_number_1.doubleValue());

        // Runs after output is assigned so the hook sees this call's result.
        onSetProcessOutput();

        // Last step, after both hooks.
        triggerNext();
    }


    /* =============================================================================================
     *
     * TODO ... Inputs and Outputs for SET each input and get each output
     *
     * ============================================================================================= */
    @Override
    public void onSetProcessInput() {
        AUTO_INPUT_FROM_ANNOTATION();
    }

    @Override
    protected void onSetProcessOutput() {
        // Output handling is driven by the OutputPin annotation on output through the inherited
        // helper.
        AUTO_OUTPUT_FROM_ANNOTATION();
    }
}
