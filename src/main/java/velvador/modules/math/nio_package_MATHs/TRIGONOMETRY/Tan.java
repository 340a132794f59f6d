/*
 * Computes the tangent of one numeric input each time the module is triggered, and is wired into
 * the framework through annotated fields. process runs onSetProcessInput first, then evaluates
 * Math.tan in double and narrows the result to float in output. After that it runs
 * onSetProcessOutput and fires the next trigger. There is no special handling near the poles of
 * the tangent.
 */
package velvador.modules.math.nio_package_MATHs.TRIGONOMETRY;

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

@NioPackage(name = "Module.Math.Function.Trigonometry.Tan", version = 1.00f, date = "2017", OldVersionNames = {"Tan"})

@NioTools( Category = ToolsCategory.Mathematics, IconResource = "tools_icon_math_tan_64", ToolsName = "Tools.Module.Math.Function.Trigonometry.Tan.Name")

@Voice(Matched = "Tangent")


public class Tan extends com.nio.xcore.Module {
   static final ModuleModel model = ModuleModel.MODULE;
   static final int ICON = R.drawable.tools_icon_math_tan_64;
   static final int NAME = R.string.Tools_Module_Math_Function_Trigonometry_Tan_Name;
   // IDs given to the two trigger annotations below. They are separate from pin ID 1, which the
   // number ports use on opposite sides.
   static final int TRIGGER_IN = 100;
   static final int TRIGGER_NEXT = 200;

   @InputTrigger(ID = TRIGGER_IN, Label = "TRIGGER_IN", Location = 2, POSITION = Position.LEFT)
   char trig_in;

   @OutputTrigger(ID = TRIGGER_NEXT, Label = "TRIGGER_OUT", Location = 2, POSITION = Position.RIGHT)
   char trig_out;

   // Starts at 0f, so a run before any value is assigned outputs tan(0) = 0. Math.tan reads the
   // value as radians.
   @InputPin(ID = 1, Label = "auto", CLASS = Number.class, Location = 1, POSITION = Position.LEFT, TAG = PortType.NUMBER, PackingType = PackingType.SINGLE)
   Number input_number_1 = 0f;

   @OutputPin(ID = 1, Label = "auto", CLASS = Number.class, Location = 1, POSITION = Position.RIGHT, TAG = PortType.NUMBER, PackingType = PackingType.SINGLE)
   Number output = 0f;


   public Tan( Context c, ClassItem item ) {
      super( c, model, item );
   }


   // The trigger argument is not consulted. The result is stored in output before the output hook
   // runs and before the next trigger fires.
   @Override
   protected void process( int trigger ) {
      onSetProcessInput();


      // For x = 1, the result is ≈ 1.5574. For x = π/2, the double nearest π/2 is not the exact
      // pole, so tan returns about 1.63e16 rather than an infinity, and that value fits in a
      // float.
      output = (float) Math.tan( input_number_1.doubleValue() );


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
