/*
 * Produces the negated AND of two Boolean input pins on every call to process, stores it in the
 * output field and then calls triggerNext. Ports are declared through field annotations. Each run
 * refreshes the inputs through the inherited input step, computes the result, and publishes it
 * through the inherited output step before moving on. The class holds no state beyond the three
 * pin fields.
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
        name = "Module.Logic.NAND",
        version = 1.0f,
        date = "2017")

@NioTools(
        Category = ToolsCategory.Logic,
        ToolsName = "Tools.Module.Logic.NAND.Name",
        IconResource = "tools_icon_logic_nand_64")

@Voice(
        Matched = {
                "logic nand",
                "nand logic",
                "nand clause",
                "nand condition"
        }
)

public class LOGIC_NAND extends com.nio.xcore.Module {
    // These IDs link trig_in and trig_out to the trigger annotations; 100 and 200 stay apart from
    // the pin IDs 1 and 2.
    static final int TRIGGER_IN = 100;
    static final int TRIGGER_OUT = 200;
    static final ModuleModel model = ModuleModel.MODULE;
    final static int ICON = R.drawable.tools_icon_logic_nand_64;
    final static int NAME = R.string.Tools_Module_Logic_NAND_Name;

    @InputTrigger(
            ID = TRIGGER_IN,
            Label = "TRIGGER_IN",
            Location = 3,
            POSITION = Position.LEFT)
    char trig_in;

    // Both inputs start as false. If the inherited input step leaves them unchanged, the gate
    // outputs !(false & false), which is true.
    @InputPin(
            ID = 1,
            Label = "auto",
            Location = 1,
            POSITION = Position.LEFT,
            CLASS = Boolean.class,
            PackingType = PackingType.SINGLE,
            TAG = PortType.BOOLEAN)
    Boolean input_1 = false;

    @InputPin(
            ID = 2,
            Label = "auto",
            Location = 2,
            POSITION = Position.LEFT,
            CLASS = Boolean.class,
            PackingType = PackingType.SINGLE,
            TAG = PortType.BOOLEAN)
    Boolean input_2 = false;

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

    public LOGIC_NAND(Context context, ClassItem item) {
        super(context, model, item);
    }

    // The order is required: inputs are read, the result is computed from them, and the output
    // step and triggerNext run only after output holds the new value. The time argument is
    // ignored.
    @Override
    protected void process(int time) {
        onSetProcessInput();
        // The & is applied to the unboxed values first and the result is then negated; a null
        // field throws NullPointerException. For example, true and true give false, and any false
        // input gives true.
        output = !(input_1 & input_2);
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
