/*
 * Combines several incoming triggers with AND logic. Each entry of the configured list gets its
 * own trigger input on the left. A trigger arriving on an input marks its entry, and the single
 * output on the right fires only once every entry is marked, after which all marks are cleared.
 * The constructor, module creation and settings confirmation rebuild the connectors: the first
 * calls init_PINs directly, the other two go through RELOAD_GUI, which then refreshes the
 * back-panel view. init_PINs must rerun whenever the list changes, because process matches
 * incoming trigger UIDs against the IDs it stores on each item.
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

@NioPackage(name = "Module.Trigger.MultiDrive.AND", version = 1.0f,
        date = "2017",
        OldVersionNames = {"Multi_Drive_Event_AND"})
@NioTools(ToolsName = "Tools.Module.Trigger.MultiDrive.AND.Name",
        IconResource = "icon_trigger_and",
        Category = ToolsCategory.Trigger_Controller)
@Voice( Matched ={"And Multi drive Event","And Multi drive trigger"}
)
public class Multi_Drive_Event_AND extends Module implements ixSetting {
    // Local ID of the output trigger declared on trig_out below.
    static final int TRIGGER_OUT_NEXT = 200;
    static final ModuleModel model = ModuleModel.MODULE;
    static final int ICON = R.drawable.icon_trigger_and;
    static final int NAME = R.string.Tools_Module_Trigger_MultiDrive_AND_Name;


    @OutputTrigger(ID = TRIGGER_OUT_NEXT, Label = "TRIGGER_OUT", POSITION = Position.RIGHT, Location = 1)
    char trig_out;

    // Persisted under key "ITL" and edited as a list in settings. Its order sets the order of the
    // input connectors, and each item also carries the triggered flag that process reads and
    // resets.
    @SettingValue(key = "ITL")
    @UI_List(Title = "Setting.Module.Trigger.MultiDrive.AND.InputTriggerList.Title", Pos = 1)
    List<TriggerItem> InputTriggerList = new ArrayList<>();

    public Multi_Drive_Event_AND(Context context, ClassItem classItem) {
        super(context, model, classItem);
        init_PINs();
    }


    // Drops the existing input pins and re-adds the annotated ones, then appends one LEFT trigger
    // input per list entry, with slot and local ID both counting from 1; three items give slots 1,
    // 2, 3 and IDs 1, 2, 3.
    protected void init_PINs() {
        clearInputPins();

        AUTO_PIN_FROM_ANNOTATION();

        LinkedBlockingQueue<Connector> connectors = getConnectors();
        int pos = 1;
        int id=1;
        for (TriggerItem item : InputTriggerList) {
            String name = item.Name;
            // A null item name falls back to the generic trigger port name.
            if (name == null)
                name = PortType.TRIGGER.getName();

            ConnectorPosition connectorPosition = new ConnectorPosition(Position.LEFT, pos++);
            Connector conInput = new Connector(PortType.TRIGGER, connectorPosition, PinDirection.Input, id++, name);
            connectors.add(conInput);
            // Stores the connector's unique ID on the item so process can map an incoming trigger
            // UID back to its entry.
            item.setTriggerID(conInput.getConnectorUniqueID());
        }

        setConnectors(connectors);
    }

    @Override
    public void onModuleCreated() {
        super.onModuleCreated();
        RELOAD_GUI();
    }

    // Marks the item whose trigger ID equals the incoming UID, then returns unless all items are
    // marked. With items A and B, a trigger on A only marks A, and a later trigger on B completes
    // the set. Repeated triggers on A before B leave A marked, so they count once.
    @Override
    protected void process(int UID_TRIGGER_MASTER) {
        for (TriggerItem item : InputTriggerList) {
            if (item.getTriggerID() == UID_TRIGGER_MASTER)
                item.setTriggered(true);
        }

        for (TriggerItem item : InputTriggerList)
            if (!item.isTriggered())
                return;

        // Clears every mark before firing so the next output needs a fresh arrival on every input.
        // With an empty list no item blocks, so every incoming trigger fires the output.
        for (TriggerItem item : InputTriggerList)
            item.setTriggered(false);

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

    // Rebuilds the connectors, then refreshes the view. Any exception is only printed, so callers
    // never see a failure.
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
