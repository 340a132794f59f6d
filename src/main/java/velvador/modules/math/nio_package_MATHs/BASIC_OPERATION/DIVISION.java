/*
 * Divides the first numeric input by the second and passes the result on. Each call to process
 * runs the input hook, computes in double precision, runs the output hook and then fires the
 * outgoing trigger, so modules started by that trigger come after the new value is set. A zero
 * divisor is swapped for the smallest positive double, and no exception is thrown.
 */
package velvador.modules.math.nio_package_MATHs.BASIC_OPERATION;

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

@NioPackage( OldVersionNames  ={"DIVISION"},
             name            = "Module.Math.Division",
               version         = 1.0f,
               date             = "2017"  )
@NioTools   ( IconResource = "tools_icon_math_division_64"    ,
                 ToolsName     = "Tools."+"Module"+".Math."+"Division"+".Name",
                 Category      =   ToolsCategory.Mathematics                                  )
@Voice (Matched   = {"division number","number division", "division"})
public class DIVISION extends com.nio.xcore.Module {

	// The trigger annotations below take their IDs from these constants: 100 for the input trigger
	// and 200 for the outgoing one.
	final static int TRIGGER_IN = 100;
	final static int TRIGGER_NEXT = 200;

	final static ModuleModel model = ModuleModel.MODULE;
	final static int 	ICON  	= R.drawable.tools_icon_math_division_64;
	final static int 	NAME 	= R.string.Tools_Module_Math_Division_Name;

	//////////////////////// ANNOTATION TRIGGER /////////////////////////
	@InputTrigger(   ID = TRIGGER_IN ,     Label = "TRIGGER_IN"       , POSITION = Position.LEFT , Location = 3 ) char trig_in;
	@OutputTrigger(ID = TRIGGER_NEXT, Label = "TRIGGER_OUT"        , POSITION = Position.RIGHT, Location = 2 ) char trig_out;
    

    
    
    /////////////////////////// ANNOTATION PINS /////////////////////////
    
    @InputPin       (CLASS = Number.class, ID   = 1                  , Label = "auto"   ,  POSITION  = Position.LEFT , Location  = 1, TAG = PortType.NUMBER, PackingType = PackingType.SINGLE ) Number input_number_1  = 0.f ;
    // Defaults to the smallest positive float, about 1.4E-45, so an unconnected divisor is nonzero
    // and process takes its first branch.
    @InputPin       (CLASS = Number.class, ID   = 2                  , Label = "auto"   ,  POSITION  = Position.LEFT , Location  = 2, TAG = PortType.NUMBER, PackingType = PackingType.SINGLE ) Number input_number_2  = Float.MIN_VALUE ;
    @OutputPin      (CLASS = Number.class, ID = 1                  , Label = "auto"   ,  POSITION  = Position.RIGHT, Location  = 1, TAG = PortType.NUMBER,PackingType = PackingType.SINGLE  ) Number output    = 0.f ;

    
    
    
	public DIVISION(Context _context, ClassItem _class) {
		super(_context, model, _class );
	}

	@Override protected void process(int id) {
    onSetProcessInput();
        // Both operands are widened to double, so 7 and 2 give 3.5, not 3. With a divisor of 0 the
        // dividend is divided by Double.MIN_VALUE instead: a dividend of 0 gives 0, and a dividend
        // of 1 overflows to Infinity.
        if( input_number_2.doubleValue() != 0)
          output       =(Number)( input_number_1.doubleValue()/input_number_2.doubleValue()  );
        else output = (Number)( input_number_1.doubleValue()/Double.MIN_VALUE   );
        onSetProcessOutput();
        // Fires last, after the output hook, so modules started here see the new quotient.
        triggerNext();
	}

	@Override public void onSetProcessInput() {
    AUTO_INPUT_FROM_ANNOTATION();
	}

    @Override protected void onSetProcessOutput() {
    AUTO_OUTPUT_FROM_ANNOTATION();
    }

}
