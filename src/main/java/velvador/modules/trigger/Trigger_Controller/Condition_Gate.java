/*
 * Routes each incoming trigger to one of two output triggers depending on a Boolean input pin.
 * process refreshes the pins from their annotations and then fires 200 when the input is true or
 * 201 when it is false. No other state is kept between triggers.
 */
package velvador.modules.trigger.Trigger_Controller;

import android.content.Context;

import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.Voice;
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

@NioPackage(date = "2017"
        , name = "Module.Trigger.ConditionGate"
        , OldVersionNames = "Condition_Gate", version = 1)
@NioTools(Category = ToolsCategory.Trigger_Controller
        , IconResource = "tools_icon_loop_64"
        , ToolsName = "Tools.Module.Trigger.ConditionGate.Name")
@Voice(Matched = "condition gate")
public class Condition_Gate extends com.nio.xcore.Module {

    static final int TRIGGER_OUT_FALSE = 201;
    static final int TRIGGER_OUT_TRUE = 200;
    static final ModuleModel model = ModuleModel.MODULE;
    static final int ICON = R.drawable.tools_icon_loop_64;
    static final int NAME = R.string.Tools_Module_Trigger_ConditionGate_Name;
    @InputTrigger(ID = 100, Label = "TRIGGER_IN", Location = 2, POSITION = Position.LEFT)
    char trig_in;
    @OutputTrigger(ID = 200, Label = "auto", Location = 1, POSITION = Position.RIGHT)
    char trig_out_true;
    @OutputTrigger(ID = 201, Label = "auto", Location = 2, POSITION = Position.RIGHT)
    char trig_out_false;

    /**
     * Starts false, so before any value arrives a trigger goes out on the false output 201.
     */
    @InputPin(ID = 1, CLASS = Boolean.class, Label = "auto", Location = 1, POSITION = Position.LEFT, TAG = PortType.BOOLEAN, PackingType = PackingType.SINGLE)
    public Boolean input_state = false;


    public Condition_Gate(Context context, ClassItem thisModuleInfo) {
        super(context, model, thisModuleInfo);
    }

    @Override
    protected void process(int TriggerID) {
        // The pin has to be read before the test, or the branch would use the value from the
        // previous trigger.
        onSetProcessInput();
        if (input_state)
            triggerNext(200);
        else
            triggerNext(201);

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
