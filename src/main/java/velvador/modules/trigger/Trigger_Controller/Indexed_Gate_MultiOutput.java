/*
 * Writes a value to one of a user-defined list of outputs chosen by index. init_PINs adds one
 * right-side dynamic output pin per GateItem in the saved list, then a trigger output with ID 200
 * below them. On a trigger, process stores the Value input in the item at Index, then
 * onSetProcessOutput writes every item's value to its pin and the trigger fires. Outputs that were
 * not selected keep and re-send their last values. The pins are rebuilt in the constructor, on
 * module creation and on settings confirm.
 */
package velvador.modules.trigger.Trigger_Controller;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.SettingValue;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.pin.InputPin;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.annotation.ui.UI_List;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.Connector;
import com.nio.xcore.module.connector.ConnectorPosition;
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
        , name = "Module.Gate.Indexed.MultiOutput"
        , version = 1)
@NioTools(Category = ToolsCategory.Trigger_Controller
        , IconResource = "ic_tools_icon_gate_multi_output"
        , ToolsName = "Gate multi output indexed")
@Voice(Matched = "indexed gate")
public class Indexed_Gate_MultiOutput extends com.nio.xcore.Module implements ixSetting {

    static final ModuleModel model = ModuleModel.MODULE;
    static final int ICON = R.drawable.ic_tools_icon_gate_multi_output;
    static final int NAME = R.string.Tools_Module_Trigger_MultiDrive_AND_Name;
    @InputPin(ID = 1, CLASS = Number.class, Label = "Index", Location = 1, POSITION = Position.LEFT, TAG = PortType.NUMBER, PackingType = PackingType.SINGLE)

    Number input_put_index;
    /**
     * Stored unchanged in the selected item; an unwired pin stores whatever this field holds at
     * that point.
     */
    @InputPin(ID = 2, CLASS = Object.class, Label = "Value", Location = 2, POSITION = Position.LEFT, TAG = PortType.OBJECT, PackingType = PackingType.SINGLE)

    Object input_value;
    @InputTrigger(ID = 100, Label = "TRIGGER_IN", Location = 3, POSITION = Position.LEFT)
    char trig_in;
    /**
     * Saved under key ITL; each entry gets one dynamic output pin, in list order.
     */
    @UI_List(Pos = 1, Title = "List outputs")
    @SettingValue(key = "ITL")
    List<GateItem> OutputList = new ArrayList<>();

    public Indexed_Gate_MultiOutput(Context context, ClassItem thisModuleInfo) {
        super(context, model, thisModuleInfo);

        init_PINs();
    }

    protected void init_PINs() {
        clearInputPins();
        AUTO_PIN_FROM_ANNOTATION();

        // Dynamic outputs take right-side positions from 1 and source IDs from 1, e.g. three items
        // take positions 1 to 3.
        int position_num = 1;
        int PinSrcID = 1;
        LinkedBlockingQueue<Connector> connectors = getConnectors();
        for (GateItem nextItem : OutputList) {
            String PinName = nextItem.Name;
            if (PinName == null)
                PinName = PortType.TRIGGER.getName();
            // The item keeps the connector's unique ID, which onSetProcessOutput uses to address
            // its output.
            Connector IO = addDynamicPin(PinDirection.Output, PackingType.SINGLE, nextItem.Tag, PinSrcID++, Position.RIGHT, position_num++, PinName);
            nextItem.setPinID(IO.getConnectorUniqueID());
        }
        // The output trigger comes after the dynamic pins, e.g. at position 4 with three items; it
        // is added here, with ID 200 for triggerNext, because no annotated output trigger exists.
        connectors.add(new Connector(PortType.TRIGGER, new ConnectorPosition(Position.RIGHT, position_num), PinDirection.Output, 200));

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

        Log.v("Indexed_Gate_MultiOu", "input_put_index=" + input_put_index + "   input_value=" + input_value);

        if (input_put_index != null) {
            // An out-of-range or unwired index ends the call without writing or triggering.
            if (input_put_index.intValue() < 0 || input_put_index.intValue() >= OutputList.size())
                return;
            GateItem item = OutputList.get(input_put_index.intValue());
            if (item == null)
                return;
            item.setValue(input_value);
            // Output is published before triggerNext so that downstream modules see the new value.
            onSetProcessOutput();
            triggerNext();
        }

    }

    @Override
    public void onSetProcessInput() {
        AUTO_INPUT_FROM_ANNOTATION();

    }

    @Override
    protected void onSetProcessOutput() {
        AUTO_OUTPUT_FROM_ANNOTATION();
        for (GateItem item : OutputList) {
            try {
                // Every item is written, not only the selected one, so each output pin keeps
                // re-sending the item's stored value; a failing write is printed and the loop
                // continues.
                updateValueInDataMap_DirectAddress(item.getPinID(), item.getValue());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    @Override
    public void onSettingActionConfirm() {
        RELOAD_GUI();
    }

    /**
     * Rebuilds the connectors from the current list and then redraws the block so the new outputs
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
