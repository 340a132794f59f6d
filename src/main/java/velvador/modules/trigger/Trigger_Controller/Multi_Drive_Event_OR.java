/*
 * Forwards every incoming trigger to a single output, so any of its configurable inputs can drive
 * the same next module. init_PINs adds one left-side trigger input per entry of the persisted
 * list. RELOAD_GUI reruns init_PINs on module creation and on settings confirmation, then
 * refreshes the back-panel view. process ignores which input fired and keeps no per-item state.
 */
package velvador.modules.trigger.Trigger_Controller;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.nio.xcore.Module;
import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.SettingValue;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.pin.OutputTrigger;
import com.nio.xcore.annotation.ui.UI_List;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.Connector;
import com.nio.xcore.module.connector.ConnectorPosition;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PinDirection;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.ix.ixSetting;
import com.nio.xcore.tools.ToolsCategory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import velvador.modules.trigger.R;
import velvador.modules.trigger.Trigger_Controller.classes.TriggerItem;

@NioPackage(name = "Module.Trigger.MultiDrive.OR", version = 1.000f,
        date = "2017", OldVersionNames = {"Multi_Drive_Event_OR"})
@NioTools(ToolsName = "Tools.Module.Trigger.MultiDrive.OR.Name",
        IconResource = "icon_trigger_or",
        Category = ToolsCategory.Trigger_Controller)
@Voice(Matched = {"Multi drive Event", "Multi drive trigger"})
public class Multi_Drive_Event_OR extends Module implements ixSetting {
    static final int TRIGGER_OUT_NEXT = 200;
    static final ModuleModel model = ModuleModel.MODULE;
    static final int ICON = R.drawable.icon_trigger_or;
    static final int NAME = R.string.Tools_Module_Trigger_MultiDrive_OR_Name;


    @OutputTrigger(ID = TRIGGER_OUT_NEXT, Label = "TRIGGER_OUT", POSITION = Position.RIGHT, Location = 1)
    char trig_out;

    // Persisted under key "ITL"; each entry yields one input trigger connector, in list order.
    @SettingValue(key = "ITL")
    @UI_List(Title = "Setting.Module.Trigger.MultiDrive.OR.InputTriggerList.Title", Pos = 1)
    List<TriggerItem> InputTriggerList = new ArrayList<>();

    public Multi_Drive_Event_OR(Context context, ClassItem classItem) {
        super(context, model, classItem);
        init_PINs();
    }

    // Clears the input pins and re-creates the annotated output. It then adds one LEFT trigger
    // input per item, with slot and local ID counting up from 1; a null item name falls back to
    // the generic trigger name.
    protected void init_PINs() {
        clearInputPins();

        AUTO_PIN_FROM_ANNOTATION();

        LinkedBlockingQueue<Connector> connectors = getConnectors();
        int pos = 1;
        int id=1;
        for (TriggerItem item : InputTriggerList) {
            String name = item.Name;
            if (name == null)
                name = PortType.TRIGGER.getName();

            ConnectorPosition connectorPosition = new ConnectorPosition(Position.LEFT, pos++);
            Connector conInput = new Connector(PortType.TRIGGER, connectorPosition, PinDirection.Input, id++, name);
            connectors.add(conInput);
            // The unique connector ID is recorded on the item, though process here does not read
            // it.
            item.setTriggerID(conInput.getConnectorUniqueID());
        }

        setConnectors(connectors);
    }

    @Override
    public void onModuleCreated() {
        super.onModuleCreated();
        RELOAD_GUI();
    }

    // Each call fires the output once, whichever input it came from, so two arrivals give two
    // output triggers.
    @Override
    protected void process(int UID_TRIGGER_MASTER) {
        triggerNext();
    }


    @Override
    public void onInitializeSettingUI(View settingView, final LinearLayout customSettingContainer, boolean isInEditMode) {
    }

    @Override
    protected void onSetProcessOutput() {

    }
    @Override
    public void onSetProcessInput() {

    }

    @Override
    public void onSettingActionConfirm() {
        RELOAD_GUI();
    }

    // Exceptions from rebuilding the pins or refreshing the view are printed and not rethrown.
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

}
