/*
 * Makes a new list that copies the list on input 1 and adds the object on input 2 at its end,
 * sends it on the array output and fires the next trigger. process never modifies the input list;
 * each run allocates a fresh output list. Pin 2 and the output are linked to pin 1, so their tags
 * follow the array's tag. onStop empties the held lists and drops the held object.
 */
package velvador.modules.basic.array;

import android.content.Context;
import android.util.Log;

import com.nio.xcore.Module;
import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.help.HelpClass;
import com.nio.xcore.annotation.help.HelpPin;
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

@NioPackage(OldVersionNames = {"Module.Array.Item.Add"},
        date = "2018",
        name = "Module.Array.Item.Add.End",
        version = 1f)

@NioTools(
        Category = ToolsCategory.Basic,
        IconResource = "tools_icon_array_additem_64",
        ToolsName = "Tools.Module.Array.Item.Add.End.Name")

@Voice(Matched = {"Array add to end"})

@HelpClass

public class Array_addItem_toEnd extends Module implements ixLifeCycle {
    static final ModuleModel model = ModuleModel.MODULE;
    static final int ICON = R.drawable.tools_icon_array_additem_64;
    static final int TITLE = R.string.Tools_Module_Array_Item_Add_End_Name;

    //..............................................................................................


    //..............................................................................................
    @HelpPin(Note = "auto")
    @InputTrigger(ID = TRIGGER_IN, Label = "TRIGGER_IN", POSITION = Position.LEFT, Location = 3)
    char trig_in;

    @OutputTrigger(ID = TRIGGER_NEXT, Label = "TRIGGER_OUT", POSITION = Position.RIGHT, Location = 2)
    char trig_out;

    //..............................................................................................

    static final int TRIGGER_IN = 100;

    @HelpPin(Note = "auto")
    static final int TRIGGER_NEXT = 200;

    //..............................................................................................

    @HelpPin(Note = "auto")
    @LinkedAutoExternalPath(LinkTag = true, LinkPackingType = false)
    @InputPin(CLASS = List.class, ID = 1, Label = "auto", Location = 1, POSITION = Position.LEFT, PackingType = PackingType.ARRAY, TAG = PortType.OBJECT)
    ArrayList<Object> input_array_1 = new ArrayList<>();

    // The item input is linked to pin 1, so the object it accepts is tagged like the array.
    @HelpPin(Note = "auto")
    @LinkedToInputPin(MasterPinID = 1, LinkTag = true, LinkPackingType = false)
    @InputPin(CLASS = Object.class, ID = 2, Label = "auto", Location = 2, POSITION = Position.LEFT, PackingType = PackingType.SINGLE, TAG = PortType.OBJECT)
    Object input_object_2 = null;

    // The output list is also linked to pin 1, giving it the same tag as the incoming array.
    @HelpPin(Note = "auto")
    @LinkedToInputPin(MasterPinID = 1, LinkTag = true, LinkPackingType = false)
    @OutputPin(CLASS = Object.class, ID = 1, Label = "auto", Location = 1, POSITION = Position.RIGHT, PackingType = PackingType.ARRAY, TAG = PortType.OBJECT)
    ArrayList<Object> output_array = new ArrayList<>();

    //==============================================================================================

    public Array_addItem_toEnd(Context context, ClassItem classItem) {
        super(context, model, classItem);
    }

    //..............................................................................................
    @Override
    public void onPause() {

    }

    @Override
    public void onPlay() {

    }

    @Override
    public void onPrePlay() {

    }

    @Override
    public void onStop() {
        // Stopping clears the stored values so that nothing from one play carries into the next.
        // The null checks are needed because the input step may have set these fields to null.
        if (input_array_1 != null) input_array_1.clear();
        input_object_2 = null;
        if (output_array != null) output_array.clear();
    }


    //..............................................................................................


    @Override
    protected void process(int i) {
        onSetProcessInput();
        // This logs both inputs on each run, using a fixed tag.
        Log.v("Add item to end", "input_object_2= " + input_object_2 + "   input_array_1= " + input_array_1);
        // A new list on each run means a list already sent downstream keeps its contents.
        output_array = new ArrayList<>();
        // A null input list counts as empty: a null list plus 3 gives [3].
        if (input_array_1 != null) output_array.addAll(input_array_1);
        // A null object is not added: [1, 2] plus null stays [1, 2], while [1, 2] plus 3 gives [1,
        // 2, 3].
        if (input_object_2 != null) output_array.add(input_object_2);


        // The output is published before triggerNext, so the next module sees the combined list.
        onSetProcessOutput();
        triggerNext();

    }

    @Override
    public void onSetProcessInput() {
        // Delegates to the annotation-driven input step that fills both input fields before
        // process reads them.
        AUTO_INPUT_FROM_ANNOTATION();
    }


    @Override
    protected void onSetProcessOutput() {
        // Delegates to the annotation-driven output step that publishes output_array.
        AUTO_OUTPUT_FROM_ANNOTATION();
    }

    //==============================================================================================

}
