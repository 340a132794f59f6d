/*
 * Splits a division into a whole-number quotient and a remainder on two output pins. process reads
 * the inputs and fills both outputs from the same pair of doubles. It then publishes them and
 * fires the outgoing trigger, in that order. A zero divisor takes a fixed branch and no division
 * is done.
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

@NioPackage(OldVersionNames  = {"DIVISION_Quotient_Remainder"},
        name = "Module.Math.QuotientReminder",
        version = 1.0f,
        date = "2017")

@NioTools(Category = ToolsCategory.Mathematics,
        IconResource = "tools_icon_math_quation_reminder_64",
        ToolsName = "Tools.Module.Math.QuotientReminder.Name")

@Voice  (Matched = {"division Remainder"})
public class DIVISION_Quotient_Remainder extends com.nio.xcore.Module {

	final static int TRIGGER_IN = 100;
	final static int TRIGGER_NEXT = 200;

	final static ModuleModel model = ModuleModel.MODULE;
	final static int 	ICON  	= R.drawable.tools_icon_math_quation_reminder_64;
	final static int 	NAME 	= R.string.Tools_Module_Math_QuotientReminder_Name;

	//////////////////////// ANNOTATION TRIGGER /////////////////////////
	@InputTrigger(ID = TRIGGER_IN, Label = "TRIGGER_IN" , POSITION = Position.LEFT  , Location = 3 ) char trig_in ;
	// Location 3 keeps the outgoing trigger clear of the two output pins, which hold slots 1 and 2
	// on the right side.
	@OutputTrigger(ID = TRIGGER_NEXT, Label = "TRIGGER_OUT", POSITION = Position.RIGHT , Location = 3 ) char trig_out ;

	/////////////////////////// ANNOTATION PINS /////////////////////////

	@InputPin(CLASS = Number.class, ID = 1, Label = "auto", POSITION = Position.LEFT, Location = 1, TAG = PortType.NUMBER, PackingType = PackingType.SINGLE) Number input_number_1 = 0.f ;
	@InputPin(CLASS = Number.class, ID = 2, Label = "auto", POSITION = Position.LEFT, Location = 2, TAG = PortType.NUMBER, PackingType = PackingType.SINGLE) Number input_number_2 = Float.MIN_VALUE ;


	// The quotient is stored as an Integer and the remainder as a Double, except for a zero
	// divisor, where both are Integers.
	@OutputPin(CLASS = Number.class, ID = 1, Label = "auto", POSITION = Position.RIGHT, Location = 1, TAG = PortType.NUMBER,PackingType = PackingType.SINGLE ) Number quotiont = 0 ;
	@OutputPin(CLASS = Number.class, ID = 2, Label = "auto", POSITION = Position.RIGHT, Location = 2, TAG = PortType.NUMBER,PackingType = PackingType.SINGLE ) Number reminder = 0.f ;





	public DIVISION_Quotient_Remainder(Context _context, ClassItem _class) {
		super(_context, model, _class );
	}

	@Override protected void process(int id) {
        onSetProcessInput();
        // A divisor of 0 yields quotient Integer.MAX_VALUE (2147483647) and remainder 0, so no
        // division is attempted.
        if( input_number_2.doubleValue() == 0) {
	   quotiont =Integer.MAX_VALUE;
	   reminder = 0;
        }
        else {
           // Casting to int truncates toward zero: 7 and 2 give 3, and -7 and 2 give -3. Quotients
           // beyond the int range clamp to Integer.MAX_VALUE or Integer.MIN_VALUE.
           quotiont =(int)(input_number_1.doubleValue()/input_number_2.doubleValue()  ) ;
           // Java's % on doubles keeps the dividend's sign: 7 % 2 is 1.0 and -7 % 2 is -1.0. With
           // 7.5 % 2 the result is 1.5, so the remainder can be fractional.
           reminder = input_number_1.doubleValue() % input_number_2.doubleValue();
        }
        onSetProcessOutput();
		triggerNext();
	}


	@Override public void onSetProcessInput() {
		AUTO_INPUT_FROM_ANNOTATION();
	}
    @Override protected void onSetProcessOutput() {
    AUTO_OUTPUT_FROM_ANNOTATION();
    }
}
