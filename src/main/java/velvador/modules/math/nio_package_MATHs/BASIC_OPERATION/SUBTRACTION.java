/*
 * Subtracts the second numeric input from the first and passes the difference on. process keeps a
 * fixed order: input hook, compute in double, output hook, then the outgoing trigger.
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

@NioPackage( OldVersionNames  ={"SUBTRACTION"},
        name            = "Module.Math.Subtraction"                  ,
               version         = 1.0f                                    ,
               date             = "2017"                                   )
@NioTools  ( IconResource = "tools_icon_math_subtraction_64"    ,
                 ToolsName     = "Tools.Module.Math.Subtraction.Name",
                 Category      = ToolsCategory.Mathematics                                  )
@Voice (Matched   = {"subtraction number","number subt", "subtraction"})
public class SUBTRACTION extends com.nio.xcore.Module {

	// The trigger annotations use these values as their IDs. The pins carry their own IDs, 1 and
	// 2.
	final static int TRIGGER_IN = 100;
	final static int TRIGGER_NEXT = 200;

	final static ModuleModel model = ModuleModel.MODULE;
	final static int 	ICON  	= R.drawable.tools_icon_math_subtraction_64 ;
	final static int 	NAME 	= R.string.Tools_Module_Math_Subtraction_Name;

	//////////////////////// ANNOTATION TRIGGER /////////////////////////
	@InputTrigger(ID = TRIGGER_IN, Label = "TRIGGER_IN" , POSITION = Position.LEFT , Location = 3 ) char trig_in ;
	@OutputTrigger(ID = TRIGGER_NEXT, Label = "TRIGGER_OUT", POSITION = Position.RIGHT, Location = 2 ) char trig_out ;

	/////////////////////////// ANNOTATION PINS /////////////////////////

	@InputPin(CLASS = Number.class, ID = 1, Label = "auto", POSITION = Position.LEFT, Location = 1, TAG = PortType.NUMBER, PackingType = PackingType.SINGLE) Number input_number_1 = 0.f ;
	// Defaults to the smallest positive float, about 1.4E-45. With this input unconnected the
	// output is the first input less that amount, which rounds away for ordinary values: 5 minus
	// it is still 5.0.
	@InputPin(CLASS = Number.class, ID = 2, Label = "auto", POSITION = Position.LEFT, Location = 2, TAG = PortType.NUMBER, PackingType = PackingType.SINGLE) Number input_number_2 = Float.MIN_VALUE ;


	@OutputPin(CLASS = Number.class, ID = 1, Label = "auto", POSITION = Position.RIGHT, Location = 1, TAG = PortType.NUMBER,PackingType = PackingType.SINGLE ) Number output = 0.f ;





	public SUBTRACTION(Context _context, ClassItem _class) {
		super(_context, model, _class );
	}

	@Override protected void process(int id) {
        onSetProcessInput();
        // Operand order matters: 10 and 3 give 7.0, while 3 and 10 give -7.0. The result is always
        // a boxed Double.
        output       = (Number)( input_number_1.doubleValue() - input_number_2.doubleValue() );
        onSetProcessOutput();
		// Fires after publishing, so downstream modules read the new difference.
		triggerNext();
	}


	@Override public void onSetProcessInput() {
		AUTO_INPUT_FROM_ANNOTATION();
	}
    @Override protected void onSetProcessOutput() {
    AUTO_OUTPUT_FROM_ANNOTATION();
    }
}
