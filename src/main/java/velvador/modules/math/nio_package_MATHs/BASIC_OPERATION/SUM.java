/*
 * Adds two numeric inputs and passes the sum on. onSetProcessInput and onSetProcessOutput are not
 * overridden here, so process relies on the base module's versions of those hooks. It still calls
 * them around the addition and fires the outgoing trigger last.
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

@NioPackage(OldVersionNames = {"SUM"},
		name = "Module.Math.Sum",
		version = 1.0f,
		date = "2017")
@NioTools(IconResource = "tools_icon_math_sum_64",
		ToolsName = "Tools.Module.Math.Sum.Name",
		Category = ToolsCategory.Mathematics)
@Voice(Matched = {"math sum","sum operation","summation"})

public class SUM extends com.nio.xcore.Module {

	final static int TRIGGER_IN = 100;
	final static int TRIGGER_NEXT = 200;

	private static final ModuleModel model = ModuleModel.MODULE;
	private static final int ICON = R.drawable.tools_icon_math_sum_64;
	private static final int NAME = R.string.Tools_Module_Math_Sum_Name;

	// ANNOTATION TRIGGER
	@InputTrigger(ID = TRIGGER_IN, Label = "TRIGGER_IN", POSITION = Position.LEFT, Location = 3) char trig_in;
	@OutputTrigger(ID = TRIGGER_NEXT, Label = "TRIGGER_OUT", POSITION = Position.RIGHT, Location = 2) char trig_out;


	// ANNOTATION PINS
	@InputPin(CLASS = Number.class, ID = 1, POSITION = Position.LEFT, Location = 1, TAG = PortType.NUMBER, PackingType = PackingType.SINGLE) Number input_number_1 = 0.f ;
	// The pins here omit Label, so the annotation's own default applies. This input defaults to
	// about 1.4E-45, the smallest positive float; adding it to an ordinary double such as 2 leaves
	// 2.0.
	@InputPin(CLASS = Number.class, ID = 2, POSITION = Position.LEFT, Location = 2, TAG = PortType.NUMBER, PackingType = PackingType.SINGLE) Number input_number_2 = Float.MIN_VALUE ;
	// output
	@OutputPin(CLASS = Number.class, ID = 1, POSITION = Position.RIGHT, Location = 1, TAG = PortType.NUMBER,PackingType = PackingType.SINGLE ) Number output = 0.f ;


	public SUM(Context _context, ClassItem _class) {
		super(_context, model, _class );
	}



	@Override protected void process(int id) {
		onSetProcessInput();
		// Computed in double, so 2 and 3 give 5.0 as a boxed Double.
		output  = (Number)(input_number_1.doubleValue() + input_number_2.doubleValue());
		onSetProcessOutput();
		// Fires after the output hook, so the next module runs on the new sum.
		triggerNext();
	}

}
