/*
 * Gathers the values of a user-defined list of named, typed input pins into one Cluster output.
 * init_PINs gives each ClusterItem in the saved list a dynamic input pin and rebuilds the shared
 * hierarchy of labels and tags from the same list. process then reads every pin into its item's
 * Value, builds a new Cluster over that hierarchy, fills it by name, publishes it and fires the
 * next module. The pins have to be rebuilt through RELOAD_GUI whenever the list changes, because
 * process finds each pin by the ID that init_PINs stored in its item.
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
import com.nio.xcore.annotation.pin.OutputPin;
import com.nio.xcore.annotation.pin.OutputTrigger;
import com.nio.xcore.annotation.ui.UI_List;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.Connector;
import com.nio.xcore.module.connector.Pin;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.PinDirection;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.ix.ixSetting;
import com.nio.xcore.tools.ToolsCategory;
import com.nio.xcore.types.DataTypes.Cluster;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import velvador.modules.basic.R;
import velvador.modules.basic.cluster.classes.ClusterItem;

/**
 * Cluster Builder
 */
@NioPackage(
        name = "Module.Cluster.Builder",
        version = 1.0f,
        OldVersionNames = "Cluster_Builder",
        date = "2017"
)
@NioTools(
        ToolsName = "Tools.Module.Cluster.Builder.Name",
        Category = ToolsCategory.Basic,
        IconResource = "tools_icon_basic_cluster_builder"
)
@Voice(Matched = {"cluster build", "build cluster", "cluster builder"})
public class Cluster_Builder extends com.nio.xcore.Module implements ixSetting {

    static final int TRIGGER_OUT_NEXT    = 200;

    static final ModuleModel model = ModuleModel.MODULE;
    static final int ICON = R.drawable.tools_icon_basic_cluster_builder;
    static final int NAME = R.string.Tools_Module_Cluster_Builder_Name;

    @OutputTrigger(Label = "TRIGGER_OUT",
            ID = TRIGGER_OUT_NEXT, Location = 2, POSITION = Position.RIGHT)
    char trig_out;

    // Label and tag pairs in item order; init_PINs clears and refills it, and process passes it to
    // every Cluster it builds.
    ArrayList<Cluster.ClusterHierarchy> hierarchy = new ArrayList<>();

    // process replaces this with a new Cluster before onSetProcessOutput runs.
    @OutputPin(ID = 1,
            Location = 1,
            CLASS = Cluster.class,
            TAG = PortType.OBJECT,
            PackingType = PackingType.CLUSTER,
            POSITION = Position.RIGHT,
            Label = "auto")
    Cluster output = new Cluster(hierarchy);

    @UI_List(Title = "Setting.Module.Cluster.Builder.ClusterVariableList.Title",
            Pos = 1)
    @SettingValue(key = "CVL")
    List<ClusterItem> ClusterVariableList = new ArrayList<>();


    //creating default object
    Object default_val = new Object();

    // Cancel does nothing, so the pins stay as last built; only confirm rebuilds them.
    @Override
    public void onSettingActionCancel() {
    }

    @Override
    public void onSettingActionHelp() {

    }

    @Override
    public void onInitializeSettingUI(View establishedView, LinearLayout UI, boolean firstInitialization) {

    }

    public Cluster_Builder(Context context, ClassItem myClassItem) {
        super(context, model, myClassItem);

        // The item list here is still the freshly created empty list, so only the trigger input is
        // added; onModuleCreated builds the pins again once the module exists.
        init_PINs();
    }

    protected void init_PINs() {
        clearInputPins();
        AUTO_PIN_FROM_ANNOTATION();
        int id = 1;
        int order = 1;

        // The connector queue is read before new pins are added and handed back through
        // setConnectors at the end.
        LinkedBlockingQueue<Connector> connectors
                = getConnectors();
        // the hierarchy mirrors the current item list
        hierarchy.clear();
        for (ClusterItem item : ClusterVariableList) {
            // Items "a" and "b" get pin ids 1 and 2 at order 1 and 2, and the trigger then lands
            // at order 3; the item keeps the returned unique connector ID, not id.
            int pin_id = addDynamicPin(
                    PinDirection.Input, PackingType.SINGLE, item.Tag, id, Position.LEFT, order, item.Name
            ).getConnectorUniqueID();

            item.setPinID(pin_id);
            hierarchy.add(new Cluster.ClusterHierarchy(item.Name, item.Tag));
            id++;
            order++;
        }
        // The trigger input always comes after the last item pin and uses the fixed ID 100.
        addDynamicPin(
                PinDirection.Input, PackingType.SINGLE, PortType.TRIGGER, 100, Position.LEFT, order, "Trigger in"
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
        // Inputs are read first so that each item's Value is current before the cluster is filled.
        onSetProcessInput();

        output = new Cluster(hierarchy);
        // The fill order follows the item list, which is the same order the hierarchy was built
        // in.
        for (ClusterItem it : ClusterVariableList) {
            output.put(it.Name, it.Value);
        }

        onSetProcessOutput();
        triggerNext();
    }

    @Override
    public void onSetProcessInput() {
        AUTO_INPUT_FROM_ANNOTATION();

        // An item whose pin is not found, or whose read throws, keeps the Value from its last run.
        for (ClusterItem item : ClusterVariableList) {
            Pin pin = getInputPin(item.getPinID());


            if (pin == null) {
                Log.e("CLUSTER BUILDER", "pin = null!");
                continue;
            }
            try {


                // default_val is the fallback passed to getData.
                item.setValue(
                        getData(pin, default_val, Object.class
                        ));
            } catch (Exception e) {
                e.printStackTrace();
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

    // Rebuilds the pins from the current list and then redraws the block; an exception is printed
    // and swallowed, leaving whatever pins were made before it.
    void RELOAD_GUI() {
        try {
            init_PINs();
            refreshBlockViewInBackpanel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
