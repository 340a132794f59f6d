/*
 * Keeps a Gson JsonArray buffer across triggers and republishes it after each one. Put stores the
 * Item JsonObject at an index or appends it. Remove deletes by index, and Clear all empties the
 * buffer. Every trigger, including one that changes nothing, copies storage into a new Array
 * output and sets Size to its length before firing the next trigger. The buffer lives in storage
 * between calls and is reset only by Clear all or onStop.
 */
package velvador.modules.basic.buffer;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.help.HelpClass;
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

import velvador.modules.basic.R;

@NioPackage(name = "Module.Buffer.JsonOut", version = 1.f, date = "2018")
@HelpClass
@Voice(Matched = "Array add to start")
@NioTools(
        Category = ToolsCategory.Basic,
        IconResource = "ic_icon_tools_buffer_json",
        ToolsName = "Buffer/Buffer json out")

public class BufferJson_JsonArrayOut extends com.nio.xcore.Module implements ixLifeCycle {

    final static ModuleModel model = ModuleModel.MODULE;
    final static int ICON = R.drawable.ic_icon_tools_buffer_json;

    // trigger IDs
    final static int TRIGGER_IN_PUT = 100;
    /**
     * process compares triggerID against these values to choose put, remove or clear; any other ID
     * only republishes storage.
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
     * JsonObject to store on Put; when it is null, Put leaves storage unchanged.
     */
    @InputPin(
            Label = "Item",
            ID = 1, Location = 1, POSITION = Position.LEFT,
            CLASS = JsonObject.class,
            PackingType = PackingType.SINGLE,
            TAG = PortType.JSON
    )
    JsonObject input_object_2 = null;

    /**
     * Index read on Remove; when it is null the Remove trigger falls through and only republishes.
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
     * Target index on Put; null or negative appends at the end instead.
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
     * Snapshot of storage rebuilt on every trigger, so downstream modules never receive the
     * storage array itself.
     */
    @OutputPin(
            Label = "Array", ID = 1, Location = 1, POSITION = Position.RIGHT,
            CLASS = JsonArray.class,
            TAG = PortType.JSONARRAY,
            PackingType = PackingType.SINGLE
    )
    JsonArray output_array = new JsonArray();


    /**
     * Element count of output_array, set right after the copy.
     */
    @OutputPin(
            Label = "Size", ID = 2, Location = 2, POSITION = Position.RIGHT,
            CLASS = Number.class,
            TAG = PortType.NUMBER,
            PackingType = PackingType.SINGLE
    )
    Number output_size = 0;


    /**
     * The only state that survives between process calls.
     */
    JsonArray storage = new JsonArray();


    public BufferJson_JsonArrayOut(Context context, ClassItem classItem) {
        super(context, model, classItem);
    }


    @Override
    protected void process(int triggerID) {
        onSetProcessInput();

        if (triggerID == TRIGGER_IN_PUT) {

            // A null Item skips the whole put branch, but the output below is still refreshed.
            if (input_object_2 != null) {
                try {

                    // With a non-negative index the Item goes to that exact position, padding
                    // first if needed.
                    if (input_put_index != null && input_put_index.intValue() >= 0) {
                        // pad with empty objects up to the requested index
                        if (input_put_index.intValue() >= storage.size()) {
                            // Loops from storage.size() up to and including the put index, calling
                            // storage.add(new JsonObject()) once per step. With size() = 2 and index 4 that is
                            // three calls, and then the Item is passed with index 4.
                            for (int index = storage.size(); index <= input_put_index.intValue(); index++) {
                                storage.add(new JsonObject());
                            }
                        }
                        // When the index is below the size no padding runs and the element there
                        // is replaced; size 5 with index 1 keeps size 5.
                        storage.set(input_put_index.intValue(), input_object_2);
                    } else {
                        // Null or negative index: the Item is appended, so size 3 becomes 4.
                        storage.add(input_object_2);
                    }


                } catch (Exception e) {
                    // Exceptions from add or set are printed and not rethrown, so output and the
                    // next trigger still follow.
                    e.printStackTrace();
                }
            }

        } else if (triggerID == TRIGGER_IN_REMOVE && input_remove_index != null) {
            try {
                // JsonArray.remove(int) throws IndexOutOfBoundsException for an index outside 0 to
                // size minus 1; the empty catch leaves storage unchanged in that case.
                storage.remove(input_remove_index.intValue());
            } catch (Exception e) {
            }
        } else if (triggerID == TRIGGER_IN_CLEAR) {
            // A new array replaces storage; earlier output arrays are separate objects, so they
            // are not affected.
            storage = new JsonArray();
        }


        // Adds storage's elements into a new array, so later adds and removes on storage do not
        // change this output.
        output_array = new JsonArray();
        output_array.addAll(storage);
        output_size = output_array.size();

        // Outputs are written before triggerNext so the next module reads the updated array and
        // size.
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
        // Drops buffered items so the next run starts empty; the index inputs are not reset here.
        if (storage != null) {
            storage = new JsonArray();
        }

        input_object_2 = null;
        if (output_array != null) {
            output_array = new JsonArray();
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
     * Nothing to prepare, because storage already starts empty after construction or onStop.
     */
    @Override
    public void onPrePlay() {

    }
}
