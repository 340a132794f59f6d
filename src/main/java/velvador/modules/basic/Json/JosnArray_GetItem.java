/*
 * Outputs the element at a given index of a JSON array each time the module is triggered, then
 * fires TRIGGER_OUT_NEXT. process reads both inputs through the annotation-driven copy in
 * onSetProcessInput. It only writes item_output and triggers the next module when the array is
 * present and the index is in range.
 */
package velvador.modules.basic.Json;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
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

@NioPackage(date="2018", version = 1.0f, name = "Module.Json.Array.Get")
@NioTools(Category = ToolsCategory.Basic, ToolsName = "Tools.Module.Json.Array.Get.Name", IconResource = "tools_icon_array_getitem_64")
@Voice(Matched = {"json array get item", "item of json array", "item from json array"})
public class JosnArray_GetItem  extends com.nio.xcore.Module implements ixSetting {

    final static ModuleModel model = ModuleModel.MODULE;
    final static int ICON= R.drawable.tools_icon_array_getitem_64; //icon resource in drawable folder in your project
    static final int NAME=R.string.Tools_Module_Json_Array_Get_Name; // name resource in string folder in your project

    // process does not check trigger_ID, so this trigger or any other runs the same lookup.
    @InputTrigger(Label = "TRIGGER_IN", ID = TRIGGER_IN_GET_NEXT, POSITION = Position.LEFT, Location = 3)
    char trig_in_getnext;

    @OutputTrigger(Label = "TRIGGER_OUT", ID = TRIGGER_OUT_NEXT, POSITION = Position.RIGHT, Location = 2)
    char trig_out;

    @InputPin(Label = "auto", TAG = PortType.JSONARRAY, ID = 1, POSITION = Position.LEFT, Location = 1, CLASS = JsonArray.class, PackingType = PackingType.SINGLE)
    public JsonArray json_array_input;

    // The default of -1 lies outside the accepted range, so nothing is emitted until a valid index
    // arrives on the pin.
    @InputPin(Label = "auto", TAG = PortType.NUMBER, ID = 2, POSITION = Position.LEFT, Location = 2, CLASS = Number.class, PackingType = PackingType.SINGLE)
    public Number index_input=-1;

    // Typed as JsonElement, so the emitted item can also be a primitive, a nested array or
    // JsonNull, even though the pin is tagged JSON.
    @OutputPin       (Label = "auto", TAG = PortType.JSON     , ID = 1, POSITION = Position.RIGHT          , Location = 1, CLASS = JsonElement.class   , PackingType = PackingType.SINGLE)
    JsonElement item_output;

    final static int TRIGGER_IN_GET_NEXT = 101;
    public JosnArray_GetItem(Context context, ClassItem moduleItem) {
        super(context, model, moduleItem);
    }
    static final int TRIGGER_OUT_NEXT = 200;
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

    protected void process(final int trigger_ID){
        onSetProcessInput();
        // A null array returns before any output, so item_output keeps its last value and no
        // trigger fires.
        if (json_array_input==null) return;

        // The index must be 0 or more and below size(). intValue truncates, so 2.7 reads index 2. An
        // out-of-range index leaves item_output as it was and fires nothing, so the downstream
        // chain stops here.
        if (index_input.intValue()< json_array_input.size() && index_input.intValue()>=0)
        {
            item_output= json_array_input.get(index_input.intValue());

            // Outputs are pushed before triggerNext, so the module fired next already sees the new
            // item.
            onSetProcessOutput();
            triggerNext(TRIGGER_OUT_NEXT);
        }



    }

    @Override
    public void onSetProcessInput() {
        // Fills json_array_input and index_input from the pins declared by the annotations above.
        AUTO_INPUT_FROM_ANNOTATION();
    }

    @Override
    protected void onSetProcessOutput() {
        // Copies item_output to output pin 1 as declared by its annotation.
        AUTO_OUTPUT_FROM_ANNOTATION();
    }

}
