package velvador.modules.basic.Json;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.JsonArray;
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

import velvador.modules.basic.R;

/**
 * Adds item_json to the input array, at input_put_index when that is zero or more, otherwise
 * through add(item_json), then fires TRIGGER_OUT.
 */
@NioPackage(date="2017", version = 1.0f, name = "Module.Json.Array.Add", OldVersionNames = "JosnArray_Add_Item")
@NioTools(Category = ToolsCategory.Basic, ToolsName = "Tools.Module.Json.Array.Add.Name", IconResource = "tools_icon_jsonarray_additem_64")
@Voice(Matched = {"json array add item", "add item to json array"})
public class JosnArray_Add_Item extends com.nio.xcore.Module implements ixSetting {

    final static ModuleModel model = ModuleModel.MODULE;
    final static int ICON= R.drawable.tools_icon_jsonarray_additem_64; //icon resource in drawable folder in your project
    static final int NAME=R.string.Tools_Module_Json_Array_Add_Name; // name resource in string folder in your project


    @InputTrigger(Label = "auto", ID = TRIGGER_IN_ADD, POSITION = Position.LEFT, Location = 4)
    char trig_in_add;

    @OutputTrigger(Label = "TRIGGER_OUT", ID = TRIGGER_OUT, POSITION = Position.RIGHT, Location = 2)
    char trig_out;

    @InputPin(Label = "auto", TAG = PortType.JSONARRAY, ID = 1, POSITION = Position.LEFT, Location = 1, CLASS = JsonArray.class, PackingType = PackingType.SINGLE)
    public JsonArray json_array_in;

    @OutputPin(Label = "auto", TAG = PortType.JSONARRAY, ID = 1, POSITION = Position.RIGHT, Location = 1, CLASS = JsonArray.class, PackingType = PackingType.SINGLE)
    JsonArray json_array_out;

    @InputPin(Label = "auto", TAG = PortType.JSON, ID = 2, POSITION = Position.LEFT, Location = 3, CLASS = JsonObject.class, PackingType = PackingType.SINGLE)
    public JsonObject item_json;

    @InputPin(Label = "auto", TAG = PortType.NUMBER, ID = 11, POSITION = Position.LEFT, Location = 2, CLASS = Number.class, PackingType = PackingType.SINGLE)
    Number input_put_index;

    final static int TRIGGER_IN_ADD = 100;
    static final int TRIGGER_OUT = 200;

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

    public JosnArray_Add_Item(Context context, ClassItem moduleItem) {
        super(context, model, moduleItem);
    }

    // Any input trigger runs this, since trigger_ID is not checked.
    @Override
    protected void process(final int trigger_ID) {
        onSetProcessInput();

        // With no input array a new JsonArray is created and the item goes into that.
        if (json_array_in == null)
        {
            json_array_out= new JsonArray();
        }
        else
        {
            // This is the same object as json_array_in, not a copy, so the item is added to the
            // input's array itself.
            json_array_out= json_array_in;

        }
        // A null or negative index falls through to add(item_json).
        if (input_put_index != null && input_put_index.intValue() >= 0)
        {
            // pad the array with empty objects so the index exists before setting it
            if (input_put_index.intValue() >= json_array_out.size())
            {
                // Example: with size() at 2 and index 5, four new objects are added (i = 2 to 5) before
                // set(5, item_json) writes index 5.
                for (int i = json_array_out.size(); i < input_put_index.intValue() + 1; i++)
                {
                    json_array_out.add(new JsonObject());
                }
            }
            json_array_out.set(input_put_index.intValue(), item_json);
        }
        else json_array_out.add(item_json);

        onSetProcessOutput();
        triggerNext(TRIGGER_OUT);
    }

    @Override
    public void onSetProcessInput() {
        AUTO_INPUT_FROM_ANNOTATION();
    }

    @Override
    protected void onSetProcessOutput() {
        AUTO_OUTPUT_FROM_ANNOTATION();
    }

}
