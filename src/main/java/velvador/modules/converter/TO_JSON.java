/*
 * Builds a Gson JsonObject from an object input. Strings are parsed as JSON text, byte arrays are
 * decoded as UTF-8 first, and anything else is serialized with Gson and parsed back. process()
 * does the conversion and writes the result to the data map. Input that does not yield a JSON
 * object makes the parse or cast throw; the exception is caught and printed, and the previous
 * output stays in place.
 */
package velvador.modules.converter;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.Connector;
import com.nio.xcore.module.connector.ConnectorPosition;
import com.nio.xcore.module.connector.Pin;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PinDirection;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.tools.ToolsCategory;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.LinkedBlockingQueue;

@NioPackage(name = "Module.Converter.Json", date = "2017", version = 1.0f, OldVersionNames = "TO_JSON")
@NioTools(IconResource = "tools_icon_tojson_64", ToolsName = "Tools.Module.Converter.Json.Name", Category = ToolsCategory.DataConverter)
@Voice(Matched = "To json")

public class TO_JSON extends com.nio.xcore.Module {


    static final ModuleModel model = ModuleModel.DATA_CONVERTER;

    static final int ICON = R.drawable.tools_icon_tojson_64;
    static final int NAME = R.string.Tools_Module_Converter_Json_Name;

    int input1_Object_ID = 1;

    int output1_String_ID = 2;


    /**
     * Starts as an empty object, so the output pin is registered with {} before the first
     * conversion.
     */
    JsonObject Output_Json = new JsonObject();
    Object Input = new Object();


    public TO_JSON(Context HM, ClassItem ClassItem) {
        super(HM, model , ClassItem);
        init_PINs();
    }

    protected void init_PINs() {
        addInputPin(input1_Object_ID, new Pin(Input , null));
        addOutputPin(output1_String_ID, new Pin(Output_Json, null));

        LinkedBlockingQueue<Connector> connectors = new LinkedBlockingQueue<>();

        ConnectorPosition connectorPositionInput1 = new ConnectorPosition(Position.LEFT, 1);
        connectors.add(new Connector(PortType.OBJECT, connectorPositionInput1, PinDirection.Input, input1_Object_ID));

        ConnectorPosition connectorPositionOutput1 = new ConnectorPosition(Position.RIGHT, 1);
        connectors.add(new Connector(PortType.JSON, connectorPositionOutput1, PinDirection.Output, output1_String_ID));

        setConnectors(connectors);

    }

    @Override
    protected void process(int UID_TRIGGER_MASTER) {

        onSetProcessInput();

        Log.i("Input to Json", Input + "");
        if (Input != null) {

            try {

                String output = null;

                if (Input instanceof String) {
                    output = (String)Input;
                }else if(Input instanceof byte[]){


                    try {
                        // Trimming after decoding strips surrounding whitespace and control
                        // characters, such as a trailing newline or NUL padding in a received
                        // buffer.
                        output = new String((byte[])Input, "UTF-8");
                        output = output.trim();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        output = null;
                    }

                }else{
                    Gson gson = new Gson();
                    // Gson serializes the fields of plain objects, so an object with field a=1
                    // becomes {"a":1}. A number such as 5 becomes the text 5, which is not an
                    // object and fails below.
                    output = gson.toJson(Input);
                }

                if(output != null){
                    // getAsJsonObject throws for arrays and primitives, e.g. "[1,2]", so only a
                    // top-level object reaches the output.
                    Output_Json = new JsonParser().parse(output).getAsJsonObject();
                }else{
                    Output_Json = null;
                }

                Log.v("Output_Json" , Output_Json.toString()+"");

                onSetProcessOutput();
                Set_Process_Output_UI();


            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }


    @Override
    public void onSetProcessInput() {

        try {
            if (getInputPin(input1_Object_ID) != null) {
                // The empty string is passed as getData's default. The raw object is kept so
                // process() can branch on its type.
                Input = getData(getInputPin(input1_Object_ID), "", Object.class);
            }

        } catch (Exception e) {
        }

    }

    @Override
    protected void onSetProcessOutput() {

        // Publishes the parsed object under the output pin ID so downstream modules read the new
        // value.
        updateValueInDataMap(output1_String_ID, Output_Json);

    }

    public void Set_Process_Output_UI() {
    }



}
