/*
 * Subtracts one complex number from another as a graph module. When triggered, process loads both
 * input pins through the annotation-driven input, assigns input_1 minus input_2 to output, pushes
 * output to its pin and fires the next module. Both inputs start at zero, so an unconnected second
 * pin leaves the first value unchanged. Unlike the sibling modules, the output pin carries the
 * fixed label "Out" rather than "auto". Trigger IDs 100 and 200 are kept apart from the data pin
 * IDs 1 and 2.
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

@NioPackage( OldVersionNames = {"Complex_SUBTRACTION"},date ="2017", name = "Module.Math.Complex.Subtraction", version = 1f )
@NioTools(Category = ToolsCategory.Mathematics, ToolsName = "Tools.Module.Math.Complex.Subtraction.Name", IconResource = "tools_icon_math_subtraction_64")
@Voice (Matched={"complex SUBTRACTION", "SUBTRACTION complex"})
public class Complex_SUBTRACTION extends com.nio.xcore.Module {
    //==============================================================================================
    static final ModuleModel model = ModuleModel.MODULE;
    // Resource IDs for the subtraction icon and display name, matching the strings given in
    // @NioTools.
    static final int ICON = R.drawable.tools_icon_math_subtraction_64;
    static final int NAME = R.string.Tools_Module_Math_Complex_Subtraction_Name;
    //==============================================================================================
    // List All Inputs/Outputs Pins.
    //==============================================================================================
    @InputPin(CLASS=Complex.class,ID=1, Label="auto" , Location=1, POSITION=Position.LEFT, PackingType=PackingType.SINGLE,TAG = PortType.COMPLEX)
    Complex input_1 =new Complex(0) ;

    // The subtrahend, at the second left-hand slot; it is taken away from pin 1.
    @InputPin(CLASS=Complex.class,ID=2, Label="auto" , Location=2, POSITION=Position.LEFT, PackingType=PackingType.SINGLE,TAG = PortType.COMPLEX)
    Complex input_2 =new Complex(0) ;

    // The difference, the only data output, at the top right with the fixed label "Out".
    @OutputPin (CLASS=Complex.class,ID=1, Label="Out", Location=1, POSITION=Position.RIGHT,PackingType= PackingType.SINGLE,TAG = PortType.COMPLEX)
    Complex output =new Complex(0) ;
    //==============================================================================================
    // List All Inputs/Outputs Triggers ID.
    //==============================================================================================
    final static int TRIGGER_IN =100;
    // The input trigger is at left slot 3, below both operand pins.
    @InputTrigger(ID=TRIGGER_IN, Label="TRIGGER_IN", Location=3,POSITION= Position.LEFT  )
    char trig_in;
    final static int TRIGGER_NEXT =200;
    // The output trigger is at right slot 2, below the output pin.
    @OutputTrigger(ID=TRIGGER_NEXT, Label="TRIGGER_OUT", Location=2, POSITION=Position.RIGHT  )
    char trig_out;
    //==============================================================================================
    //-Module Constructor-------------------------------------------------
    public Complex_SUBTRACTION(Context context, ClassItem classItem  ) {
        // Registered as a MODULE model, which has trigger connectors.
        super(context ,model,classItem);
    }

    // The trigger ID is not used: every call reads the inputs, subtracts, publishes and triggers
    // in that fixed order.
    @Override
    protected void process(int TigerID)
    {
        // Call Standard Process OnPlay
        this.onSetProcessInput();

        // Order matters: (5+3i) - (2+1i) gives 3+2i, while swapping the wires gives -3-2i.
        output = input_1.minus(input_2);

         // Call Standard Process End
        this.onSetProcessOutput();

        //-Notify Next Point for start new process------
        this.triggerNext();
    }

    //==============================================================================================
    @Override
    public void onSetProcessInput() {
        // Loads both operands from their connected pins according to the @InputPin annotations;
        // this must precede the subtraction.
        AUTO_INPUT_FROM_ANNOTATION();
    }

    @Override
    protected void onSetProcessOutput()
    {
        // Sends the difference to the annotated output pin before the next module is triggered.
        AUTO_OUTPUT_FROM_ANNOTATION();
    }

}
