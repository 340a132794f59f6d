/*
 * Computes the arc cosecant of one numeric input as asin(1/x) each time the module is triggered,
 * then passes the trigger on. process refreshes the annotated input field, replaces a zero input,
 * stores the result in the annotated output field, runs the output hook and calls triggerNext, in
 * that order. State is shared only through those fields.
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

@NioPackage(
        name = "Module.Math.Function.Trigonometry.ArcCsc",
        date = "2017",
        version = 1.00f,
        OldVersionNames = {"ArcCsc", }
)

@Voice(
        Matched = {"ArcCsc", "Arc Cosecant"}
)

@NioTools(
        ToolsName = "Tools.Module.Math.Function.Trigonometry.ArcCsc.Name",
        IconResource = "tools_icon_math_acsc_64",
        Category = ToolsCategory.Mathematics
)
public class ArcCsc extends com.nio.xcore.Module {

    /* =============================================================================================
     *
     * TODO ... Metadata
     *
     * ============================================================================================= */
    static final ModuleModel model = ModuleModel.MODULE;

    // Resource id of the drawable that the tools annotation names by string as IconResource.
    static final int ICON = R.drawable.tools_icon_math_acsc_64;

    static final int NAME = R.string.Tools_Module_Math_Function_Trigonometry_ArcCsc_Name;


    /* =============================================================================================
     *
     * TODO ... Pins
     *
     * ============================================================================================= */
    /**************************
     * Trigger input
     **************************/
    static final int TRIGGER_IN = 100;
    // Trigger entry port, id 100, in slot 2 on the left; process does not read its char value.
    @InputTrigger( ID = TRIGGER_IN, Label = "TRIGGER_IN",Location = 2,POSITION = Position.LEFT)
    char trig_in;

    /**************************
     * Trigger output
     **************************/
    static final int TRIGGER_NEXT = 200;
    @OutputTrigger( ID = TRIGGER_NEXT, Label = "TRIGGER_OUT",Location = 2,POSITION = Position.RIGHT)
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
                CLASS = Number.class )
    Number output = 0.0f;


    /* =============================================================================================
     *
     * TODO ... Constructor with 2 params
     *
     * ============================================================================================= */
    public ArcCsc(Context context, ClassItem classItem) {
        super(context, model, classItem);
    }


    //TODO main job module executes here ...
    @Override
    protected void process(int ID) {

        // Runs first so input_number_1 is refreshed before the zero check reads it.
        onSetProcessInput();

        // Zero, including negative zero, is swapped for Float.MIN_VALUE (about 1.4e-45) in the
        // field itself, so the division below never has a zero divisor.
        if (input_number_1.doubleValue() == 0)
            input_number_1 = Float.MIN_VALUE; // To Prevent Divide to Zero Errors

        // 1/x must lie in [-1, 1] for Math.asin to return a number. x = 2 gives asin(0.5) =
        // 0.5235988 and x = -1 gives -1.5707964, while any input with magnitude below 1 gives NaN.
        // The double is narrowed to float and boxed.
        output = (float) Math.asin((1/input_number_1.doubleValue()));

        // Runs only after output holds this call's result.
        onSetProcessOutput();

        // Last, so the next module fires only after the output hook has seen the new result.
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
        AUTO_OUTPUT_FROM_ANNOTATION();
    }

}
