/*
 * Turns a string or a Gson JSON element arriving on its object input into UTF-8 bytes for its
 * byte-array output. process() reads the input and converts it with OBJECT_to_ByteArray. It then
 * writes the result to the data map and calls the empty Set_Process_Output_UI hook. The nested
 * AsyncTask, when run, republishes the output and fires the next module.
 */
package velvador.modules.converter;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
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

@NioPackage(name = "Module.Converter.ByteArray", date = "2017", version = 1.0f, OldVersionNames = "TO_BYTE_ARRAY")
@NioTools(IconResource = "tools_icon_tobytearray_64", ToolsName = "Tools.Module.Converter.ByteArray.Name", Category = ToolsCategory.DataConverter)
@Voice(Matched = "to byte array")
public class TO_ByteArray extends com.nio.xcore.Module {

    static final ModuleModel model = ModuleModel.DATA_CONVERTER;

    static final int ICON = R.drawable.tools_icon_tobytearray_64;
    static final int NAME = R.string.Tools_Module_Converter_ByteArray_Name;

    int input1_Object_ID = 1;

    int output1_String_ID = 2;

    /**
     * Null until the first conversion, so the output pin is registered with null.
     */
    byte[] Output_String;
    Object Input = new Object();


    public TO_ByteArray(Context HM, ClassItem ClassItem) {
        super(HM, model , ClassItem);
        init_PINs();
    }

    protected void init_PINs() {
        addInputPin(input1_Object_ID, new Pin(Input , null));
        addOutputPin(output1_String_ID, new Pin(Output_String, null));

        LinkedBlockingQueue<Connector> connectors = new LinkedBlockingQueue<>();

        ConnectorPosition connectorPositionInput1 = new ConnectorPosition(Position.LEFT, 1);
        connectors.add(new Connector(PortType.OBJECT, connectorPositionInput1, PinDirection.Input, input1_Object_ID));

        ConnectorPosition connectorPositionOutput1 = new ConnectorPosition(Position.RIGHT, 1);
        connectors.add(new Connector(PortType.BYTE_ARRAY, connectorPositionOutput1, PinDirection.Output, output1_String_ID));

        setConnectors(connectors);

    }

    @Override
    protected void process(int UID_TRIGGER_MASTER) {
        onSetProcessInput();
        // A null input skips the update, so the data map keeps the last bytes.
        if (Input != null) {

            try {
                Output_String = OBJECT_to_ByteArray(Input);
                onSetProcessOutput();
                Set_Process_Output_UI();
            } catch (Exception e) {
            }

        }

    }


    /**
     * Starts from an empty array, so any other input type, e.g. an Integer, yields zero bytes
     * rather than null.
     */
    public byte[] OBJECT_to_ByteArray(Object Input) {

        byte[] result = new byte[0];

        if (Input instanceof String) {

            try {
                // UTF-8 uses one to four bytes per character, so "hé" becomes three bytes.
                result = ((String) Input).getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }else if(Input instanceof JsonElement){

            try {

                // The element is first serialized to compact JSON text, so {"a":1} becomes the
                // seven bytes of that text.
                Gson gson = new Gson();
                String json = gson.toJson((JsonElement) Input);
                result = json.getBytes("UTF-8");

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }


        }

        return result;
    }

    @Override
    public void onSetProcessInput() {

        try {
            if (getInputPin(input1_Object_ID) != null) {
                // The empty string is passed as getData's default. The raw object is kept so
                // OBJECT_to_ByteArray can branch on its type.
                Input = getData(getInputPin(input1_Object_ID), "", Object.class);
            }

        } catch (Exception e) {
        }

    }

    @Override
    protected void onSetProcessOutput() {

        // Publishes the bytes under the output pin ID; before any conversion this value is null.
        updateValueInDataMap(output1_String_ID, Output_String);

    }

    public void Set_Process_Output_UI() {
    }


    /**
     * The background step returns null, so a run of this task only republishes the current
     * Output_String and fires the next module.
     */
    private class PROCESS extends AsyncTask<Object, String, Object> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Object doInBackground(Object... params) {


            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
        }

        @Override
        protected void onPostExecute(Object response__) {

            // Runs on the main thread. The data map is updated before triggerNext so downstream
            // modules read the new bytes when they fire.
            onSetProcessOutput();
            Set_Process_Output_UI();
            triggerNext();

        }
    }

}
