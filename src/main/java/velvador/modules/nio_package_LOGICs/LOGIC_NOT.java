/*
 * Inverts a single Boolean input pin each time process runs and forwards the result. Process takes
 * the input through the inherited input step, negates it into output, pushes output through the
 * inherited output step, and then calls triggerNext. The class has one input pin, one output pin
 * and one trigger on each side.
 */
package velvador.modules.nio_package_LOGICs;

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

import velvador.modules.logic.R;

@NioPackage(
        name = "Module.Logic.NOT",
        version = 1.0f,
        date = "2017")

@NioTools(
        Category = ToolsCategory.Logic,
        ToolsName = "Tools.Module.Logic.NOT.Name",
        IconResource = "tools_icon_logic_not_64")

@Voice(
        Matched = {
                "logic not",
                "not logic",
                "not clause",
                "not condition"
        }
)

public class LOGIC_NOT extends com.nio.xcore.Module {
    // Trigger IDs 100 and 200 are used in the trigger annotations and do not collide with pin ID
    // 1.
    static final int TRIGGER_IN = 100;
    static final int TRIGGER_OUT = 200;
    static final ModuleModel model = ModuleModel.MODULE;
    final static int ICON = R.drawable.tools_icon_logic_not_64;
    final static int NAME = R.string.Tools_Module_Logic_NOT_Name;

    // With only one input pin at Location 1, this input trigger uses Location 2 instead of the 3
    // used by the two-input gates.
    @InputTrigger(
            ID = TRIGGER_IN,
            Label = "TRIGGER_IN",
            Location = 2,
            POSITION = Position.LEFT)
    char trig_in;

    @InputPin(
            ID = 1,
            Label = "auto",
            Location = 1,
            POSITION = Position.LEFT,
            CLASS = Boolean.class,
            PackingType = PackingType.SINGLE,
            TAG = PortType.BOOLEAN)
    Boolean input_1 = false;

    @OutputTrigger(
            ID = TRIGGER_OUT,
            Label = "TRIGGER_OUT",
            Location = 2,
            POSITION = Position.RIGHT)
    char trig_out;

    @OutputPin(
            ID = 1,
            Label = "auto",
            Location = 1,
            POSITION = Position.RIGHT,
            CLASS = Boolean.class,
            PackingType = PackingType.SINGLE,
            TAG = PortType.BOOLEAN)
    Boolean output = false;

    public LOGIC_NOT(Context context, ClassItem item) {
        super(context, model, item);
    }

    // The order carries the value through: input first, then negation, then output, then
    // triggerNext. Swapping the last two would hand on the previous output. The time argument is
    // unused.
    @Override
    protected void process(int time) {
        onSetProcessInput();
        // The field is unboxed, so false gives true, true gives false, and null throws
        // NullPointerException.
        output = !input_1;
        onSetProcessOutput();
        triggerNext();
    }

    @Override
    public void onSetProcessInput() {
        this.AUTO_INPUT_FROM_ANNOTATION();
    }

    @Override
    protected void onSetProcessOutput() {
        this.AUTO_OUTPUT_FROM_ANNOTATION();
    }
}
