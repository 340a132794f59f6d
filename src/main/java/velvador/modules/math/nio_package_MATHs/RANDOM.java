/*
 * Produces a random number each time it is triggered, scaled by a user setting. process draws a
 * double in [0, 1) from the module's Random, multiplies it by Max_Range, publishes it and fires
 * the outgoing trigger. Max_Range is a setting field marked with the key max and a number input.
 * Confirming the settings clamps a negative range to 0.
 */
package velvador.modules.math.nio_package_MATHs;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.SettingValue;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.annotation.pin.OutputPin;
import com.nio.xcore.annotation.pin.OutputTrigger;
import com.nio.xcore.annotation.ui.UI_Mini_NumberInput;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.ix.ixSetting;
import com.nio.xcore.tools.ToolsCategory;

import java.util.Random;

import velvador.modules.math.R;

@NioPackage(name      = "Module.Math.Function.Random" , version   = 1.0f , date      = "2017" ,
        OldVersionNames = {"RANDOM"})
@NioTools(Category = ToolsCategory.Mathematics,

       ToolsName   = "ToolsName_RANDOM"                                     ,
        IconResource = "tools_icon_math_random_64"
          )
@Voice(Matched = {"random"})
public class RANDOM extends com.nio.xcore.Module implements ixSetting {
        static final ModuleModel model = ModuleModel.MODULE;
        static final int  ICON  = R.drawable.tools_icon_math_random_64        ;
        static final int NAME  = R.string.ToolsName_RANDOM;
        final static int TRIGGER_OUT = 200;
        @InputTrigger ( ID = 100, Label = "TRIGGER_IN" , POSITION = Position.LEFT, Location = 1 ) char trig_in;
        @OutputTrigger( ID = TRIGGER_OUT, Label = "TRIGGER_OUT" , POSITION = Position.RIGHT, Location = 2 ) char trig_out;
        @OutputPin(CLASS = Number.class, ID = 1, Label = "auto" , POSITION = Position.RIGHT, Location = 1, TAG = PortType.NUMBER, PackingType = PackingType.SINGLE)  Number  out = 0.0f;
        // One Random per module instance, so consecutive triggers draw from the same sequence.
        Random rnd = new Random();
        // The default range of 1 gives outputs in [0, 1); a range of 10 gives [0, 10).
        @SettingValue(key = "max")
        @UI_Mini_NumberInput ( Pos =1 ,Title = "Setting.Module.Math.Function.Random.Max_Range.Title",
                Hint  = "Setting.Module.Math.Function.Random.Hint.Title" )
        Number   Max_Range = 1;
        public RANDOM(Context _context, ClassItem _class) {
                super(_context, model, _class);
        }
        @Override protected void process(int id) {
                onSetProcessInput();
                // nextDouble is at least 0 and below 1, so the result lies in [0, Max_Range): 0.25
                // with a range of 8 gives 2.0. A range of 0 always gives 0.
                out = rnd.nextDouble() * Max_Range.doubleValue()          ;
                onSetProcessOutput();
		triggerNext();
        }
        @Override protected void onSetProcessOutput() {
                AUTO_OUTPUT_FROM_ANNOTATION();
        }

		@Override public void onInitializeSettingUI(View view, LinearLayout layout, boolean hasSetting) {

	}
	// The module has no input pins, so there is nothing to read before computing.
	@Override public void onSetProcessInput() {
	}
	@Override public void onSettingActionConfirm() {
		// A confirmed range of -5 becomes 0, so every later output is 0. Zero and positive ranges
		// are kept as entered.
		if(Max_Range.doubleValue() < 0)Max_Range = 0 ;
	}
	@Override public void onSettingActionCancel() {

	}
	@Override public void onSettingActionHelp() {

	}
}
