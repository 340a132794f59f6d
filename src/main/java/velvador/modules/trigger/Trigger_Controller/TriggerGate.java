/*
 * Samples and forwards values. Each configured gate item gets a value input on the left with its
 * own trigger input right below it. When one of those triggers fires, the current value of the
 * paired input is copied to the single object output and the output trigger fires. init_PINs
 * builds the pins and connectors from the persisted list, and RELOAD_GUI reruns it on creation and
 * settings confirmation. process reads all inputs, picks the item whose trigger matched, publishes
 * its value through onSetProcessOutput, then calls triggerNext. A trigger that matches no item
 * republishes the previous output.
 */
package velvador.modules.trigger.Trigger_Controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.nio.xcore.Module;
import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.SettingValue;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.ui.UI_List;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.Connector;
import com.nio.xcore.module.connector.ConnectorPosition;
import com.nio.xcore.module.connector.Pin;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PinDirection;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.connector.tags.PortTypeInterface;
import com.nio.xcore.module.ix.ixSetting;
import com.nio.xcore.tools.ToolsCategory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;

import velvador.modules.trigger.R;
import velvador.modules.trigger.Trigger_Controller.classes.GateItem;

@NioPackage(name = "Module.Trigger.Gate", version = 1.0f, date = "2017", OldVersionNames = {"TriggerGate"})
@NioTools(ToolsName = "Tools.Module.Trigger.Gate.Name",
        IconResource = "tools_icon_basic_trigger_gate_64",
        Category = ToolsCategory.Trigger_Controller)
@Voice(Matched = {"trigger gate", "gate of trig"}
)
public class TriggerGate extends Module implements ixSetting {
    // Local ID of the object output pin; its output trigger connector uses this plus 200, which is
    // 201.
    static final int output_id = 1;

    static final ModuleModel model = ModuleModel.MODULE;
    static final int ICON = R.drawable.tools_icon_basic_trigger_gate_64;
    static final int NAME = R.string.Tools_Module_Trigger_Gate_Name;


    // Persisted under key "IV". Each entry sets one value input's type and label, and holds the
    // value read on the latest run.
    @SettingValue(key = "IV")
    @UI_List(Title = "Setting.Module.Trigger.Gate.InputVariableList.Title", Pos = 1)
    List<GateItem> InputVariableList = new ArrayList<>();
    // Last value selected by a gate trigger; null until one fires.
    Object output;
    // Fallback value passed to getData when reading each value input.
    Object defult_val = null;
    // While this is set and not yet done, process drops incoming triggers.
    Future<?> future;
    Handler UIHandler;

    public TriggerGate(Context context, ClassItem classItem) {
        super(context, model, classItem);
        init_PINs();
        UIHandler = new Handler(Looper.getMainLooper());

    }

    // Local IDs run 1, 2, 3 for the value pins, each paired trigger uses that ID plus 100, and
    // left slots alternate value and trigger. Two items give value 1 at slot 1, trigger 101 at
    // slot 2, value 2 at slot 3 and trigger 102 at slot 4.
    protected void init_PINs() {
        clearInputPins();
        AUTO_PIN_FROM_ANNOTATION();

        LinkedBlockingQueue<Connector> connectors = getConnectors();
        int pos = 1;
        int id = 1;
        for (int i = 0; i < InputVariableList.size(); i++) {
            GateItem item = InputVariableList.get(i);
            // A missing type falls back to OBJECT, and a missing name to that type's title.
            PortTypeInterface type = item.Tag;
            if (type == null)
                type = PortType.OBJECT;

            String name = item.Name;
            if (name == null)
                name = type.getTitle();

            // id is incremented here, so the connector below refers to this pin as id - 1.
            addInputPin(id++, new Pin(item.Name, null));
            ConnectorPosition connectorPosition = new ConnectorPosition(Position.LEFT, pos++);
            Connector conInput = new Connector(type, connectorPosition, PinDirection.Input, id - 1, name);
            connectors.add(conInput);
            // onSetProcessInput later looks up the input pin by this stored unique ID.
            item.setPinID(conInput.getConnectorUniqueID());


            ConnectorPosition connectorPosition2 = new ConnectorPosition(Position.LEFT, pos++);

            // trigger connector id is the value pin id offset by 100
            Connector conInput2 = new Connector(PortType.TRIGGER, connectorPosition2, PinDirection.Input, id - 1 + 100);
            connectors.add(conInput2);
            // process matches the incoming trigger UID against this stored ID to pick the item.
            item.setTriggerPinID(conInput2.getConnectorUniqueID());
        }
        // The value output and its trigger are added after the loop, at right slots 1 and 2,
        // whatever the list size.
        addOutputPin(output_id, new Pin("Output", null));

        ConnectorPosition connectorPosition3 = new ConnectorPosition(Position.RIGHT, 1);
        Connector conOutput = new Connector(PortType.OBJECT, connectorPosition3, PinDirection.Output, output_id);
        connectors.add(conOutput);

        ConnectorPosition connectorPosition4 = new ConnectorPosition(Position.RIGHT, 2);
        Connector conOutput2 = new Connector(PortType.TRIGGER, connectorPosition4, PinDirection.Output, output_id + 200);
        connectors.add(conOutput2);

        setConnectors(connectors);
    }

    @Override
    public void onModuleCreated() {
        super.onModuleCreated();
        RELOAD_GUI();
    }

    // Inputs are refreshed before matching, so the forwarded value is the one present at trigger
    // time. The first item whose trigger ID matches wins.
    @Override
    protected void process(int UID_TRIGGER_MASTER) {
        if (future != null) {
            if (!future.isDone()) {
                return;
            }
        }

        onSetProcessInput();
        Log.v("Trigger Gate", "UID_TRIGGER_MASTER= " + UID_TRIGGER_MASTER);
        // find the gate value
        for (GateItem item : InputVariableList) {
            if (item.getTriggerPinID() == UID_TRIGGER_MASTER) {
                Log.v("Found gate", UID_TRIGGER_MASTER + "   value=" + item.Value);
                output = item.Value;
                break;
            }
        }
        // The output value is written before triggerNext, so it is already updated when the
        // trigger is sent.
        onSetProcessOutput();
        triggerNext();
    }


    // Reads every value input into its item. A failed read is printed, and setValue is skipped for
    // that item.
    @Override
    public void onSetProcessInput() {
        AUTO_INPUT_FROM_ANNOTATION();
        for (GateItem item : InputVariableList) {
            Pin pin1 = getInputPin(item.getPinID());
            try {
                item.setValue(getData(pin1, defult_val, Object.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    // Writes the stored output under the output pin ID; a failure is printed rather than thrown.
    @Override
    protected void onSetProcessOutput()
    {
        AUTO_OUTPUT_FROM_ANNOTATION();
        try {
            updateValueInDataMap(output_id, output);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onInitializeSettingUI(View settingView, final LinearLayout customSettingContainer, boolean isInEditMode) {

    }

    @Override
    public void onSettingActionConfirm() {
        RELOAD_GUI();
    }

    // SYNTHESIZE runs before init_PINs. An exception anywhere in the rebuild is printed and
    // swallowed.
    void RELOAD_GUI() {
        try {
            SYNTHESIZE();
            init_PINs();
            refreshBlockViewInBackpanel();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSettingActionCancel() {

    }

    private void SYNTHESIZE() {
    }

    @Override
    public void onSettingActionHelp() {

    }

}
