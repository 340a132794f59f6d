/*
 * Turns every element of an input JSON array into one value read from a colon-separated path
 * inside it, converted to the type chosen in settings, and publishes the resulting list on output
 * pin 1. process reads the input, builds a new Output_Json and calls findObject once per element.
 * The OUTPUT_TYPE setting is shared by findObject, which picks the conversion, and refreshOutPin,
 * which sets the output connector's tag. refreshOutPin runs on creation and again on settings
 * confirm, so the pin's declared type follows the chosen output type.
 */
package velvador.modules.basic.Json;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.nio.xcore.annotation.AutoTriggerOnInputDataChange;
import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.SettingValue;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.pin.InputPin;
import com.nio.xcore.annotation.pin.OutputPin;
import com.nio.xcore.annotation.ui.UI_Mini_TextInput;
import com.nio.xcore.annotation.ui.UI_RadioGroup;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.Connector;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.ix.ixSetting;
import com.nio.xcore.tools.ToolsCategory;

import java.util.ArrayList;
import java.util.List;

import velvador.modules.basic.R;

@AutoTriggerOnInputDataChange//The module will be processed as soon as its input connectors data are changed
@NioPackage(date="2018", version = 1.0f, name = "Module.Json.Extractor.Array.ToObjectArray")
@NioTools(Category = ToolsCategory.Basic, ToolsName = "JSON/Json array to array of items", IconResource = "ic_icon_tools_jsonarray_to_oject_array")
@Voice(Matched = "To json")//to match keyword to open module from voice search
public class JosnArrayToObjectArray extends com.nio.xcore.Module implements ixSetting {
    final static ModuleModel model = ModuleModel.DATA_CONVERTER;
    final static int ICON= R.drawable.ic_icon_tools_jsonarray_to_oject_array; //icon resource in drawable folder in your project
    /**
     * These values match the ListValues of the output type radio group, 0 for Number through 4 for
     * Json array.
     */
    static final int TYPE_ID_NUMBER=0 , TYPE_ID_STRING=1 , TYPE_ID_BOOLEAN=2 , TYPE_ID_JSON=3 , TYPE_ID_JSON_ARRAY=4;

    @InputPin(Label = "In", TAG = PortType.JSONARRAY, ID = 1, POSITION = Position.LEFT, Location = 1, CLASS = JsonArray.class, PackingType = PackingType.SINGLE)
    JsonArray Input;

    protected void init_PINs() {

    }

    @SettingValue(key = "path")
    @UI_Mini_TextInput(Title = "Json path to extract (Ex. id or root:id for sub items)", Hint = "Enter a path", Pos = 0)
    String path;



    @SettingValue(key = "type")
    @UI_RadioGroup(ListValues = {0,1,2,3,4}, ListCaptions = {"Number","String","Boolean","Json","Json array"}, Title = "Output type", Pos = 1)
    int OUTPUT_TYPE=0;


    int input1_Object_ID                                                =1;

    int output1_String_ID                                               =2;
    /**
     * Declared as a List with ARRAY packing, so downstream modules receive the whole list of
     * extracted values as one output.
     */
    @OutputPin(Label = "Out", TAG = PortType.OBJECT, ID = 1, POSITION = Position.RIGHT, Location = 1, CLASS = List.class, PackingType = PackingType.ARRAY)
    ArrayList<Object>Output_Json                        =new ArrayList<>();

    public JosnArrayToObjectArray(Context context, ClassItem classItem) {
        super(context, model, classItem);
        init_PINs();
    }


    @Override
    public void onModuleCreated() {
        super.onModuleCreated();
        // Tags the output connector from the saved OUTPUT_TYPE as soon as the module exists,
        // before any setting is confirmed.
        refreshOutPin();
    }

    @Override
    public void onInitializeSettingUI(View parentView, LinearLayout rightSidePanelView, boolean editMode) {

    }

    @Override
    public void onSettingActionHelp() {

    }

    @Override
    public void onSettingActionConfirm() {
        // Re-tags the output pin after the user confirms a new output type, so its declared type
        // matches what findObject returns.
        refreshOutPin();

    }

    @Override
    public void onSettingActionCancel() {

    }

    @Override

    protected void process(final int trigger_ID) {
        onSetProcessInput();
        Log.i("Input to Json",""+Input);
        // A new list is made on every run. When Input is null the list stays empty and
        // onSetProcessOutput is not called, so nothing is pushed downstream.
        Output_Json=new ArrayList<Object>();
        if (Input!=null)
        {
            // An exception thrown while looking up a path adds null for that item, so output
            // positions stay aligned with the input.
            for (JsonElement e :Input){
                Object selectedObject=null;
                try {
                    // getAsJsonObject throws for elements that are not objects, such as numbers or
                    // nested arrays, so those elements end up as null in the output.
                    selectedObject=findObject(e.getAsJsonObject(),path);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                Output_Json.add(selectedObject);
            }

            onSetProcessOutput();
        }
    }

    @Override
    public void onSetProcessInput() {
        super.onSetProcessInput();

    }

    @Override
    protected void onSetProcessOutput() {
        super.onSetProcessOutput();

    }
    private Object findObject(JsonObject jo, String path) {
        // For "root:id", parts is ["root", "id"]. Gson's get returns null for a missing key, and
        // the next getAsJsonObject on that null throws, which process catches.
        String parts[]=path.split(":");
        JsonElement element=jo.get(parts[0]);
        // Example: "a:b:c" gives parts a, b, c. get("a") is taken from jo, then getAsJsonObject().get("b") and
        // getAsJsonObject().get("c") on each result in turn.
        for (int i=1;i< parts.length;i++)
        {
            element =element.getAsJsonObject().get(parts[i]);

        }

        // A missing last key leaves element null, so the conversion call throws and null is
        // returned. Gson converts between primitives here: a number read as String gives its text,
        // and the string "12" read as Number gives a parsed number.
        try {
            if (OUTPUT_TYPE==1)
            {
                return element.getAsString();
            }
            else if (OUTPUT_TYPE==0)
            {
                return element.getAsNumber();
            }
            else if (OUTPUT_TYPE==2)
            {
                return element.getAsBoolean();
            }
            else if (OUTPUT_TYPE==3)
            {
                return element.getAsJsonObject();
            }
            else if (OUTPUT_TYPE==4)
            {
                return element.getAsJsonArray();
            }
            else
            {
                // Reached only for OUTPUT_TYPE values outside 0 to 4, and then returns the element
                // unconverted.
                return element;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void refreshOutPin() {
        // Output connector 1 is the Out pin. Before the connector exists the method returns
        // without changing anything.
        Connector c=getOutputConnectorByID(1);
        if (c==null)return;
        // An OUTPUT_TYPE outside 0 to 4 matches no branch, and the tag keeps its previous value.
        if (OUTPUT_TYPE==3) c.mTAG =PortType.JSON;
        else if (OUTPUT_TYPE==4) c.mTAG =PortType.JSONARRAY;
        else if (OUTPUT_TYPE==1) c.mTAG =PortType.STRING;
        else if (OUTPUT_TYPE==2) c.mTAG =PortType.BOOLEAN;
        else if (OUTPUT_TYPE==0) c.mTAG =PortType.NUMBER;
        // Redraws the block so the new pin tag shows in the editor.
        refreshBlockViewInBackpanel();

    }

}
