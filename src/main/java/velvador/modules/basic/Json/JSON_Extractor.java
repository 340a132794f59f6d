/*
 * Module that splits an incoming JsonObject into dynamic output pins, one per JsonItem in the
 * settings list. The list can be filled from a sample JSON typed into a dialog, where each
 * top-level key becomes an item typed by its value's kind. init_PINs creates the output pins and
 * records each item's pin id. process looks up every item's name in the input object and converts
 * the value according to the item's tag, and onSetProcessOutput then writes each value to its pin
 * through that id before the next trigger fires.
 */
package velvador.modules.basic.Json;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.SettingValue;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.pin.InputPin;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.annotation.ui.LinkedField;
import com.nio.xcore.annotation.ui.UI_List;
import com.nio.xcore.annotation.ui.listener.AutoCompleteListInterface;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.Connector;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.PinDirection;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.connector.tags.PortTypeInterface;
import com.nio.xcore.module.ix.ixSetting;
import com.nio.xcore.tools.ToolsCategory;
import com.nio.xcore.types.Callbacks.CustomCallback;
import com.nio.xcore.types.Callbacks.ResponseCallback;
import com.nio.xcore.ui.DialogHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import velvador.modules.basic.Json.classes.JsonItem;
import velvador.modules.basic.R;

@NioPackage(version = 1.00f, date = "2017", OldVersionNames = {"JSON_\u064dExtractor"},
        name = "Module.Json.Extractor")
@NioTools(Category = ToolsCategory.Basic,
        ToolsName = "Tools.Module.Json.Extractor.Name",
        IconResource = "tools_icon_jsonarray_extractort_64"
)
@Voice(Matched = {"json Extractor", "Extractor of json"})
public class JSON_Extractor
        extends com.nio.xcore.Module implements ixSetting {

    static final String TAG_LOG = "JSON_Extractor";
    final static ModuleModel model =  ModuleModel.MODULE;
    final static int ICON = R.drawable.tools_icon_jsonarray_extractort_64;
    final static int NAME = R.string.Tools_Module_Json_Extractor_Name;
    // cluster ID
    final static int input1_Cluster_ID = 1;

    @InputTrigger(ID = 100, Location = 2, Label = "TRIGGER_IN", POSITION = Position.LEFT)
    char trig_in;

    // input
    @InputPin(ID = 1, Label = "auto", Location = 1,
            TAG = PortType.JSON, POSITION = Position.LEFT, CLASS = JsonObject.class, PackingType = PackingType.SINGLE)
    JsonObject input_json = new JsonObject();

    // setting list of variable
    @SettingValue(key = "list")
    @UI_List(Title = "Setting.Module.Json.Extractor.ClusterVariableList.Title",
            Pos = 1,
            HasAutoCompleteAction = true,
            AutoCompleteAction = 1)
    List<JsonItem> ClusterVariableList = new ArrayList<>();


    /**
     * handles the auto complete list
     */
    @LinkedField(KEY = input1_Cluster_ID)
    AutoCompleteListInterface<JsonItem> autoCompleteListInterface = new AutoCompleteListInterface<JsonItem>() {

        @Override
        public void AutoCompleteList( final CustomCallback<List<JsonItem>, Exception> callback_object) {
            // The dialog's text is parsed into the list, which is returned on success; parse or
            // cast failures go to onError.
            Log.v(TAG_LOG,"AutoCompleteList");
            ResponseCallback<String> cb2= new ResponseCallback<String>() {
                @Override
                public void NewValue(String cmd_response) {
                    try {
                        
                        AutoFill(cmd_response);
                        callback_object.onSuccess(ClusterVariableList);

                    } catch (Exception e) {
                        e.printStackTrace();
                        callback_object.onError(e);
                    }

                }
            };

            DialogHelper.ShowTextInputDialog(JSON_Extractor.this,"Enter your json value", "",
                    false, false, true, true, 1, cb2, null);
        }
    };



    // The local input_json shadows the field, so the sample text only shapes the list and never
    // changes the input pin's value. Parsing happens before the clear, so bad input keeps the old
    // list.
    private void AutoFill(String jsonStr) {
        JsonObject input_json;
        // to read from string setting!!!!
        input_json = (JsonObject) new JsonParser().parse(jsonStr);
        // clear list
        ClusterVariableList.clear();

        Iterator<String> iterator= input_json.keySet().iterator();
        String key;

        while(iterator.hasNext()){

            key = iterator.next();
            PortTypeInterface type = ResolveTagRelatedObject(input_json.get(key));
            if(type != null)
                ClusterVariableList.add(new JsonItem(key,type));

        }
    }

    // Maps a value's kind to a port type; for example true gives BOOLEAN and {"x":1} gives JSON.
    private PortTypeInterface ResolveTagRelatedObject(JsonElement tag){
        if(tag.isJsonArray())
            return PortType.JSONARRAY;
        else if(tag.isJsonNull())
            return PortType.Null_TAG;
        else if(tag.isJsonPrimitive()){

            if(tag.getAsJsonPrimitive().isNumber())
                return PortType.NUMBER;
            else if(tag.getAsJsonPrimitive().isBoolean())
                return PortType.BOOLEAN;
            else if(tag.getAsJsonPrimitive().isString())
                return PortType.STRING;

        }else if(tag.isJsonObject())
            return PortType.JSON;

        return null;
    }



    public JSON_Extractor(Context context,
                          ClassItem cls) {
        super(context, model, cls);
        init_PINs();
    }

    // Clears input and output pins, adds the annotated ones, then adds one right-side output per
    // item with id and location counting from 1, and a trigger output with id 101 after them; 2
    // items give pins at locations 1 and 2 and the trigger at 3.
    protected void init_PINs() {
        clearInputPins();
        clearOutputPins();
        AUTO_PIN_FROM_ANNOTATION();
        LinkedBlockingQueue<Connector> tempConnectors = getConnectors();
        int unique_id = 1;
        int local_location = 1;
        for (JsonItem item : ClusterVariableList) {

            item.setPinID( addDynamicPin(
                    PinDirection.Output,
                    PackingType.SINGLE,
                    item.Tag,
                    unique_id,
                    Position.RIGHT,
                    local_location++,
                    item.Name).getConnectorUniqueID());
            unique_id++;
        }
        addDynamicPin(PinDirection.Output, PackingType.SINGLE, PortType.TRIGGER, 101, Position.RIGHT, local_location++, "Trigger out");
        setConnectors(tempConnectors);

    }

    @Override
    public void onModuleCreated() {
        super.onModuleCreated();
        RELOAD_GUI();
    }


    // Each item is looked up by name in the input object received on this run.
    @Override
    protected void process(int trigger_uid
    ) {

        // read data pins
        onSetProcessInput();

        JsonElement temp__value;
        // do ops
        for (JsonItem item : ClusterVariableList) {

            try {
                temp__value = input_json.get(item.Name);
                // A key absent from the input leaves the item's previous value in place.
                if(temp__value == null)
                    continue;

                // A value is set only when its kind fits the item's tag, and a mismatch such as an
                // array under a JSON tag stores null. Primitives convert through Gson, so a STRING
                // item given 5 gets "5", and a NUMBER item given "abc" throws, leaving its value
                // unchanged.
                if(item.Tag == PortType.JSON && temp__value.isJsonObject())
                    item.setValue(temp__value.getAsJsonObject());

                else if(item.Tag == PortType.JSONARRAY && temp__value.isJsonArray())
                    item.setValue(temp__value.getAsJsonArray()); // json array

                else if(item.Tag == PortType.STRING && temp__value.isJsonPrimitive())
                    item.setValue(temp__value.getAsString()); // string

                else if(item.Tag == PortType.BOOLEAN && temp__value.isJsonPrimitive())
                    item.setValue(temp__value.getAsBoolean()); // boolean

                else if(item.Tag == PortType.NUMBER && temp__value.isJsonPrimitive())
                {
                    // Numbers are always stored as Double, so 7 becomes 7.0.
                    item.setValue(temp__value.getAsDouble()); // Number
                    Log.v("Json Exteractor", "setValue as NUMBER!!!  value.getAsNumber() = " + temp__value.getAsDouble());
                }

                else if(item.Tag == PortType.OBJECT){
                    item.setValue(temp__value);
                    Log.v("Json Exteractor", "setValue as object!!!  value= " + temp__value);
                }

                else
                    item.setValue(null);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // write data
        onSetProcessOutput();

        // Fired after every output has been written.
        triggerNext();
    }


    @Override
    public void onSetProcessInput() {
        // Fills the input_json field from the annotated input pin.
        AUTO_INPUT_FROM_ANNOTATION();
    }

    @Override
    protected void onSetProcessOutput() {
        // Annotated outputs are written first, then each item's value goes straight to its pin
        // through the stored id; a failing item is printed and the rest still run.
        AUTO_OUTPUT_FROM_ANNOTATION();
        for (JsonItem item : ClusterVariableList) {
            Log.v("getPinID", "item.getPinID()=" + item.getPinID());
            Log.v("getPinID", "item.getValue()=" + item.getValue());

            try {

                updateValueInDataMap_DirectAddress(item.getPinID(), item.getValue());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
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
    public void onInitializeSettingUI(View Panel, LinearLayout extraBoard, boolean isContextualMode) {

    }

    @Override
    public void onSettingActionConfirm() {
        // Confirming the settings rebuilds the pins so list edits show up as outputs.
        RELOAD_GUI();
    }


    @Override
    public void onSettingActionCancel() {

    }

    @Override
    public void onSettingActionHelp() {

    }


}
