/*
 * Converts whatever arrives on its single object input pin to a boolean and publishes it on its
 * output pin. The constructor registers the pins and their connectors. Each process() call reads
 * the input into Input, picks a rule by runtime type, stores the result in Output_Float and writes
 * it to the data map.
 */
package velvador.modules.converter;

import android.content.Context;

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

import java.util.concurrent.LinkedBlockingQueue;

@NioPackage(name = "Module.Converter.Boolean", date = "2017", version = 1.0f, OldVersionNames = "TO_BOOLEAN")
@NioTools(IconResource = "ic_icon_logic_converter_to_boolean", ToolsName = "Tools.Module.Converter.Boolean.Name", Category = ToolsCategory.DataConverter)
@Voice(Matched = "To boolean")

public class TO_BOOLEAN extends com.nio.xcore.Module {


    static final ModuleModel model = ModuleModel.DATA_CONVERTER;

    static final int ICON = R.drawable.ic_icon_logic_converter_to_boolean;
    static final int NAME = R.string.Tools_Module_Converter_Boolean_Name;

    /**
     * These pin IDs are shared by the pin registration, the connectors and the data-map calls, and
     * must match across all three for the wiring to work.
     */
    int input1_Object_ID = 1;
    int output1_Float_ID = 2;


    /**
     * Holds the last result. Its starting value, false, is also the value the output pin is
     * registered with.
     */
    Boolean Output_Float = false;
    Object Input = new Object();


    public TO_BOOLEAN(Context HM, ClassItem ClassItem) {
        super(HM, model , ClassItem);
        init_PINs();
    }

    /**
     * Each connector ties a pin ID to a side and a slot: the input takes any object at left slot
     * 1, and the output is typed boolean at right slot 1.
     */
    protected void init_PINs() {
        addInputPin(input1_Object_ID, new Pin(Input , null));
        addOutputPin(output1_Float_ID, new Pin(Output_Float, null));

        LinkedBlockingQueue<Connector> connectors = new LinkedBlockingQueue<>();

        ConnectorPosition connectorPositionInput1 = new ConnectorPosition(Position.LEFT, 1);
        connectors.add(new Connector(PortType.OBJECT, connectorPositionInput1, PinDirection.Input, input1_Object_ID));

        ConnectorPosition connectorPositionOutput1 = new ConnectorPosition(Position.RIGHT, 1);
        connectors.add(new Connector(PortType.BOOLEAN, connectorPositionOutput1, PinDirection.Output, output1_Float_ID));

        setConnectors(connectors);
    }

    @Override
    protected void process(int UID_TRIGGER_MASTER) {

        onSetProcessInput();

        // A null input leaves the previous result in the data map untouched.
        if (Input != null) {

            try {

                // Numbers are true only when strictly positive: 3 gives true, while 0 and -2 give
                // false. A Double such as 0.4 is narrowed to 0.4f and gives true.
                if (Input instanceof Integer) {
                    Output_Float = (int) Input > 0;
                } else if (Input instanceof Float) {
                    Output_Float = (Float) Input > 0;
                } else if (Input instanceof Double) {
                    Output_Float = ((Double) Input).floatValue() > 0;
                } else if (Input instanceof Long) {
                    Output_Float = (Long) Input > 0;
                } else if (Input instanceof String) {
                    try {
                        // Only "true" in any letter case gives true; "yes", "1" and "" all give
                        // false.
                        Output_Float = Boolean.parseBoolean((String) Input);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Output_Float = false;
                    }
                } else if (Input instanceof Boolean) {
                    Output_Float = (Boolean) Input;
                }else{
                    // Any other type, such as a Short or a list, gives false.
                    Output_Float = false;
                }
                onSetProcessOutput();
            } catch (Exception e) {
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

        // Publishes the result under the output pin ID so downstream modules can read it.
        updateValueInDataMap(output1_Float_ID, Output_Float);

    }


}
