/*
 * Builds a new list with the Item input first, followed by every element of the Array input, and
 * sends it on the Array output. Each trigger runs process, which first pulls the current pin
 * values into the annotated fields through onSetProcessInput. It then builds the list, pushes the
 * result through onSetProcessOutput, and only then fires the next trigger. onStop empties the pin
 * fields so a stopped run does not keep old values.
 */
package velvador.modules.basic.array;

import android.content.Context;

import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.help.HelpClass;
import com.nio.xcore.annotation.linkpins.LinkedAutoExternalPath;
import com.nio.xcore.annotation.linkpins.LinkedToInputPin;
import com.nio.xcore.annotation.pin.InputPin;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.annotation.pin.OutputPin;
import com.nio.xcore.annotation.pin.OutputTrigger;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.ix.ixLifeCycle;
import com.nio.xcore.tools.ToolsCategory;

import java.util.ArrayList;
import java.util.List;

import velvador.modules.basic.R;

@NioPackage(name = "Module.Array.Item.Add.Start", version = 1.f, date = "2018")
@HelpClass
@Voice(Matched = "Array add to start")
@NioTools(
        Category = ToolsCategory.Basic,
        IconResource = "tools_icon_array_additem_start",
        ToolsName = "Tools.Module.Array.Item.Add.Start.Name")

public class Array_addItem_toStart extends com.nio.xcore.Module implements ixLifeCycle {

    /**
     * Trigger IDs used in the trigger annotations below; process ignores its triggerID, so any
     * incoming trigger runs the same logic.
     */
    final static int TRIGGER_IN = 100;
    final static int TRIGGER_NEXT = 200;
    final static ModuleModel model = ModuleModel.MODULE;
    final static int ICON = R.drawable.tools_icon_array_additem_start;
    final static int TITLE = R.string.Tools_Module_Array_Item_Add_Start_Name;


    @InputTrigger(Label = "TRIGGER_IN", ID = TRIGGER_IN, Location = 3, POSITION = Position.LEFT)
    char trig_in;

    @OutputTrigger(Label = "TRIGGER_OUT", ID = TRIGGER_NEXT, Location = 2, POSITION = Position.RIGHT)
    char trig_out;


    /**
     * Array input read by AUTO_INPUT_FROM_ANNOTATION before each process call; the Item input and
     * the output both name this pin as MasterPinID 1.
     */
    @LinkedAutoExternalPath(LinkPackingType = false, LinkTag = true)
    @InputPin(Label = "Array", ID = 1, Location = 1, POSITION = Position.LEFT,
            CLASS = List.class,
            TAG = PortType.OBJECT,
            PackingType = PackingType.ARRAY)
    ArrayList<Object> input_array_1 = new ArrayList<>();


    @LinkedToInputPin(LinkPackingType = false, LinkTag = true, MasterPinID = 1)
    @InputPin(
            Label = "Item", ID = 2, Location = 2, POSITION = Position.LEFT,
            CLASS = java.lang.Object.class,
            TAG = PortType.OBJECT,
            PackingType = PackingType.SINGLE)
    Object input_object_2 = null;


    @LinkedToInputPin(LinkPackingType = false, LinkTag = true, MasterPinID = 1)
    @OutputPin(
            Label = "Array", ID = 1, Location = 1, POSITION = Position.RIGHT,
            CLASS = java.lang.Object.class,
            TAG = PortType.OBJECT,
            PackingType = PackingType.ARRAY
    )
    ArrayList<Object> output_array = new ArrayList<>();


    public Array_addItem_toStart(Context context, ClassItem classItem) {
        super(context, model, classItem);
    }


    /**
     * Example: Array [a, b] with Item x gives [x, a, b]; a null Item gives a copy [a, b]; an empty
     * Array gives [x].
     */
    @Override
    protected void process(int triggerID) {
        // Must run first so input_array_1 and input_object_2 hold this trigger's values rather
        // than the previous call's.
        onSetProcessInput();
        // A fresh list on every call leaves the list object published by the previous call
        // unchanged by this call.
        output_array = new ArrayList<>();
        // A null Item is skipped rather than stored, so a null never becomes the first element.
        if (input_object_2 != null) {
            output_array.add(input_object_2);
        }
        // input_array_1 must be non-null here, since ArrayList.addAll throws NullPointerException
        // for a null argument.
        output_array.addAll(input_array_1);
        // The output is written before triggerNext so the next module sees the new list when it
        // runs.
        onSetProcessOutput();
        triggerNext();
    }

    /**
     * called when process is called
     */
    @Override
    public void onSetProcessInput() {
        AUTO_INPUT_FROM_ANNOTATION();
    }

    /**
     * called after process data
     */
    @Override
    protected void onSetProcessOutput() {
        AUTO_OUTPUT_FROM_ANNOTATION();
    }


    /**
     * called during simulator stopped
     */
    @Override
    public void onStop() {
        // clear() empties the existing list objects in place; the null checks guard against the
        // auto input having set the fields to null.
        if (input_array_1 != null) {
            input_array_1.clear();
        }
        input_object_2 = null;
        if (output_array != null) {
            output_array.clear();
        }
    }

    /**
     * called before simulator stopped and after user pressed pause btn.
     */
    @Override
    public void onPause() {

    }

    /**
     * called before simulator resumed while it is paused.
     */
    @Override
    public void onPlay() {

    }

    /**
     * No setup is needed before play, because process rebuilds its output from the inputs on every
     * trigger.
     */
    @Override
    public void onPrePlay() {

    }
}
