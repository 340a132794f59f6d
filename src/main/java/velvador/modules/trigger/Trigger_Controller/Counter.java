/*
 * Counts incoming triggers: each trigger adds one to out_value, publishes it on the number output
 * pin, then fires the output trigger. The count lives only in the out_value field, and nothing
 * shown resets it.
 */
package velvador.modules.trigger.Trigger_Controller;

import android.content.Context;

import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.annotation.pin.OutputPin;
import com.nio.xcore.annotation.pin.OutputTrigger;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.tools.ToolsCategory;

import velvador.modules.trigger.R;

@NioPackage(date = "2017"
        , name = "Module.Trigger.Counter"
        , OldVersionNames = "Counter", version = 1)
@NioTools(Category = ToolsCategory.Trigger_Controller
        , IconResource = "ic_tools_icon_trigger_counter"
        , ToolsName = "Tools.Module.Trigger.Counter.Name")
@Voice(Matched = "Counter")
public class Counter extends com.nio.xcore.Module {

    static ModuleModel model = ModuleModel.MODULE;
    static int ICON = R.drawable.ic_tools_icon_trigger_counter;
    static int NAME = R.string.Tools_Module_Trigger_Counter_Name;
    static final int TRIGGER_OUT = 200;
    @InputTrigger(ID = 100, Label = "TRIGGER_IN", Location = 1, POSITION = Position.LEFT)
    char trig_in;
    @OutputTrigger(ID = TRIGGER_OUT, Label = "TRIGGER_OUT", Location = 2, POSITION = Position.RIGHT)
    char trig_out;
    /**
     * Starts as the Integer 0, but process stores a double, so after the first trigger it holds
     * 1.0, then 2.0, and so on.
     */
    @OutputPin(ID = 1, CLASS = Number.class, Label = "auto", Location = 1, POSITION = Position.RIGHT, TAG = PortType.NUMBER, PackingType = PackingType.SINGLE)
    Number out_value = 0;


    public Counter(Context context, ClassItem thisModuleInfo) {
        super(context, model, thisModuleInfo);
    }

    @Override
    protected void process(int TriggerID) {
        onSetProcessInput();
        // Adding in double avoids depending on the Number subtype that the field holds.
        out_value = out_value.doubleValue() + 1;
        // The new count is published before triggerNext so that modules fired downstream read the
        // updated value.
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
