/*
 * Converts whatever arrives on its single object input into a number-tagged output inside a module
 * graph. process refreshes input_value, picks a conversion by the runtime type of the value,
 * stores it in output_value and then pushes the outputs. A null input, or a conversion that
 * throws, leaves output_value and the output pin untouched, because the push only happens at the
 * end of the try block.
 */
package velvador.modules.converter;

import android.content.Context;

import com.google.gson.JsonElement;
import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.linkpins.LinkedAutoExternalPath;
import com.nio.xcore.annotation.linkpins.LinkedToInputPin;
import com.nio.xcore.annotation.pin.InputPin;
import com.nio.xcore.annotation.pin.OutputPin;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.tools.ToolsCategory;

import java.util.List;

@NioTools(
        Category = ToolsCategory.DataConverter,
        ToolsName = "Tools.Module.Converter.Number.Name",
        IconResource = "tools_icon_to_number_64")
@NioPackage(
        name = "Module.Converter.Number",
        version = 1f,
        date = "2017",
        OldVersionNames = "TO_NUMBER"
)
@Voice(Matched = {"to number"})

public class TO_NUMBER extends com.nio.xcore.Module {
    static final ModuleModel model = ModuleModel.DATA_CONVERTER;
    final static int ICON = R.drawable.tools_icon_to_number_64;
    final static int NAME = R.string.Tools_Module_Converter_Number_Name;


    public TO_NUMBER(Context context, ClassItem cClassItem) {
        super(context, model, cClassItem);
    }

    @LinkedAutoExternalPath(LinkPackingType = true, LinkTag = true)
    @InputPin(Location = 1, CLASS = Object.class, ID = 1, Label = "auto", POSITION = Position.LEFT
            , PackingType = PackingType.SINGLE, TAG = PortType.OBJECT)
    Object input_value = null;

    // The output is linked to input pin 1 for packing type but not for tag, so its tag stays
    // NUMBER whatever the input's tag is.
    @LinkedToInputPin(MasterPinID = 1, LinkPackingType = true, LinkTag = false)
    @OutputPin(Location = 1, CLASS = Object.class, ID = 1, Label = "auto", POSITION = Position.RIGHT
            , PackingType = PackingType.SINGLE, TAG = PortType.NUMBER)
    Object output_value = null;


    // pArrivalPinId is not consulted, so every arrival runs the same conversion.
    @Override
    protected void process(int pArrivalPinId) {
        onSetProcessInput();
        if (input_value != null) {

            try {

                // Number is tested first, so an Integer 7 passes through as the same Integer
                // rather than becoming 7.0.
                if (input_value instanceof Number) {

                    output_value = (Number) input_value;

                } else if (input_value instanceof Boolean) {

                    // true maps to 1 and false to 0.
                    output_value = (Boolean) input_value ? 1 : 0;


                } else if (input_value instanceof String) {

                    // Parses decimal text, so "3.5" gives 3.5, while text such as "abc" throws and
                    // the catch skips the output push.
                    output_value = Double.parseDouble((String) input_value);


                } else if (input_value instanceof List) {

                    output_value = (List<Object>) input_value;

                } else if (input_value instanceof JsonElement) {

                    // Gson throws when the element cannot be read as a number, and that also skips
                    // the push.
                    output_value = ((JsonElement) input_value).getAsNumber();

                } else {
                    // Any other type, for example a Character, yields 0.
                    output_value = 0;
                }


                onSetProcessOutput();

            } catch (Exception e) {
            }

        }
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
