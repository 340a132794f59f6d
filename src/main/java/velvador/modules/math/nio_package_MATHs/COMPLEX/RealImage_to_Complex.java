/*
 * Combines two Number inputs into one Complex output by passing their double values to the
 * two-argument Complex constructor, first the real input and then the image input. A trigger runs
 * process, which pulls the annotated inputs, builds the output, pushes the annotated output and
 * fires the next trigger. The pin-annotated fields are the shared state between those calls.
 */
package velvador.modules.math.nio_package_MATHs.COMPLEX;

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
import com.nio.xcore.types.DataTypes.Complex;

import velvador.modules.math.R;

@NioPackage(
        name = "Module.Math.Complex.RealImage.ToComplex",
        date = "2017",
        version = 1.0f
// module old names
        , OldVersionNames = {"RealImage_to_Complex"}
)
@NioTools(Category = ToolsCategory.Mathematics
        ,
        IconResource = "tools_icon_math_reim_to_complex_64"
        ,
        ToolsName = "Tools.Module.Math.Complex.RealImage.ToComplex.Name"
)
@Voice(Matched = {
        "real image to complex"
        , "real to complex"
})
public class RealImage_to_Complex extends com.nio.xcore.Module {
    //-- model -------------------------------------------------------------------
    static final ModuleModel model = ModuleModel.MODULE;
    //-- ICON & Name -------------------------------------------------------------
    static final int ICON = R.drawable.tools_icon_math_reim_to_complex_64;
    // The drawable and string named here must match the text of IconResource and ToolsName in the
    // NioTools annotation, since nothing links them except their names.
    static final int NAME = R.string.Tools_Module_Math_Complex_RealImage_ToComplex_Name;

    // input_output Flows ----------------------------------------------------
    final static int TRIGGER_IN = 100;
    // Location 3 places this trigger after the two number pins at 1 and 2 on the left. On the
    // right, output takes 1 and the trigger takes 2.
    @InputTrigger(Location = 3, POSITION = Position.LEFT, ID = 100, Label = "TRIGGER_IN")
    char trig_in;
    // input_output Flows ----------------------------------------------------
    final static int TRIGGER_NEXT = 200;
    @OutputTrigger(Location = 2, POSITION = Position.RIGHT, ID = 200, Label = "TRIGGER_OUT")
    char trig_out;

    // input_output Values ----------------------------------------------------
    @InputPin(Location = 1, POSITION = Position.LEFT, ID = 1, Label = "auto", CLASS = Number.class, TAG = PortType.NUMBER, PackingType = PackingType.SINGLE)
    Number input_Real = 0.0f;
    // Both inputs start as Float 0.0, so a process run before any value arrives builds the output
    // from (0.0, 0.0).
    @InputPin(Location = 2, POSITION = Position.LEFT, ID = 2, Label = "auto", CLASS = Number.class, TAG = PortType.NUMBER, PackingType = PackingType.SINGLE)
    Number input_Image = 0.0f;

    // Holds new Complex(0.0) until the first run, after which it is replaced by a fresh object
    // built on each trigger.
    @OutputPin(Location = 1, POSITION = Position.RIGHT, ID = 1, Label = "auto", CLASS = Complex.class, TAG = PortType.COMPLEX, PackingType = PackingType.SINGLE)
    Complex output = new Complex(0.0);


    public RealImage_to_Complex(Context context, ClassItem moduleClass) {
        super(context, model, moduleClass);
    }


    @Override
    protected void process(int flowID) {
        onSetProcessInput();
        // Argument order matters: the real input is passed first and the image input second. A
        // Float input such as 0.1f reaches the constructor as 0.10000000149011612 after
        // doubleValue() widens it.
        output = new Complex(input_Real.doubleValue(), input_Image.doubleValue());

        // The output step runs on the new object, and triggerNext follows it, so the next trigger
        // fires only after the output step.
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
