/*
 * Takes one Complex value and splits it onto two Number output pins, filled from its re() and im()
 * results. Each incoming trigger runs process in a fixed order. It pulls the annotated input
 * fields, computes the two outputs, pushes the annotated outputs and then fires the next trigger.
 * The annotated fields are the only state shared between these steps.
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
        name = "Module.Math.Complex.ToRealImage",
        date = "2017",
        version = 1.0f
// module old names
        , OldVersionNames = {"Complex_to_RealImage"}
)
@NioTools(Category = ToolsCategory.Mathematics
        ,
        IconResource = "tools_icon_math_complex_to_reim_64"
        ,
        ToolsName = "Tools.Module.Math.Complex.ToRealImage.Name"
)
@Voice(Matched = {
        "complex to real"
        , "real of complex"
        , "image of complex"
})
public class Complex_to_RealImage extends com.nio.xcore.Module {
    //-- model -------------------------------------------------------------------
    static final ModuleModel model = ModuleModel.MODULE;
    //-- ICON & Name -------------------------------------------------------------
    static final int ICON = R.drawable.tools_icon_math_complex_to_reim_64;
    // The annotation names the same drawable and string as text, so renaming a resource means
    // updating both the R reference here and the NioTools values.
    static final int NAME = R.string.Tools_Module_Math_Complex_ToRealImage_Name;

    // input_output Flows ----------------------------------------------------
    final static int TRIGGER_IN = 100;
    // The left side uses Location 1 for the Complex pin and 2 for this trigger, while the right
    // side uses 1 and 2 for outputs and 3 for its trigger, so each side's Location values stay
    // distinct.
    @InputTrigger(Location = 2, POSITION = Position.LEFT, ID = 100, Label = "TRIGGER_IN")
    char trig_in;
    // input_output Flows ----------------------------------------------------
    final static int TRIGGER_NEXT = 200;
    @OutputTrigger(Location = 3, POSITION = Position.RIGHT, ID = 200, Label = "TRIGGER_OUT")
    char trig_out;

    // input_output Values ----------------------------------------------------
    @InputPin(Location = 1, POSITION = Position.LEFT, ID = 1, Label = "auto", CLASS = Complex.class, TAG = PortType.COMPLEX, PackingType = PackingType.SINGLE)
    Complex input_Complex = new Complex(0.0);

    // Initialised with an Integer 0, this field holds a Float once process has run, so its runtime
    // class changes after the first trigger.
    @OutputPin(Location = 1, POSITION = Position.RIGHT, ID = 1, Label = "auto", CLASS = Number.class, TAG = PortType.NUMBER, PackingType = PackingType.SINGLE)
    Number output_Real = 0;
    @OutputPin(Location = 2, POSITION = Position.RIGHT, ID = 2, Label = "auto", CLASS = Number.class, TAG = PortType.NUMBER, PackingType = PackingType.SINGLE)
    Number output_Image = 0;


    public Complex_to_RealImage(Context context, ClassItem moduleClass) {
        super(context, model, moduleClass);
    }


    @Override
    protected void process(int flowID) {
        onSetProcessInput();
        // Each double is cast to float and boxed: a part equal to 1e-10 survives as roughly
        // 1.0E-10f, but 123456789.0 becomes 1.23456792E8 after the narrowing.
        output_Real = (float) input_Complex.re();
        output_Image = (float) input_Complex.im();

        // The fields are assigned first, then this output step runs, and triggerNext comes last,
        // so the next trigger fires only after the output step has seen both new values.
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
