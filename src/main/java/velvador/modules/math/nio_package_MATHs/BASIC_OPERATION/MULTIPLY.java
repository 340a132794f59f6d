/*
 * Multiplies two numeric inputs and sends the product to one output pin. process calls the input
 * hook, computes the product in double precision, calls the output hook and then fires the
 * outgoing trigger. Both hooks call the base module's annotation-driven routines,
 * AUTO_INPUT_FROM_ANNOTATION and AUTO_OUTPUT_FROM_ANNOTATION.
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

@NioPackage( OldVersionNames  ={"MULTIPLIY"},
        name            = "Module.Math.Multiply"                  ,
               version         = 1.0f                                    ,
               date             = "2017"                                   )
@NioTools  ( IconResource = "tools_icon_math_multiply_64"    ,
                 ToolsName     = "Tools.Module.Math.Multiply.Name",
                 Category      = ToolsCategory.Mathematics                                  )
@Voice (Matched   = {"multiply number","number multipl", "multipli","multiply"})
public class MULTIPLY extends com.nio.xcore.Module {

	final static int TRIGGER_IN = 100;
	final static int TRIGGER_NEXT = 200;

	final static ModuleModel model = ModuleModel.MODULE;
	final static int 	ICON  	= R.drawable.tools_icon_math_multiply_64 ;
	final static int 	NAME 	= R.string.Tools_Module_Math_Multiply_Name;

	//////////////////////// ANNOTATION TRIGGER /////////////////////////
	@InputTrigger(   ID = TRIGGER_IN ,     Label = "TRIGGER_IN"       , POSITION = Position.LEFT , Location = 3 ) char trig_in;
	// On the left, slots 1 and 2 belong to the input pins, so the input trigger uses 3. On the
	// right the output pin holds slot 1 and this trigger holds slot 2.
	@OutputTrigger(ID = TRIGGER_NEXT, Label = "TRIGGER_OUT"        , POSITION = Position.RIGHT, Location = 2 ) char trig_out;
    

    
    
    /////////////////////////// ANNOTATION PINS /////////////////////////
    
    @InputPin       (CLASS = Number.class, ID   = 1                  , Label = "auto"   ,  POSITION  = Position.LEFT , Location  = 1, TAG = PortType.NUMBER,PackingType = PackingType.SINGLE  ) Number input_number_1  = 0.f ;
    // Both inputs default to 0, so with nothing connected the product is 0.
    @InputPin       (CLASS = Number.class, ID   = 2                  , Label = "auto"   ,  POSITION  = Position.LEFT , Location  = 2, TAG = PortType.NUMBER,PackingType = PackingType.SINGLE  ) Number input_number_2  = 0.f ;
    
    @OutputPin      (CLASS = Number.class, ID = 1                  , Label = "auto"   ,  POSITION  = Position.RIGHT, Location  = 1, TAG = PortType.NUMBER,PackingType = PackingType.SINGLE  ) Number output    = 0.f ;

    
    
    
	public MULTIPLY(Context _context, ClassItem _class) {
		super(_context, model, _class );
	}

	@Override protected void process(int id) {
	
    onSetProcessInput();
        // The result is a boxed Double whatever the input types: 3 and 4 give 12.0. Large operands
        // overflow to Infinity; for example 1e200 times 1e200 gives Infinity.
        output       = (Number)( input_number_1.doubleValue()*input_number_2.doubleValue() );
        
        onSetProcessOutput();
        // Runs after the output hook, so the next triggered module sees the new product.
        triggerNext();
	}

	@Override public void onSetProcessInput() {
    AUTO_INPUT_FROM_ANNOTATION();
	}
    @Override protected void onSetProcessOutput() {
    AUTO_OUTPUT_FROM_ANNOTATION();
    }

}
