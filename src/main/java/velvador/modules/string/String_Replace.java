/*
 * Replaces every occurrence of one string input with another each time the input trigger fires,
 * then fires the output trigger. process runs onSetProcessInput, computes output from the three
 * string fields, runs onSetProcessOutput and calls triggerNext, in that order, so output is
 * assigned only between the two hooks. A replace that throws does not stop the chain: the source
 * string is passed on unchanged.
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

/**
 * Module to replace target string with new replacement string
 */
@NioPackage(name = "Module.String.Function.Replace",
        version = 1.0f,
        date = "2017",
        OldVersionNames = {"String_Replace"})
@NioTools(Category = ToolsCategory.String,
        IconResource = "tools_icon_string_replace_64",
        ToolsName = "Tools.Module.String.Function.Replace.Name")
@Voice(Matched = "string Replace")
public class String_Replace extends Module {
    static final ModuleModel model = ModuleModel.MODULE;
    static final int ICON = R.drawable.tools_icon_string_replace_64;
    static final int NAME = R.string.Tools_Module_String_Function_Replace_Name;
    // Used as the ID in the output trigger annotation below, so the declared ID and this constant
    // cannot drift apart.
    static final int TRIGGER_OUT = 200;

    // Location 4 follows the three input pins, which take Locations 1 to 3.
    @InputTrigger(ID = 100, Location = 4, Label = "TRIGGER_IN", POSITION = Position.LEFT)
    char trig_in;

    @OutputTrigger(ID = TRIGGER_OUT, Location = 2, Label = "TRIGGER_OUT", POSITION = Position.RIGHT)
    char trig_out;

    @InputPin(ID = 1, Location = 1, TAG = PortType.STRING, Label = "auto", POSITION = Position.LEFT, PackingType = PackingType.SINGLE, CLASS = String.class)
    String input_string = "";

    @InputPin(ID = 2, Location = 2, TAG = PortType.STRING, Label = "auto", POSITION = Position.LEFT, PackingType = PackingType.SINGLE, CLASS = String.class)
    String input_target = "";

    @InputPin(ID = 3, Location = 3, TAG = PortType.STRING, Label = "auto", POSITION = Position.LEFT, PackingType = PackingType.SINGLE, CLASS = String.class)
    String input_replace = "";

    @OutputPin(ID = 1, Location = 1, TAG = PortType.STRING, Label = "auto", POSITION = Position.RIGHT, PackingType = PackingType.SINGLE, CLASS = String.class)
    String output = "";


    public String_Replace(Context ctx, ClassItem ci) {
        super(ctx, model, ci);
    }

    @Override
    protected void process(int TriggerID) {
        onSetProcessInput();
        try {
            // All non-overlapping matches are replaced from left to right: "a-b-c" with target "-"
            // and replacement "+" gives "a+b+c", and "aaa" with target "aa" gives "ba". An empty
            // target matches before each character and at the end, so "ab" with "" and "-" gives
            // "-a-b-".
            output = input_string.replace(input_target,input_replace);
        } catch (Exception e) {
            output = input_string;
        }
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
