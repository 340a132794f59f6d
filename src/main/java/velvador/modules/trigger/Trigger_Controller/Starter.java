/*
 * Emits a trigger on its output when playback starts, and passes any trigger received on its input
 * straight through to the same output. Of the life-cycle hooks, only onPlay does anything. Input
 * and output handling is left to the annotation-driven helpers.
 */
package velvador.modules.trigger.Trigger_Controller;

import android.content.Context;

import com.nio.xcore.Module;
import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.annotation.pin.OutputTrigger;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.ix.ixLifeCycle;
import com.nio.xcore.tools.ToolsCategory;

import velvador.modules.trigger.R;

@NioPackage(name = "Module.Trigger.Starter", version = 1.0f,
        date = "2017",
        OldVersionNames = {"Starter"})
@NioTools(ToolsName = "Tools.Module.Trigger.Starter.Name",
        IconResource = "ic_tools_icon_trigger_starter",
        Category = ToolsCategory.Trigger_Controller)
@Voice(Matched = {"starter"}
)
public class Starter extends Module implements ixLifeCycle {
    static final int TRIGGER_OUT = 200;
    static final ModuleModel model = ModuleModel.MODULE;
    static final int ICON = R.drawable.ic_tools_icon_trigger_starter;
    static final int NAME = R.string.Tools_Module_Trigger_Starter_Name;


    // Input trigger with local ID 100; any trigger arriving here reaches process and is forwarded.
    @InputTrigger(ID = 100, Label = "TRIGGER_IN", POSITION = Position.LEFT, Location = 1)
    char trig_in;

    @OutputTrigger(ID = TRIGGER_OUT, Label = "TRIGGER_OUT", POSITION = Position.RIGHT, Location = 1)
    char trig_out;

    public Starter(Context context, ClassItem classItem) {
        super(context, model, classItem);

    }

    @Override
    protected void process(int UID_TRIGGER_MASTER) {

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


    @Override
    public void onPrePlay() {

    }

    // Fires the output once per play start, without needing any input trigger.
    @Override
    public void onPlay() {
        triggerNext();

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }


}
