/*
 * Turns any incoming object into readable text and publishes it on a string output. The
 * constructor registers input pin 1 and output pin 2 together with their connectors. process then
 * reads the input through onSetProcessInput, formats it with the recursive OBJECT_to_STRING and
 * writes the text into the data map under ID 2. Lists and maps are rendered entry by entry,
 * recursing into each element.
 */
package velvador.modules.converter;

import android.content.Context;
import android.os.AsyncTask;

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
import com.nio.xcore.types.DataTypes.ErrorPack;

import java.io.UnsupportedEncodingException;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;

@NioTools(
        ToolsName = "Tools.Module.Converter.String.Name",
        Category = ToolsCategory.DataConverter,
        IconResource = "tools_icon_tostring_64")
@NioPackage(
        name = "Module.Converter.String",
        version = 1f,
        date = "2017",
        OldVersionNames = "TO_STRING")
@Voice(Matched = {"To String"})

public class TO_STRING extends com.nio.xcore.Module {
    final static int ICON = R.drawable.tools_icon_tostring_64;
    final static int NAME = R.string.Tools_Module_Converter_String_Name;
    static final ModuleModel model = ModuleModel.DATA_CONVERTER;


    // These pin IDs are shared by init_PINs, onSetProcessInput and onSetProcessOutput, and the
    // connector entries refer to the same numbers.
    int input1_Object_ID = 1;
    int output1_String_ID = 2;
    String Output_String = "";
    Object Input = new Object();



    public TO_STRING(Context context, ClassItem mInfo) {
        super(context, model, mInfo);
        init_PINs();
    }
    // Registers both pins, then one connector per pin, each tied to its pin by ID: the object
    // input on the left and the string output on the right, both at slot 1.
    protected void init_PINs() {
        super.addInputPin(input1_Object_ID, new Pin(Input, null));

        super.addOutputPin(output1_String_ID, new Pin(Output_String, null));


        LinkedBlockingQueue<Connector> connectors = new LinkedBlockingQueue<>();
        ConnectorPosition connectorPosition1 = new ConnectorPosition(Position.LEFT, 1);
        connectors.add(new Connector(PortType.OBJECT, connectorPosition1, PinDirection.Input, input1_Object_ID));

        ConnectorPosition connectorPosition2 = new ConnectorPosition(Position.RIGHT, 1);
        connectors.add(new Connector(PortType.STRING, connectorPosition2, PinDirection.Output, output1_String_ID));

        super.setConnectors(connectors);
    }


    private class PROCESS extends AsyncTask<Object, String, Object> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Object doInBackground(Object... arg) {

            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            onSetProcessOutput();
            Set_Process_Output_UI();
            triggerNext();
        }


        @Override
        protected void onProgressUpdate(String... text) {

        }
    }


    // pArrivalPinId is not consulted. A null Input skips formatting, and any exception from
    // formatting leaves Output_String and the data map as they were.
    @Override
    protected void process(int pArrivalPinId) {
        onSetProcessInput();
        if (Input != null) {
            try {
                Output_String = OBJECT_to_STRING(Input);
                onSetProcessOutput();
                Set_Process_Output_UI();
            } catch (Exception e) {
            }

        }
    }


    public void Set_Process_Output_UI() {

    }


    // Builds the text by runtime type, testing the types in order. Only ArrayList is expanded, so
    // other List types fall through to toString. A null obj reaches obj.toString() and throws
    // NullPointerException, and null list items or map values throw the same way from inside the
    // recursion.
    public String OBJECT_to_STRING(Object obj) {
        String result = "";
        if (obj instanceof Integer) {
            result += "" + ((Integer) obj).intValue();
        } else if (obj instanceof ErrorPack) {
            ErrorPack errorPack = (ErrorPack) obj;
            result += "" + errorPack.toString();
        } else if (obj instanceof JsonElement) {
            JsonElement js = (JsonElement) obj;
            result += "" + js.toString();
        } else if (obj instanceof Float) {
            // Floats and doubles use Java's default formatting, so 1.5f gives "1.5".
            result += "" + ((Float) obj).floatValue();
        } else if (obj instanceof Double) {
            result += "" + ((Double) obj).doubleValue();
        } else if (obj instanceof Boolean) {
            result += "" + (Boolean) obj;
        } else if (obj instanceof Long) {
            result += "" + ((Long) obj).longValue();
        } else if (obj instanceof char[]) {
            result += String.valueOf((char[]) obj);
        } else if (obj instanceof byte[]) {
            byte[] bytes = (byte[]) obj;
            try {
                // The bytes are decoded as UTF-8 and trimmed, so the bytes of " hi " become "hi".
                result += new String(bytes, "UTF-8").trim();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                result = "";
            }
        } else if (obj instanceof ArrayList) {
            // Each element becomes "[index]text;" plus a newline, so a list of 5 and true gives
            // "[0]5;\n[1]true;\n", and nested lists recurse in place.
            ArrayList list = (ArrayList) obj;
            int i = 0;
            Iterator it = list.iterator();
            while (it.hasNext()) {
                Object item = it.next();
                result = result + "[" + i++ + "]" + OBJECT_to_STRING(item) + ";\n";
            }
        } else if (obj instanceof Map) {
            // Keys are appended with their own toString while values recurse. A map a=1.5 gives
            // "{key}:a    {value}:1.5" and a newline, and entries follow the map's iteration
            // order.
            Map map = (Map) obj;
            Set set = map.entrySet();
            Iterator it = set.iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                Object key = entry.getKey();
                Object value = entry.getValue();
                result = result + "{key}:" + key + "    {value}:" + OBJECT_to_STRING(value) + "\n";
            }
        } else if (obj instanceof ErrorPack) {
            ErrorPack errorPack = (ErrorPack) obj;
            result += "Error:" + errorPack.getError() + " | " + "Code:" + errorPack.getErrorCode() + " | "
                    + "Message:" + errorPack.getErrorMessage() + " | " + "Time:" + new Date(errorPack.getErrorTime());
        } else {
            result += obj.toString();
        }
        return result;
    }


    // Reads pin 1 through getData with an empty-string default and Object.class. If the pin is
    // absent or getData throws, Input keeps its previous value.
    @Override
    public void onSetProcessInput() {
        try {
            if (getInputPin(input1_Object_ID) != null) {
                Input = getData(getInputPin(input1_Object_ID), "", Object.class);
            }
        } catch (Exception e) {
        }
    }

    // Publishes the last formatted text under output ID 2.
    @Override
    protected void onSetProcessOutput() {
        updateValueInDataMap(output1_String_ID, Output_String);
    }


}
