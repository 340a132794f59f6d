/*
 * Takes one Complex input and puts the result of its conj() on a Complex output pin. An incoming
 * trigger runs process, which pulls the annotated input field, assigns the output, pushes the
 * annotated outputs and fires the next trigger, in that order. The fields marked with pin
 * annotations carry values between those steps.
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
        name = "Module.Math.Complex.Conjugate",
        date = "2017",
        version = 1.0f
// module old names
        , OldVersionNames = {"Conjugate"}
)
@NioTools(Category = ToolsCategory.Mathematics
        ,
        IconResource = "tools_icon_math_complex_conjugate_64"
        ,
        ToolsName = "Tools.Module.Math.Complex.Conjugate.Name"
)
@Voice(Matched = {
        "Conjugate"
})
public class Conjugate extends com.nio.xcore.Module {
    //-- model -------------------------------------------------------------------
    static final ModuleModel model = ModuleModel.MODULE;
    //-- ICON & Name -------------------------------------------------------------
    static final int ICON = R.drawable.tools_icon_math_complex_conjugate_64;
    // These resource IDs match the icon and name strings in the NioTools annotation by spelling
    // only, so a rename in one place needs the same rename in the other.
    static final int NAME = R.string.Tools_Module_Math_Complex_Conjugate_Name;

    // input_output Flows ----------------------------------------------------
    final static int TRIGGER_IN = 100;
    @InputTrigger(Location = 2, POSITION = Position.LEFT, ID = 100, Label = "TRIGGER_IN")
    char trig_in;
    // input_output Flows ----------------------------------------------------
    final static int TRIGGER_NEXT = 200;
    // Both triggers sit at Location 2 because each side has only one pin, at Location 1.
    @OutputTrigger(Location = 2, POSITION = Position.RIGHT, ID = 200, Label = "TRIGGER_OUT")
    char trig_out;

    // input_output Values ----------------------------------------------------
    @InputPin(Location = 1, POSITION = Position.LEFT, ID = 1, Label = "auto", CLASS = Complex.class, TAG = PortType.COMPLEX, PackingType = PackingType.SINGLE)
    Complex input_number_1 = new Complex(0.0);

    // Holds new Complex(0.0) until the first process run, so an output pushed before any trigger
    // carries that initial object.
    @OutputPin(Location = 1, POSITION = Position.RIGHT, ID = 1, Label = "auto", CLASS = Complex.class, TAG = PortType.COMPLEX, PackingType = PackingType.SINGLE)
    Complex output = new Complex(0.0);


    public Conjugate(Context context, ClassItem moduleClass) {
        super(context, model, moduleClass);
    }


    @Override
    protected void process(int flowID) {
        onSetProcessInput();
        // The field is reassigned to whatever object conj() returns. input_number_1 itself is not
        // reassigned here.
        output = input_number_1.conj();

        // The output step has to follow the assignment so that it works on the new value, and
        // triggerNext follows both.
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
