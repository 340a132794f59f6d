/*
 * Computes e raised to the input value as a single-input, single-output node in a trigger-driven
 * module graph. The process method refreshes input_number_1 from its annotated pin, evaluates
 * Math.exp, narrows the result to float in output, publishes it, and then fires the next trigger.
 * The fields marked with pin and trigger annotations are the state the inherited helpers and
 * process share.
 */
package velvador.modules.math.nio_package_MATHs.Exponential;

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

/**
 * Tool and package registration. Icon and title are named here as strings, and the same resources
 * are referenced again through the generated ids in ICON and NAME.
 */
@NioTools (
        IconResource = "tools_icon_math_expo_64", // This is resource Icon Name
        ToolsName = "Tools.Module.Math.Function.Exponential.Name", // This is resource Title Name
        Category = ToolsCategory.Mathematics // This is Tools Category Name
)
@NioPackage(
        name = "Module.Math.Function.Exponential", // Package Info ( For Internal Package Inform )
        version = 1.0F, // Package Info ( For Internal Package Inform )
        date = "2017", // Package Info ( For Internal Package Inform )
        OldVersionNames = {"Exponential"}
)
@Voice (
        Matched = {"exponential"}
)
public class Exponential extends com.nio.xcore.Module {

    // Module kind forwarded to the superclass constructor.
    static final ModuleModel model = ModuleModel.MODULE;
    static final int ICON = R.drawable.tools_icon_math_expo_64;
    static final int NAME = R.string.Tools_Module_Math_Function_Exponential_Name;

    // Trigger IDs referenced by the InputTrigger and OutputTrigger annotations below.
    static final int TRIGGER_IN = 100;
    static final int TRIGGER_NEXT = 200;

    // Numeric input on the left. With its initial 0.0f, a run yields e^0 = 1.
    @InputPin(ID = 1,
            CLASS = Number.class,
            TAG = PortType.NUMBER,
            POSITION = Position.LEFT,
            Location = 1,
            Label = "auto",
            PackingType = PackingType.SINGLE)
    Number input_number_1 = 0.0f;

    // After each run this holds a Float. Results above the float maximum (about 3.4e38) become
    // Infinity: exp(89) is about 4.5e38, so it is stored as Infinity, and exp(-200) is stored as
    // 0.0f.
    @OutputPin(ID = 1,
            CLASS = Number.class,
            TAG = PortType.NUMBER,
            POSITION = Position.RIGHT,
            Location = 1,
            Label = "auto",
            PackingType = PackingType.SINGLE)
    Number output = 0.0f;

    // These char fields hold no data used here; they only carry the trigger annotations.
    @InputTrigger(ID = TRIGGER_IN,
            POSITION = Position.LEFT,
            Label = "TRIGGER_IN",
            Location = 2)
    char trig_in = 0;
    @OutputTrigger(ID = TRIGGER_NEXT,
            POSITION = Position.RIGHT,
            Label = "TRIGGER_OUT",
            Location = 2)
    char trig_out = 0;


    public Exponential(Context context, ClassItem classItem) {
        super(context, model, classItem);
    }

    // Example: input 1 gives 2.718281828…, stored as 2.7182817f. NaN input yields NaN, and
    // negative infinity yields 0.
    @Override
    protected void process(int trigger) {
        onSetProcessInput();
        // Start Process Here
        output = (float) Math.exp(input_number_1.doubleValue());
        // Finish process
        onSetProcessOutput();
        // Last step, so the next module is triggered only after the result has been pushed to the
        // output pin.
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
