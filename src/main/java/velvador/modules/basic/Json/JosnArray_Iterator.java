/*
 * Steps through the JSON-object items of an array, emitting one per trigger. The load trigger
 * (100) resets the shared state, copies the object items into json_list, builds a ListIterator
 * over them and emits the first item at once. Each get-next trigger (101) emits the next item
 * through set_next_item, until the optional max_itrations limit is reached. json_list, iterator
 * and itrated_index are shared between the two triggers, so get-next does nothing until a load has
 * created the iterator.
 */
package velvador.modules.basic.Json;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.pin.InputPin;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.annotation.pin.OutputPin;
import com.nio.xcore.annotation.pin.OutputTrigger;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.ix.ixSetting;
import com.nio.xcore.tools.ToolsCategory;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import velvador.modules.basic.R;

/**
 * Load takes the items of type JsonObject from json_array and emits the first one at once. Each get-next
 * trigger then emits the next one.
 */
@NioPackage(date="2017", version = 1.0f, name = "Module.Json.Array.Iterator", OldVersionNames = "JosnArray_Iterator")
@NioTools(Category = ToolsCategory.Basic, ToolsName = "Tools.Module.Json.Array.Iterator.Name", IconResource = "tools_icon_jsonarray_iterator_64")
@Voice(Matched = {"json array iterator", "iterator over json array", "iterator for json array"})//to match keyword to open module from voice search
public class JosnArray_Iterator extends com.nio.xcore.Module implements ixSetting {

    final static ModuleModel model = ModuleModel.MODULE;
    final static int ICON= R.drawable.tools_icon_jsonarray_iterator_64; //icon resource in drawable folder in your project
    static final int NAME=R.string.Tools_Module_Json_Array_Iterator_Name; // name resource in string folder in your project

    @InputTrigger(Label = "auto", ID = TRIGGER_IN_LOAD_DATA, POSITION = Position.LEFT, Location = 3)
    char trig_in_load;

    @InputTrigger(Label = "auto", ID = TRIGGER_IN_GET_NEXT, POSITION = Position.LEFT, Location = 4)
    char trig_in_getnext;

    @OutputTrigger(Label = "TRIGGER_OUT", ID = TRIGGER_OUT_NEXT, POSITION = Position.RIGHT, Location = 3)
    char trig_out;

    @InputPin(Label = "auto", TAG = PortType.JSONARRAY, ID = 1, POSITION = Position.LEFT, Location = 1, CLASS = JsonArray.class, PackingType = PackingType.SINGLE)
    public JsonArray json_array;

    // A value of zero or less means no limit. With 3, load emits item 1 and two get-next calls
    // emit items 2 and 3. The next get-next finds itrated_index at 3 and stops.
    @InputPin(Label = "auto", TAG = PortType.NUMBER, ID = 2, POSITION = Position.LEFT, Location = 2, CLASS = Number.class, PackingType = PackingType.SINGLE)
    public Number max_itrations=-1;

    @OutputPin       (Label = "auto", TAG = PortType.JSON     , ID = 1, POSITION = Position.RIGHT          , Location = 1, CLASS = JsonElement.class   , PackingType = PackingType.SINGLE)
    JsonElement json_item;

    // Tells whether more items remain after the one just emitted, so a flow can decide whether to
    // ask for the next one.
    @OutputPin       (Label = "auto", TAG = PortType.BOOLEAN     , ID = 2, POSITION = Position.RIGHT         , Location = 2, CLASS = Boolean.class   , PackingType = PackingType.SINGLE)
    Boolean has_next;

    static final int TRIGGER_IN_LOAD_DATA = 100,TRIGGER_OUT_NEXT=200;
    static final int TRIGGER_IN_GET_NEXT = 101;

    // json_list holds only the object items of the last loaded array, and iterator walks it.
    // itrated_index counts the items actually emitted, so it can be compared with max_itrations.
    List<JsonObject> json_list=new ArrayList<>();
    ListIterator<JsonObject> iterator;
    double itrated_index=0;

    public JosnArray_Iterator(Context context, ClassItem moduleItem) {
        super(context, model, moduleItem);
    }

    @Override
    public void onInitializeSettingUI(View parentView, LinearLayout rightSidePanelView, boolean editMode) {

    }

    @Override
    public void onSettingActionHelp() {

    }

    @Override
    public void onSettingActionConfirm() {

    }

    @Override
    public void onSettingActionCancel() {

    }

    @Override

    protected void process(final int trigger_ID)
    {
        if (trigger_ID ==TRIGGER_IN_LOAD_DATA)
        {
            onSetProcessInput();

            // The reset comes before the null check, so loading a null array also leaves iterator
            // null and makes later get-next calls do nothing.
            itrated_index=0;
            json_list=new ArrayList<>();
            iterator=null;
            if (json_array==null)return;
            // only JSON object items are iterated
            for (int i=0; i<json_array.size(); i++)
            {
                // The instanceof test skips primitives, nested arrays and JsonNull, so those items
                // are never emitted.
                if (json_array.get(i) instanceof JsonObject)
                {
                    json_list.add((JsonObject)json_array.get(i));
                }
            }
            iterator= json_list.listIterator();
            // The first item is emitted right away. With no object items, json_item is null,
            // has_next is false and TRIGGER_OUT_NEXT still fires.
            set_next_item();

        }
        else if (trigger_ID ==TRIGGER_IN_GET_NEXT)
        {
            // has_next is cleared before the early returns, but those returns skip
            // onSetProcessOutput, so the pin keeps its previous value.
            has_next =false;
            if (iterator==null)return;
            // Counts include the item emitted on load, because set_next_item also increments
            // itrated_index there.
            if (max_itrations.doubleValue()>0 && itrated_index >= max_itrations.doubleValue())return;

            set_next_item();

        }



    }

    private void set_next_item()
    {
        // Cleared first so that an exhausted iterator emits null rather than repeating the last
        // item.
        json_item=null;


        try {
            if (iterator.hasNext()){
                json_item=iterator.next();
                itrated_index++;

            }

        } catch (Exception e) {

        }
        // Computed after advancing. With objects A and B, load emits A with true, get-next emits B
        // with false, and a further get-next emits null with false.
        has_next=iterator.hasNext();
        onSetProcessOutput();
        // Fires on every call, including after the list is exhausted, so downstream modules need
        // has_next or a null check to stop.
        triggerNext(TRIGGER_OUT_NEXT);
    }

    @Override
    public void onSetProcessInput() {
        // Fills json_array and max_itrations from the pins declared by the annotations above.
        AUTO_INPUT_FROM_ANNOTATION();
    }

    @Override
    protected void onSetProcessOutput() {
        // Copies json_item and has_next to output pins 1 and 2 as declared by their annotations.
        AUTO_OUTPUT_FROM_ANNOTATION();
    }


}
