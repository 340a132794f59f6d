/*
 * Splits an incoming Cluster into separate output pins, one for each ClusterItem in the saved
 * list. init_PINs turns the list into dynamic output pins and stores each pin's connector ID in
 * its item. process reads the Cluster from the annotated input and copies the value held under
 * each item's Name into that item. onSetProcessOutput then writes those values to the items' pins
 * before the next module is triggered. When the list is empty and a path is connected to the
 * input, the list is filled from the labels and tags of the cluster held by the connected module,
 * so the pins match its layout.
 */
package velvador.modules.basic.cluster;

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
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.PinDirection;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.ix.ixRoute;
import com.nio.xcore.module.ix.ixSetting;
import com.nio.xcore.tools.ToolsCategory;
import com.nio.xcore.types.DataTypes.Cluster;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import velvador.modules.basic.R;
import velvador.modules.basic.cluster.classes.ClusterItem;

/**
 * Cluster Extractor
 */
@NioPackage(
        name = "Module.Cluster.Extractor",
        version = 1.0f,
        OldVersionNames = "Cluster_Extractor",
        date = "2017"
)
@NioTools(
        ToolsName = "Tools.Module.Cluster.Extractor.Name",
        Category = ToolsCategory.Basic,
        IconResource = "tools_icon_basic_cluster_extractor"
)
@Voice(Matched = {"cluster build", "build cluster", "cluster builder"})
public class Cluster_Extractor extends com.nio.xcore.Module implements ixSetting, ixRoute {

    static final String _TAG = "Cluster_Extractor";

    static final ModuleModel model = ModuleModel.MODULE;
    static final int ICON = R.drawable.tools_icon_basic_cluster_extractor;
    static final int NAME = R.string.Tools_Module_Cluster_Extractor_Name;
    // ID of the Cluster input pin; the item pins also count from 1, but they are outputs.
    static final int input1_Cluster_ID = 1;

    @InputPin(CLASS = Cluster.class,
            TAG = PortType.OBJECT,
            PackingType = PackingType.CLUSTER,
            ID = input1_Cluster_ID, Location = 1, POSITION = Position.LEFT, Label = "auto")
    Cluster inputCluster;

    @InputTrigger(ID = 100, Location = 2, POSITION = Position.LEFT, Label = "TRIGGER_IN")
    char trig_in;

    @UI_List(Title = "Setting.Module.Cluster.Extractor.ClusterVariableList.Title",
            Pos = 1)
    @SettingValue(key = "CVL")
    List<ClusterItem> ClusterVariableList = new ArrayList<>();

    @Override
    public void onSettingActionCancel() {
    }

    @Override
    public void onSettingActionHelp() {

    }

    @Override
    public void onInitializeSettingUI(View establishedView, LinearLayout UI, boolean firstInitialization) {

    }

    public Cluster_Extractor(Context context, ClassItem myClassItem) {
        super(context, model, myClassItem);

        init_PINs();
    }

    // Both directions are cleared because the annotated pins are inputs while the item pins and
    // trigger are outputs.
    protected void init_PINs() {
        clearInputPins();
        clearOutputPins();
        AUTO_PIN_FROM_ANNOTATION();
        int id = 1;
        int order = 1;

        LinkedBlockingQueue<Connector> connectors
                = getConnectors();
        // Items "x" and "y" give output pins with ids 1 and 2 at order 1 and 2, followed by the
        // trigger out at order 3 with ID 500.
        for (ClusterItem item : ClusterVariableList) {
            int pin_id = addDynamicPin(
                    PinDirection.Output, PackingType.SINGLE, item.Tag, id, Position.RIGHT, order, item.Name
            ).getConnectorUniqueID();

            item.setPinID(pin_id);
            id++;
            order++;
        }

        addDynamicPin(
                PinDirection.Output, PackingType.SINGLE, PortType.TRIGGER, 500, Position.RIGHT, order, "Trigger out"
        );
        setConnectors(connectors);
    }

    @Override
    public void onModuleCreated() {
        super.onModuleCreated();
        RELOAD_GUI();
    }

    @Override
    protected void process(int trigID) {
        onSetProcessInput();
        // With no cluster, no outputs are written and no trigger fires, so nothing downstream runs
        // for this trigger.
        if(inputCluster == null) return;

        for (ClusterItem item : ClusterVariableList) {
            // Lookup is by name only, so the order of the items need not match the order in the
            // cluster.
            item.setValue(inputCluster.get(item.Name));
        }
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
        // Each value is written to the pin whose ID is stored in its item; a failure on one item
        // is printed and the remaining items are still written.
        for (ClusterItem item : ClusterVariableList) {
            Log.v("getPinID", "item.getPinID()=" + item.getPinID());

            try {
                updateValueInDataMap_DirectAddress(
                        item.getPinID(),
                        item.getValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSettingActionConfirm() {
        RELOAD_GUI();
    }

    void RELOAD_GUI() {
        try {
            init_PINs();
            refreshBlockViewInBackpanel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackpanelActionBeforeBuildGUI(
            LinkedBlockingQueue<Connector> connectors
    ) {

    }

    @Override
    public void onBackpanelActionConnectPathToInputPin(
            Connector InputPin,
            Connector OutputPin
    ) {
        // Auto-fill only happens when the list is empty; once items exist, new connections leave
        // the list and pins unchanged.
        if (!ClusterVariableList.isEmpty())
            return;
        if (InputPin == null)
            return;

        Object data;

        // Reads the latest output value held by the module that owns the passed connector, at that
        // connector's raw ID.
        data = InputPin.getModule().getOutputValueFromDataMap(InputPin.getRawID());

        ClusterVariableList.clear();

        Log.v(_TAG, "BackpanelAction_ConnectPathToInputPin > data= " + data);
        // With no value yet, the list stays empty and no pins are added.
        if (data == null)
            return;
        if (data instanceof Cluster)
            try {
                Cluster cluster = (Cluster) data;
                // Entries with a null label are skipped, and RELOAD_GUI runs after each addition,
                // so the last rebuild matches the full list.
                for (Cluster.ClusterHierarchy item : cluster.getClusterItems()) {
                    ClusterItem ci = new ClusterItem();
                    if (item.label == null)
                        continue;
                    ci.Name = item.label;
                    ci.Tag = item.tag;
                    ClusterVariableList.add(ci);
                    RELOAD_GUI();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    @Override
    public void onBackpanelActionConnectPathToOutputPin(
            Connector OutputPin,
            Connector InputPin
    ) {

    }
}
