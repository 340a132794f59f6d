/*
 * Keeps a list of objects across triggers and republishes it after each one. Put stores the Item
 * at an index, padding with empty JsonObject entries, or appends it. Remove deletes by index, and
 * Clear all empties the list. After every trigger, storage is copied into a new ArrayList on the
 * Array output and its length goes to the size pin, then the next trigger fires. storage is the
 * only state carried between calls; it is cleared in place by Clear all and onStop.
 */
package velvador.modules.basic.buffer;

import android.content.Context;

import com.google.gson.JsonObject;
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

import velvador.modules.basic.R;

@NioPackage(name = "Module.Buffer.ArrayOut", version = 1.f, date = "2018")
@HelpClass
@Voice(Matched = "Array add to start")
@NioTools(
        Category = ToolsCategory.Basic,
        IconResource = "ic_icon_tools_buffer_object",
        ToolsName = "Buffer/Buffer array out")

public class BufferObjects_ArrayOut extends com.nio.xcore.Module implements ixLifeCycle {

    final static ModuleModel model = ModuleModel.MODULE;
    final static int ICON = R.drawable.ic_icon_tools_buffer_object;

    // trigger IDs
    final static int TRIGGER_IN_PUT = 100;
    /**
     * Trigger IDs compared in process; an unmatched ID skips every branch and only republishes
     * storage.
     */
    final static int TRIGGER_IN_REMOVE = 110;
    final static int TRIGGER_IN_CLEAR = 120;
    final static int TRIGGER_NEXT = 200;


    @InputTrigger(Label = "Put", ID = TRIGGER_IN_PUT, Location = 3, POSITION = Position.LEFT)
    char trig_put;

    @InputTrigger(Label = "Remove", ID = TRIGGER_IN_REMOVE, Location = 5, POSITION = Position.LEFT)
    char trig_remove;

    @InputTrigger(Label = "Clear all", ID = TRIGGER_IN_CLEAR, Location = 6, POSITION = Position.LEFT)
    char trig_clear;

    @OutputTrigger(Label = "TRIGGER_OUT", ID = TRIGGER_NEXT, Location = 3, POSITION = Position.RIGHT)
    char trig_out;


    /**
     * Item input of any type; the output pin names this as MasterPinID 1.
     */
    @LinkedAutoExternalPath(LinkPackingType = false, LinkTag = true)
    @InputPin(
            Label = "Item",
            ID = 1, Location = 1, POSITION = Position.LEFT,
            CLASS = java.lang.Object.class,
            PackingType = PackingType.SINGLE,
            TAG = PortType.OBJECT
    )
    Object input_object_2 = null;

    /**
     * Read on Remove; a null value makes the Remove trigger only republish.
     */
    @InputPin(
            Label = "Index remove",
            ID = 2, Location = 4, POSITION = Position.LEFT,
            CLASS = java.lang.Number.class,
            PackingType = PackingType.SINGLE,
            TAG = PortType.NUMBER
    )
    Number input_remove_index;

    /**
     * Put target index; null or negative appends instead of placing.
     */
    @InputPin(
            Label = "Index put",
            ID = 11, Location = 2, POSITION = Position.LEFT,
            CLASS = java.lang.Number.class,
            PackingType = PackingType.SINGLE,
            TAG = PortType.NUMBER
    )
    Number input_put_index;


    /**
     * New copy of storage on every trigger, so later changes to storage do not alter a list
     * already sent.
     */
    @LinkedToInputPin(LinkPackingType = false, LinkTag = true, MasterPinID = 1)
    @OutputPin(
            Label = "Array", ID = 1, Location = 1, POSITION = Position.RIGHT,
            CLASS = java.lang.Object.class,
            TAG = PortType.OBJECT,
            PackingType = PackingType.ARRAY
    )
    ArrayList<Object> output_array = new ArrayList<>();


    /**
     * Pin 2 carries the element count of output_array, set right after the copy.
     */
    @OutputPin(
            Label = "Array", ID = 2, Location = 2, POSITION = Position.RIGHT,
            CLASS = Number.class,
            TAG = PortType.NUMBER,
            PackingType = PackingType.SINGLE
    )
    Number output_size = 0;


    /**
     * Holds the Item values and padding between calls; padding entries are JsonObject instances
     * even though the Items may be any type.
     */
    ArrayList<Object> storage = new ArrayList<>();


    public BufferObjects_ArrayOut(Context context, ClassItem classItem) {
        super(context, model, classItem);
    }


    @Override
    protected void process(int triggerID) {
        onSetProcessInput();

        if (triggerID == TRIGGER_IN_PUT) {

            // A null Item skips the put, though the output is still rebuilt below.
            if (input_object_2 != null) {
                try {

                    if (input_put_index != null && input_put_index.intValue() >= 0) {
                        // pad with empty objects up to the requested index
                        if (input_put_index.intValue() >= storage.size()) {
                            // Pads from the current size up to and including the index with new
                            // JsonObject() entries, so set() below has a slot. For example, size 2 and
                            // index 4 adds three entries at positions 2, 3 and 4, then the Item
                            // replaces position 4, giving size 5. An index below the size skips
                            // padding and overwrites that element.
                            for (int i = storage.size(); i <= input_put_index.intValue(); i++) {
                                storage.add(new JsonObject());
                            }
                        }
                        // Index below the size goes straight here and overwrites; size 4 with
                        // index 0 replaces the first element and keeps size 4.
                        storage.set(input_put_index.intValue(), input_object_2);
                    } else {
                        // Appends at the end: size 2 becomes 3 with the Item at position 2.
                        storage.add(input_object_2);
                    }


                } catch (Exception e) {
                    // Exceptions are printed and swallowed so the output and next trigger still
                    // happen.
                    e.printStackTrace();
                }
            }

        } else if (triggerID == TRIGGER_IN_REMOVE && input_remove_index != null) {
            try {
                // The int argument selects ArrayList.remove(int), removal by position, not by
                // value; an index outside 0 to size minus 1 throws IndexOutOfBoundsException,
                // which the empty catch ignores, leaving storage unchanged.
                storage.remove(input_remove_index.intValue());
            } catch (Exception e) {
            }
        } else if (triggerID == TRIGGER_IN_CLEAR) {
            // Cleared in place, which is safe for outputs because each output is its own copy.
            storage.clear();
        }


        // The copy constructor copies element references, so the items themselves are shared with
        // storage.
        output_array = new ArrayList<>(storage);
        output_size = output_array.size();

        // Outputs are written before triggerNext so the next module reads the new list and size.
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
        if (storage != null) {
            // Empties the buffer so a new run starts with size 0.
            storage.clear();
        }

        input_object_2 = null;
        if (output_array != null) {
            // clear() empties the list object that was last published, in place.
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
     * No preparation is needed, because storage is emptied in onStop.
     */
    @Override
    public void onPrePlay() {

    }
}
