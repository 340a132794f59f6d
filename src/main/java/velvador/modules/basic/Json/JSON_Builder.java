/*
 * Module that assembles a JsonObject from dynamic input pins, one per JsonItem in the settings
 * list. The list can be filled from a sample JSON typed into a dialog, where each top-level key
 * becomes an item whose port type follows the value's kind. init_PINs rebuilds the input pins from
 * the list and records each item's pin id. process reads every pin into its item, copies the
 * values into a fresh output object by runtime type, writes the output pin and fires the next
 * trigger.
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
import com.nio.xcore.annotation.pin.OutputPin;
import com.nio.xcore.annotation.pin.OutputTrigger;
import com.nio.xcore.annotation.ui.LinkedField;
import com.nio.xcore.annotation.ui.UI_List;
import com.nio.xcore.annotation.ui.listener.AutoCompleteListInterface;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.Connector;
import com.nio.xcore.module.connector.Pin;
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

@NioPackage(version = 1.00f, date = "2017", OldVersionNames = {"JSON_Builder"},
        name = "Module.Json.Builder")
@NioTools(Category = ToolsCategory.Basic,
        ToolsName = "Tools.Module.Json.Builder.Name",
        IconResource = "tools_icon_jsonarray_builder_64"
)
@Voice(Matched = {"json builder", "jason builder", "jewson builder"})
public class JSON_Builder
        extends com.nio.xcore.Module implements ixSetting {

    static final String TAG_LOG = "JSON_Builder";
    final static ModuleModel model =  ModuleModel.MODULE;
    final static int ICON = R.drawable.tools_icon_jsonarray_builder_64;
    final static int NAME = R.string.Tools_Module_Json_Builder_Name;
    // trigger output
    final static int TRIGGER_OUT_NEXT = 101;

    // Output trigger id 101, the same value as TRIGGER_OUT_NEXT.
    @OutputTrigger(ID = TRIGGER_OUT_NEXT, Location = 2, Label = "TRIGGER_OUT", POSITION = Position.RIGHT)
    char trig_out;

    // output
    @OutputPin(ID = 1, Label = "auto", Location = 1, TAG = PortType.JSON,
            POSITION = Position.RIGHT, CLASS = JsonObject.class, PackingType = PackingType.SINGLE)
    JsonObject output = new JsonObject();

    // setting list of variable
    @SettingValue(key = "list")
    @UI_List(Title = "Setting.Module.Json.Builder.ClusterVariableList.Title",
            Pos = 1,
            HasAutoCompleteAction = true,
            AutoCompleteAction = 1)
    List<JsonItem> ClusterVariableList = new ArrayList<>();


    // KEY 1 matches AutoCompleteAction = 1 on the list, which ties this handler to the list's
    // auto-complete action.
    @LinkedField(KEY = 1)
    AutoCompleteListInterface<JsonItem> autoCompleteListInterface = new AutoCompleteListInterface<JsonItem>() {

        @Override
        public void AutoCompleteList( final CustomCallback<List<JsonItem>, Exception> callback_object) {
            Log.v(TAG_LOG,"AutoCompleteList");
            // Runs when the dialog returns text: the list is refilled from it and handed back on
            // success, while a parse error or a non-object top level goes to onError.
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

            // The entered text is delivered to cb2.NewValue.
            DialogHelper.ShowTextInputDialog(JSON_Builder.this,"Enter your json value", "",
                    false, false, true, true, 1, cb2, null);

        }
    };

    // The text is parsed and cast before the list is cleared, so input that fails to parse or is
    // not an object (for example "[1,2]") throws and leaves the previous list untouched.
    private void AutoFill(String jsonStr) {
        JsonObject input_json;
        // to read from string setting!!!!
        input_json = (JsonObject) new JsonParser().parse(jsonStr);

        Iterator<String> iterator= input_json.keySet().iterator();
        String key;
        ClusterVariableList.clear();

        while(iterator.hasNext()){

            key = iterator.next();
            // A null type skips the key, so only recognised value kinds become items.
            PortTypeInterface type = ResolveTagRelatedObject(input_json.get(key));
            if(type != null)
                ClusterVariableList.add(new JsonItem(key,type));

        }
    }

    // Maps a JSON value's kind to a port type; for {"a":1,"b":[2],"c":"x","d":null} this gives
    // NUMBER, JSONARRAY, STRING and Null_TAG.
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


    // Passed to getData as the default argument for every dynamic input read.
    Object default_val = new Object();


    public JSON_Builder(Context context,
                        ClassItem cls
    ) {
        super(context,model,cls);
        // Builds pins from whatever the list holds at construction time.
        init_PINs();

    }

    // Clears the input pins, adds the annotated ones, then adds one input per item with id and
    // location counting from 1, and finally a trigger input with id 100 after them; with 3 items
    // the pins sit at locations 1 to 3 and the trigger at 4. Each item keeps the unique id of its
    // pin, which onSetProcessInput uses to find it again.
    protected void init_PINs() {
        clearInputPins();
        AUTO_PIN_FROM_ANNOTATION();
        LinkedBlockingQueue<Connector> tempConnectors = getConnectors();
        int unique_id = 1;
        int local_location = 1;
        for (JsonItem item : ClusterVariableList) {

            item.setPinID(addDynamicPin(
                    PinDirection.Input,
                    PackingType.SINGLE,
                    item.Tag,
                    unique_id,Position.LEFT, local_location++,
                    item.Name).getConnectorUniqueID());
            unique_id++;
        }

        addDynamicPin(PinDirection.Input, PackingType.SINGLE, PortType.TRIGGER, 100, Position.LEFT, local_location++, "Trigger in");
        // Puts back the connector queue that was fetched before the dynamic pins were added.
        setConnectors(tempConnectors);
    }

    @Override
    public void onModuleCreated() {
        super.onModuleCreated();
        // Rebuilds pins from the list as it stands once the module is created.
        RELOAD_GUI();
    }


    // A new output object is made on every run, so keys from earlier runs never carry over. Items
    // whose value is null or of an unlisted type are simply left out, and an item that throws is
    // printed and skipped.
    @Override
    protected void process(int trigger_uid) {

        // read data pins
        onSetProcessInput();

        // do ops

        output = new JsonObject();
        for (JsonItem item : ClusterVariableList) {

            try {

                // JsonElement is checked first so nested objects and arrays are added as they are;
                // a Double 2.5, for example, becomes a number property.
                if(item.getValue() instanceof JsonElement)
                    output.add(item.Name,(JsonElement)item.getValue());

                else if(item.getValue() instanceof Number)
                    output.addProperty(item.Name,(Number) item.getValue());

                else if(item.getValue() instanceof Boolean)
                    output.addProperty(item.Name,(Boolean) item.getValue());

                else if(item.getValue() instanceof Character)
                    output.addProperty(item.Name,(Character) item.getValue());

                else if(item.getValue() instanceof String)
                    output.addProperty(item.Name,(String) item.getValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // write data
        onSetProcessOutput();

        // Fired only after the output has been written.
        triggerNext();

    }

    // Reads the annotated inputs, then looks up each item's pin by its stored id; a missing pin is
    // logged and that item keeps its previous value.
    @Override
    public void onSetProcessInput() {
        AUTO_INPUT_FROM_ANNOTATION();

        for (JsonItem item : ClusterVariableList) {
            Pin lip = getInputPin(item.getPinID());
            if (lip == null)
                Log.e("CLUSTER BUILDER", "pin = null!");
            else {
                try {
                    item.setValue(getData(lip, default_val, Object.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onSetProcessOutput() {
        AUTO_OUTPUT_FROM_ANNOTATION();
    }



    @Override
    public void onSettingActionConfirm() {
        // Confirming the settings rebuilds the pins so edits to the list take effect.
        RELOAD_GUI();
    }

    @Override
    public void onSettingActionCancel() {

    }

    @Override
    public void onSettingActionHelp() {

    }

    @Override
    public void onInitializeSettingUI(View Panel, LinearLayout extraBoard, boolean isContextualMode) {

    }


    // Rebuilds the pins, then refreshes the block view; any exception is printed rather than
    // thrown.
    void RELOAD_GUI() {

        try {
            init_PINs();
            refreshBlockViewInBackpanel();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
