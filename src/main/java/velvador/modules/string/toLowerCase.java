/*
 * Converts its string input to lower case each time the input trigger fires, then fires the output
 * trigger. process runs onSetProcessInput, computes output, runs onSetProcessOutput and calls
 * triggerNext, in that order. There is no exception handling, so a null input throws before the
 * output hook or the next trigger is reached.
 */
package velvador.modules.string;

import android.content.Context;

import com.nio.xcore.Module;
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
import com.nio.xcore.tools.ToolsCategory;

@NioPackage(name = "Module.String.Function.ToLowerCase",
        version = 1.0f,
        date = "2017",
        OldVersionNames = {"toLowerCase"})
@NioTools(Category = ToolsCategory.String,
        IconResource = "tools_icon_string_tolowercase_64",
        ToolsName = "Tools.Module.String.Function.ToLowerCase.Name")
@Voice(Matched = "to Lower Case")
public class toLowerCase extends Module {
    static final ModuleModel model = ModuleModel.MODULE;
    static final int ICON = R.drawable.tools_icon_string_tolowercase_64;
    static final int NAME = R.string.Tools_Module_String_Function_ToLowerCase_Name;
    static final int TRIGGER_OUT = 200;

    // Location 2 places the trigger after the single input pin at Location 1.
    @InputTrigger(ID = 100, Location = 2, Label = "TRIGGER_IN", POSITION = Position.LEFT)
    char trig_in;

    @OutputTrigger(ID = TRIGGER_OUT, Location = 2, Label = "TRIGGER_OUT", POSITION = Position.RIGHT)
    char trig_out;

    @InputPin(ID = 1, Location = 1, TAG = PortType.STRING, Label = "auto", POSITION = Position.LEFT, PackingType = PackingType.SINGLE, CLASS = String.class)
    String input_string_1 = "";

    @OutputPin(ID = 1, Location = 1, TAG = PortType.STRING, Label = "auto", POSITION = Position.RIGHT, PackingType = PackingType.SINGLE, CLASS = String.class)
    String output = "";
    String defult_value = "";

    public toLowerCase(Context ctx, ClassItem ci) {
        super(ctx, model, ci);
    }

    @Override
    protected void process(int TriggerID) {
        onSetProcessInput();
        // The no-argument toLowerCase follows the device's default locale, so results can differ
        // by region: under a Turkish locale "TITLE" becomes "tıtle" with a dotless i rather than
        // "title". The length can change for some characters, so positions taken from the input
        // may not line up with the output.
        output = input_string_1.toLowerCase();
        onSetProcessOutput();
        triggerNext();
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
