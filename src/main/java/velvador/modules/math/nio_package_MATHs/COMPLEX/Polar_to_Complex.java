/*
 * Builds a Complex value from two Number inputs, a radius and an angle, by passing their double
 * values to Complex.fromPolar. When triggered, process pulls the annotated input fields, computes
 * the output, pushes the annotated output and fires the next trigger, always in that order. The
 * pin-annotated fields hold the values the steps pass along.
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
        name = "Module.Math.Complex.Polar.ToComplex",
        date = "2017",
        version = 1.0f
// module old names
        , OldVersionNames = {"Polar_to_Complex"}
)
@NioTools(Category = ToolsCategory.Mathematics
        ,
        IconResource = "tools_icon_math_polar_to_complex_64"
        ,
        ToolsName = "Tools.Module.Math.Complex.Polar.ToComplex.Name"
)
@Voice(Matched = {
        "polar to complex"
})
public class Polar_to_Complex extends com.nio.xcore.Module {
    //-- model -------------------------------------------------------------------
    static final ModuleModel model = ModuleModel.MODULE;
    //-- ICON & Name -------------------------------------------------------------
    static final int ICON = R.drawable.tools_icon_math_polar_to_complex_64;
    // The NioTools annotation refers to this drawable and string by name as text, so renaming
    // either resource means editing both this line and the annotation.
    static final int NAME = R.string.Tools_Module_Math_Complex_Polar_ToComplex_Name;

    // input_output Flows ----------------------------------------------------
    final static int TRIGGER_IN = 100;
    // The trigger takes Location 3 on the left because the two number pins take 1 and 2, while on
    // the right the single Complex pin takes 1 and the trigger takes 2.
    @InputTrigger(Location = 3, POSITION = Position.LEFT, ID = 100, Label = "TRIGGER_IN")
    char trig_in;
    // input_output Flows ----------------------------------------------------
    final static int TRIGGER_NEXT = 200;
    @OutputTrigger(Location = 2, POSITION = Position.RIGHT, ID = 200, Label = "TRIGGER_OUT")
    char trig_out;

    // input_output Values ----------------------------------------------------
    @InputPin(Location = 1, POSITION = Position.LEFT, ID = 1, Label = "auto", CLASS = Number.class, TAG = PortType.NUMBER, PackingType = PackingType.SINGLE)
    Number input_Radius = 0.0f;
    // Defaults to a Float 0.0, so with nothing connected process passes 0.0 for both radius and
    // angle.
    @InputPin(Location = 2, POSITION = Position.LEFT, ID = 2, Label = "auto", CLASS = Number.class, TAG = PortType.NUMBER, PackingType = PackingType.SINGLE)
    Number input_Teta = 0.0f;

    @OutputPin(Location = 1, POSITION = Position.RIGHT, ID = 1, Label = "auto", CLASS = Complex.class, TAG = PortType.COMPLEX, PackingType = PackingType.SINGLE)
    Complex output = new Complex(0.0);


    public Polar_to_Complex(Context context, ClassItem moduleClass) {
        super(context, model, moduleClass);
    }


    @Override
    protected void process(int flowID) {
        onSetProcessInput();
        // doubleValue() widens whichever Number arrives: an Integer 2 gives exactly 2.0, but a
        // Float 0.1f gives 0.10000000149011612, so float inputs carry their rounding into
        // fromPolar.
        output = Complex.fromPolar(input_Radius.doubleValue(), input_Teta.doubleValue());

        // Only after output is reassigned does the output step run, and triggerNext is called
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
