/*
 * Formats a number from its input pin as a lowercase hexadecimal string on its output pin.
 * process() reads the input and converts it, then writes the string to the data map and calls the
 * empty UI hook.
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

@NioPackage(name = "Module.Converter.Hex", date = "2017", version = 1.0f, OldVersionNames = "TO_HEX")
@NioTools(IconResource = "tools_icon_tohex_64", ToolsName = "Tools.Module.Converter.Hex.Name", Category = ToolsCategory.DataConverter)
@Voice(Matched = "TO HEX")

public class TO_HEX extends com.nio.xcore.Module {


    static final ModuleModel model = ModuleModel.DATA_CONVERTER;

    static final int ICON = R.drawable.tools_icon_tohex_64;
    static final int NAME = R.string.Tools_Module_Converter_Hex_Name;

    int input1_Integer_ID = 1;

    int output1_String_ID = 2;


    /**
     * The initial value carries a 0x prefix, but converted values do not.
     */
    String Output_String = "0x00";
    Number Input = 0;


    public TO_HEX(Context HM, ClassItem ClassItem) {
        super(HM, model , ClassItem);
        init_PINs();
    }

    protected void init_PINs() {
        addInputPin(input1_Integer_ID, new Pin(Input , null));
        addOutputPin(output1_String_ID, new Pin(Output_String, null));

        LinkedBlockingQueue<Connector> connectors = new LinkedBlockingQueue<>();

        ConnectorPosition connectorPositionInput1 = new ConnectorPosition(Position.LEFT, 1);
        connectors.add(new Connector(PortType.NUMBER, connectorPositionInput1, PinDirection.Input, input1_Integer_ID));

        ConnectorPosition connectorPositionOutput1 = new ConnectorPosition(Position.RIGHT, 1);
        connectors.add(new Connector(PortType.STRING, connectorPositionOutput1, PinDirection.Output, output1_String_ID));

        setConnectors(connectors);

    }

    @Override
    protected void process(int UID_TRIGGER_MASTER) {
        onSetProcessInput();
        // A null read skips the update, and the output keeps its previous string.
        if(Input != null){

            try {

                // Fractions are truncated and the value is taken as a 32-bit int: 255 gives "ff",
                // 10.7 gives "a", and -1 gives "ffffffff" in two's complement. A Long beyond int
                // range keeps only its low 32 bits.
                Output_String = Integer.toHexString(Input.intValue());

                onSetProcessOutput();
                Set_Process_Output_UI();
            } catch (Exception e) {
            }


        }

    }


    @Override
    public void onSetProcessInput() {

        try {
            if (getInputPin(input1_Integer_ID) != null) {
                // 0 is passed as getData's default for an input pin with no data.
                Input = (Number) getData(getInputPin(input1_Integer_ID), 0, Number.class) ;
            }

        } catch (Exception e) {
        }

    }

    @Override
    protected void onSetProcessOutput() {

        updateValueInDataMap(output1_String_ID, Output_String) ;

    }

    public void Set_Process_Output_UI() {
    }



}
