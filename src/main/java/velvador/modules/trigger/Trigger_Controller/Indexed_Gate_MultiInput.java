/*
 * Selects one of a user-defined list of inputs by index and passes its value out. init_PINs adds
 * one left-side input connector per GateItem in the saved list and stores each connector's unique
 * ID in the item. On a trigger, onSetProcessInput copies every dynamic pin's data into its item,
 * and process then emits the value of the item at Index and fires the output trigger. The pins are
 * rebuilt in the constructor, when the module is created and when the settings are confirmed, so
 * the connectors follow edits to the list.
 */
package velvador.modules.trigger.Trigger_Controller;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.SettingValue;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.pin.InputPin;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.annotation.pin.OutputPin;
import com.nio.xcore.annotation.pin.OutputTrigger;
import com.nio.xcore.annotation.ui.UI_List;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.Connector;
import com.nio.xcore.module.connector.ConnectorPosition;
import com.nio.xcore.module.connector.Pin;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.PinDirection;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.ix.ixSetting;
import com.nio.xcore.tools.ToolsCategory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import velvador.modules.trigger.R;
import velvador.modules.trigger.Trigger_Controller.classes.GateItem;

@NioPackage(date = "2018"
        , name = "Module.Gate.Indexed.MultiInput"
        , version = 1)
@NioTools(Category = ToolsCategory.Trigger_Controller
        , IconResource = "ic_tools_icon_gate_multi_input"
        , ToolsName = "Gate multi input indexed")
@Voice(Matched = "indexed gate")
public class Indexed_Gate_MultiInput extends com.nio.xcore.Module implements ixSetting {

    /**
     * The default passed to getData for each dynamic pin, so a pin with no data yields null.
     */
    Object default_val = null;
    static final int TRIGGER_OUT_NEXT = 200;
    static final ModuleModel model = ModuleModel.MODULE;
    static final int ICON = R.drawable.ic_tools_icon_gate_multi_input;
    static final int NAME = R.string.Tools_Module_Trigger_MultiDrive_AND_Name;
    @InputTrigger(ID = 100, Label = "TRIGGER_IN", Location = 2, POSITION = Position.LEFT)
    char trig_in;
    @OutputTrigger(ID = 200, Label = "TRIGGER_OUT", Location = 2, POSITION = Position.RIGHT)
    char trig_out;
    /**
     * Selects the entry of InputTriggerList; values are truncated by intValue, e.g. 1.7 selects
     * entry 1.
     */
    @InputPin(ID = 1, CLASS = Number.class, Label = "Index", Location = 1, POSITION = Position.LEFT, TAG = PortType.NUMBER, PackingType = PackingType.SINGLE)

    Number input_put_index;
    @OutputPin(ID = 1, CLASS = Object.class, Label = "Out", Location = 1, POSITION = Position.RIGHT, TAG = PortType.OBJECT, PackingType = PackingType.SINGLE)
    Object item_output;
    /**
     * Saved under key ITL; each entry gets one dynamic input pin, in list order.
     */
    @UI_List(Pos = 1, Title = "List inputs")
    @SettingValue(key = "ITL")
    List<GateItem> InputTriggerList = new ArrayList<>();

    public Indexed_Gate_MultiInput(Context context, ClassItem thisModuleInfo) {
        super(context, model, thisModuleInfo);

        init_PINs();
    }

    protected void init_PINs() {
        // Dropping the input pins first keeps repeated rebuilds from piling up duplicate dynamic
        // pins.
        clearInputPins();
        AUTO_PIN_FROM_ANNOTATION();

        // Annotated pins take positions 1 and 2, so dynamic pins start at 3 with source IDs from
        // 110; e.g. two items get IDs 110 and 111 at positions 3 and 4.
        int position_num = 3;
        int PinSrcID = 110;
        LinkedBlockingQueue<Connector> connectors = getConnectors();
        for (GateItem nextItem : InputTriggerList) {
            String PinName = nextItem.Name;
            // An item with no name is labelled with the trigger port type's name.
            if (PinName == null)
                PinName = PortType.TRIGGER.getName();
            Connector IO = new Connector(nextItem.Tag, new ConnectorPosition(Position.LEFT, position_num++), PinDirection.Input, PinSrcID++, PinName);
            connectors.add(IO);
            // onSetProcessInput uses this stored ID to find the pin, so it must be refreshed on
            // every rebuild.
            nextItem.setPinID(IO.getConnectorUniqueID());
        }
        setConnectors(connectors);
    }

    @Override
    public void onModuleCreated() {
        super.onModuleCreated();
        RELOAD_GUI();
    }


    @Override
    protected void process(int TriggerID) {
        onSetProcessInput();

        if (input_put_index != null) {
            // An index outside 0..size-1 ends the call without output or trigger; an unwired Index
            // does the same through the null check.
            if (input_put_index.intValue() < 0 || input_put_index.intValue() >= InputTriggerList.size())
                return;
            GateItem item = InputTriggerList.get(input_put_index.intValue());
            if (item == null)
                return;
            item_output = item.getValue();
            onSetProcessOutput();
            triggerNext();
        }

    }

    @Override
    public void onSetProcessInput() {
        AUTO_INPUT_FROM_ANNOTATION();
        for (GateItem item : InputTriggerList) {

            Pin pin = getInputPin(item.getPinID());
            try {
                // A failing read is printed and skipped, so that item keeps its previous value and
                // the other items are still read.
                item.setValue(getData(pin, default_val, Object.class));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    protected void onSetProcessOutput() {
        AUTO_OUTPUT_FROM_ANNOTATION();
    }


    @Override
    public void onSettingActionConfirm() {
        RELOAD_GUI();
    }

    /**
     * Rebuilds the connectors from the current list and then redraws the block so the new pins
     * appear.
     */
    void RELOAD_GUI() {
        try {
            init_PINs();
            refreshBlockViewInBackpanel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSettingActionCancel() {

    }

    @Override
    public void onSettingActionHelp() {

    }

    @Override
    public void onInitializeSettingUI(View rootView, LinearLayout sheetView, boolean isInAddingNewConfiguration) {

    }
}
