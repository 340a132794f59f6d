/*
 * Converts an angle from radians to degrees as one node of a trigger-driven module graph. When
 * process runs, it first refreshes the annotated input field, then computes the result into the
 * output field, publishes it, and finally fires the next trigger. The pin and trigger fields are
 * the state shared between the inherited annotation helpers and process; their annotation IDs and
 * positions are what tie them to connectors.
 */
package velvador.modules.math.nio_package_MATHs.CONVERTER;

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
 * The icon and title appear here as resource-name strings and again as generated ids in ICON and
 * NAME, so a renamed resource must be changed in both places. OldVersionNames carries the bare
 * class name, while the package name uses the dotted form.
 */
@NioTools (
        IconResource = "tools_icon_math_todegree_64", // This is resource Icon Name
        ToolsName = "Tools.Module.Math.Angle.RadianToDegree.Name", // This is resource Title Name
        Category = ToolsCategory.Mathematics // This is Tools Category Name
)
@NioPackage(
        name = "Module.Math.Angle.RadianToDegree", // Package Info ( For Internal Package Inform )
        version = 1.0F, // Package Info ( For Internal Package Inform )
        date = "2017", // Package Info ( For Internal Package Inform )
        OldVersionNames = {"ToDegree"}

)
@Voice (
        Matched = {"Converter to degree", "degree convert"}
)
public class ToDegree extends com.nio.xcore.Module {

    // Handed to the superclass constructor below to mark the node as a plain module.
    static final ModuleModel model = ModuleModel.MODULE;
    static final int ICON = R.drawable.tools_icon_math_todegree_64;
    static final int NAME = R.string.Tools_Module_Math_Angle_RadianToDegree_Name;

    // Trigger IDs used by the trigger annotations further down, kept apart from pin ID 1.
    static final int TRIGGER_IN = 100;
    static final int TRIGGER_NEXT = 200;

    // The single numeric input on the left. It starts at 0.0f, so a run before any value is set
    // converts 0 and yields 0.
    @InputPin(ID = 1,
            CLASS = Number.class,
            TAG = PortType.NUMBER,
            POSITION = Position.LEFT,
            Location = 1,
            Label = "auto",
            PackingType = PackingType.SINGLE)
    Number input_number_1 = 0.0f;

    // Declared as Number but, after each run, it holds a Float, because process casts the double
    // result down.
    @OutputPin(ID = 1,
            CLASS = Number.class,
            TAG = PortType.NUMBER,
            POSITION = Position.RIGHT,
            Location = 1,
            Label = "auto",
            PackingType = PackingType.SINGLE)
    Number output = 0.0f;

    // The two char fields are never read or written in this class; they exist to carry the trigger
    // annotations.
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


    public ToDegree(Context context, ClassItem classItem) {
        super(context, model, classItem);
    }

    // Example: 1.0 rad gives Math.toDegrees 57.29577951…, stored as 57.29578f. The float cast
    // keeps only about seven significant digits, and NaN or infinite input passes straight
    // through.
    @Override
    protected void process(int trigger) {
        onSetProcessInput();
        // Start Process Here
        output = (float) Math.toDegrees(input_number_1.doubleValue());
        // Finish process
        onSetProcessOutput();
        // Fired last, so anything downstream runs only after the new output has been published.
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
