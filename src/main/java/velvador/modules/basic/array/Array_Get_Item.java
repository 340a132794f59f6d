/*
 * Reads the element at a numeric index from the list on its array input, sends it on the item
 * output and then fires the next trigger. The index is bounds-checked, so a null list or an index
 * outside 0..size-1 gives a null output instead of an exception. The output pin's tag is linked to
 * the array input pin. The back-panel route callbacks only write log lines.
 */
package velvador.modules.basic.array;

import android.content.Context;
import android.util.Log;

import com.nio.xcore.Module;
import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.linkpins.LinkedAutoExternalPath;
import com.nio.xcore.annotation.linkpins.LinkedToInputPin;
import com.nio.xcore.annotation.pin.InputPin;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.annotation.pin.OutputPin;
import com.nio.xcore.annotation.pin.OutputTrigger;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.Connector;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.ix.ixRoute;
import com.nio.xcore.tools.ToolsCategory;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import velvador.modules.basic.R;

@Voice(Matched = "array item")

@NioPackage(OldVersionNames = {"Array_Get_Item"},
        version = 1,
        name = "Module.Array.Item.Get",
        date = "2017")


@NioTools(Category = ToolsCategory.Basic,
        IconResource = "tools_icon_array_getitem_64",
        ToolsName = "Tools.Module.Array.Item.Get.Name")

public class Array_Get_Item extends Module implements ixRoute {

    final static ModuleModel model = ModuleModel.MODULE;
    final static int ICON = R.drawable.tools_icon_array_getitem_64;
    final static int TITLE = R.string.Tools_Module_Array_Item_Get_Name;

    //..............................................................................................
    final static int TRIGGER_IN = 100;
    // The trigger IDs are used by the annotations; the array input and the item output both use
    // pin ID 1.
    final static int TRIGGER_NEXT = 200;
    final static int INPUT_ARRAY_ID = 1;
    final static int OUTPUT_ITEM_ID = 1;

    //..............................................................................................


    //..............................................................................................
    @InputTrigger(ID = TRIGGER_IN, Label = "TRIGGER_IN", POSITION = Position.LEFT, Location = 3)
    char trig_in;

    @OutputTrigger(ID = TRIGGER_NEXT, Label = "TRIGGER_OUT", POSITION = Position.RIGHT, Location = 2)
    char trig_out;

    @LinkedAutoExternalPath
    @InputPin(ID = INPUT_ARRAY_ID,
            Label = "auto",
            POSITION = Position.LEFT,
            Location = 1,
            CLASS = Object.class,
            PackingType = PackingType.ARRAY,
            TAG = PortType.OBJECT)
    ArrayList<Object> input_array = new ArrayList<>();

    // The index pin's ID is INPUT_ARRAY_ID+1, which is 2. Any Number is accepted and cut to an int
    // by intValue: 2.7 becomes 2 and -0.5 becomes 0.
    @InputPin(ID = INPUT_ARRAY_ID+1,
            Label = "auto",
            POSITION = Position.LEFT,
            Location = 2,
            CLASS = Number.class,
            PackingType = PackingType.SINGLE,
            TAG = PortType.NUMBER)
    Number index = 0;


    // The item output's tag is linked to the array input pin (ID 1), so the item carries the
    // array's tag.
    @LinkedToInputPin(LinkTag = true,
            MasterPinID = INPUT_ARRAY_ID)
    @OutputPin(ID = OUTPUT_ITEM_ID,
            Label = "auto",
            CLASS = Object.class,
            Location = 1,
            POSITION = Position.RIGHT,
            PackingType = PackingType.SINGLE,
            TAG = PortType.OBJECT)
    Object output_item = null;


    //==============================================================================================

    public Array_Get_Item(Context context, ClassItem classItem) {
        super(context, model, classItem);
    }

    //..............................................................................................

    @Override
    protected void process(int i) {
        onSetProcessInput();

        // The output is reset on every run so that an out-of-range lookup emits null and does not
        // resend the previous item.
        output_item = null;
        // For example, with the list [a, b, c], index 2 gives c, while index 3 or -1 fails the
        // range check and leaves null.
        if (input_array!=null && index.intValue() >= 0 && index.intValue() <input_array.size()) output_item = input_array.get(index.intValue());

        // The output is set before triggerNext, so the next module receives this run's item.
        onSetProcessOutput();
        triggerNext();

    }

    @Override
    public void onSetProcessInput() {
        // Delegates to the annotation-driven input step that fills input_array and index before
        // they are read.
        AUTO_INPUT_FROM_ANNOTATION();
    }

    @Override
    protected void onSetProcessOutput() {
        // Delegates to the annotation-driven output step that publishes output_item.
        AUTO_OUTPUT_FROM_ANNOTATION();
    }


    //==============================================================================================

    @Override
    public void onBackpanelActionConnectPathToInputPin(Connector sender, Connector ConnectTo) {

    }

    // The route callbacks only log the simple class name; connecting paths changes nothing in this
    // module.
    @Override
    public void onBackpanelActionConnectPathToOutputPin(Connector sender, Connector ConnectTo) {
        Log.v(getClass().getSimpleName(), "BackpanelAction_ConnectPathToOutputPin");

    }

    // This logs before the back panel builds its GUI and does not look at the isolated paths
    // queue.
    @Override
    public void onBackpanelActionBeforeBuildGUI(LinkedBlockingQueue<Connector> isolatedPaths) {
        Log.v(getClass().getSimpleName(), "BackpanelAction_BeforeBuildGUI");

    }

    //..............................................................................................
}
