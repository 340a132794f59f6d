/*
 * Throttles a trigger stream: an incoming trigger is forwarded only when more than the configured
 * number of milliseconds has passed since the last forwarded one. process re-reads the interval
 * from the numeric input pin through onSetProcessInput on every trigger. lastEmit keeps the time
 * of the last emission between calls.
 */
package velvador.modules.trigger.Trigger_Controller;

import android.content.Context;

import com.nio.xcore.Module;
import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.help.HelpClass;
import com.nio.xcore.annotation.pin.InputPin;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.annotation.pin.OutputTrigger;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.tools.ToolsCategory;

import velvador.modules.trigger.R;

@NioPackage(name = "Module.Trigger.Debounce", version = 1.0f,
        date = "2018")
@NioTools(ToolsName = "Tools.Module.Trigger.Debounce.Name",
        IconResource = "ic_icon_tools_trigger_debounce",
        Category = ToolsCategory.Trigger_Controller)
@Voice(Matched = {"trigger debounce"})
@HelpClass(BackPanel = "Only trigger if a particular timespan has passed without it trigger another.")
public class TriggerDebounce extends Module {

    static final int TRIGGER_OUT = 200;
    static final String _TAG = "TriggerDebounce";
    static final ModuleModel model = ModuleModel.MODULE;
    static final int ICON = R.drawable.ic_icon_tools_trigger_debounce;
    static final int NAME = R.string.Tools_Module_Trigger_Debounce_Name;
    // Interval in milliseconds. With 0, any trigger arriving in a later millisecond than the
    // previous emission passes.
    @InputPin(ID = 1, Label = "Time[ms]", Location = 1, POSITION = Position.LEFT, TAG = PortType.NUMBER, CLASS = Number.class, PackingType = PackingType.SINGLE)
    public Number input_time = 0;
    @InputTrigger(ID = 100, Label = "TRIGGER_IN", POSITION = Position.LEFT, Location = 2)
    char trig_in;
    @OutputTrigger(ID = TRIGGER_OUT, Label = "TRIGGER_OUT", POSITION = Position.RIGHT, Location = 1)
    char trig_out;
    // Wall-clock time of the last forwarded trigger. Starting at 0 lets the first trigger pass for
    // any interval smaller than the current epoch time.
    long lastEmit = 0;


    public TriggerDebounce(Context context, ClassItem classItem) {
        super(context, model, classItem);

    }

    // Suppressed triggers do not move lastEmit, so the window counts from the last emission, not
    // the last arrival. With a 500 ms interval, triggers at 1000, 1300 and 1600 ms emit at 1000
    // and 1600 only.
    @Override
    protected void process(int UID_TRIGGER_MASTER)
    {
        onSetProcessInput();
        long now =System.currentTimeMillis();
        // A null interval blocks every trigger.
        if (input_time != null) {
            // The comparison is strict, so a gap exactly equal to the interval is still
            // suppressed.
            if (now - lastEmit > input_time.longValue()) {
                lastEmit = now;
                triggerNext(TRIGGER_OUT);
            }
        }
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
