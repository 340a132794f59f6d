/*
 * Takes one Complex value on its left pin and emits two Number values on its right pins, the
 * results of its Radius() and Teta() calls. When the input trigger arrives, process runs a fixed
 * sequence: pull the annotated inputs, compute both outputs, push the annotated outputs, then fire
 * the next trigger. The annotated fields are the state these steps share.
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
        name = "Module.Math.Complex.ToPolar",
        date = "2017",
        version = 1.0f
// module old names
        , OldVersionNames = {"Complex_to_Polar"}
)
@NioTools(Category = ToolsCategory.Mathematics
        ,
        IconResource = "tools_icon_math_complex_to_polar_64"
        ,
        ToolsName = "Tools.Module.Math.Complex.ToPolar.Name"
)
@Voice(Matched = {
        "complex to polar"
        , "get polar of complex"
})
public class Complex_to_Polar extends com.nio.xcore.Module {
    //-- model -------------------------------------------------------------------
    static final ModuleModel model = ModuleModel.MODULE;
    //-- ICON & Name -------------------------------------------------------------
    static final int ICON = R.drawable.tools_icon_math_complex_to_polar_64;
    // ICON and NAME point at the same drawable and string that the NioTools annotation spells out
    // as text, so a rename must change both the resource and the annotation.
    static final int NAME = R.string.Tools_Module_Math_Complex_ToPolar_Name;

    // input_output Flows ----------------------------------------------------
    final static int TRIGGER_IN = 100;
    // ID 100 repeats TRIGGER_IN as a literal, just as ID 200 below repeats TRIGGER_NEXT, so
    // changing only the constant leaves the two out of step.
    @InputTrigger(Location = 2, POSITION = Position.LEFT, ID = 100, Label = "TRIGGER_IN")
    char trig_in;
    // input_output Flows ----------------------------------------------------
    final static int TRIGGER_NEXT = 200;
    @OutputTrigger(Location = 3, POSITION = Position.RIGHT, ID = 200, Label = "TRIGGER_OUT")
    char trig_out;

    // input_output Values ----------------------------------------------------
    @InputPin(Location = 1, POSITION = Position.LEFT, ID = 1, Label = "auto", CLASS = Complex.class, TAG = PortType.COMPLEX, PackingType = PackingType.SINGLE)
    Complex input_Complex = new Complex(0.0);

    // Starts as a boxed Integer 0 and holds a Float after the first process run, so code reading
    // it should go through Number rather than cast to one type.
    @OutputPin(Location = 1, POSITION = Position.RIGHT, ID = 1, Label = "auto", CLASS = Number.class, TAG = PortType.NUMBER, PackingType = PackingType.SINGLE)
    Number output_Radius = 0;
    @OutputPin(Location = 2, POSITION = Position.RIGHT, ID = 2, Label = "auto", CLASS = Number.class, TAG = PortType.NUMBER, PackingType = PackingType.SINGLE)
    Number output_Theta = 0;


    public Complex_to_Polar(Context context, ClassItem moduleClass) {
        super(context, model, moduleClass);
    }


    @Override
    protected void process(int flowID) {
        onSetProcessInput();
        // The double results are narrowed to float before boxing, which keeps only about seven
        // significant digits: a radius of 0.1 is stored as 0.1f and reads back through
        // doubleValue() as 0.10000000149011612.
        output_Radius = (float) input_Complex.Radius();
        output_Theta = (float) input_Complex.Teta();

        // triggerNext is called only after both outputs are assigned and passed through this
        // output step.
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
