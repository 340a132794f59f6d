/*
 * Cuts a substring out of its string input, from a start index for a given length, each time the
 * input trigger fires, then fires the output trigger. process fills the inputs through
 * onSetProcessInput, computes output, publishes it through onSetProcessOutput and calls
 * triggerNext, in that order. Any out-of-range request yields an empty string instead of stopping
 * the chain. Of the ixLifeCycle hooks, only onStop does work: it returns the two numeric inputs to
 * 0.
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
import com.nio.xcore.module.ix.ixLifeCycle;
import com.nio.xcore.tools.ToolsCategory;

@NioPackage(name = "Module.String.Function.SubString",
        version = 1.0f,
        date = "2017",
        OldVersionNames = {"String_Subset"})
@NioTools(Category = ToolsCategory.String,
        IconResource = "tools_icon_string_subset_64",
        ToolsName = "Tools.Module.String.Function.SubString.Name")
@Voice(Matched = {"string Subset","string Sub set"})

public class String_Subset extends Module implements ixLifeCycle {
   static final ModuleModel model = ModuleModel.MODULE;
    static final int ICON = R.drawable.tools_icon_string_subset_64;
    static final int NAME = R.string.Tools_Module_String_Function_SubString_Name;
    static final int TRIGGER_OUT = 200;

    @InputTrigger(ID = 100, Location = 4, Label = "TRIGGER_IN", POSITION = Position.LEFT)
    char trig_in;

    @OutputTrigger(ID = TRIGGER_OUT, Location = 2, Label = "TRIGGER_OUT", POSITION = Position.RIGHT)
    char trig_out;

    @InputPin(ID = 1, Location = 1, TAG = PortType.STRING, Label = "auto", POSITION = Position.LEFT, PackingType = PackingType.SINGLE, CLASS = String.class)
    String input_string_1 = "";

    // Any Number subtype is accepted, and intValue truncates it, so a start of 1.7 is used as 1.
    @InputPin(ID = 2, Location = 2, TAG = PortType.NUMBER, Label = "auto", POSITION = Position.LEFT, PackingType = PackingType.SINGLE, CLASS = Number.class)
    Number input_start_index = 0;

    @InputPin(ID = 3, Location = 3, TAG = PortType.NUMBER, Label = "auto", POSITION = Position.LEFT, PackingType = PackingType.SINGLE, CLASS = Number.class)
    Number input_length = 0;

    @OutputPin(ID = 1, Location = 1, TAG = PortType.STRING, Label = "auto", POSITION = Position.RIGHT, PackingType = PackingType.SINGLE, CLASS = String.class)
    String output = "";

    public String_Subset(Context ctx, ClassItem ci) {
        super(ctx, model, ci);
    }

    @Override
    protected void process(int TriggerID) {
        onSetProcessInput();
        try {
            // a length of 0 or less takes everything from the start index on
            if(input_length.intValue() > 0) {
                // The end index is start plus length: "hello" from 1 for 3 becomes substring(1,
                // 4), which is "ell". A start below 0, an end past the length, or a sum that
                // overflows int makes substring throw, and control goes to the catch.
                output = input_string_1.substring(input_start_index.intValue(),input_start_index.intValue() + input_length.intValue());
            } else {
                // Takes the rest of the string: "hello" from 2 gives "llo", and a start equal to
                // the length gives "".
                output = input_string_1.substring(input_start_index.intValue());
            }
        } catch (Exception e) {
            // Also catches a null source string, so each run assigns output and never passes on
            // the previous result.
            output = "";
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

    @Override
    public void onStop() {
        // Only the index and length are reset; the source string keeps its last value across a
        // stop.
        input_start_index = 0;
        input_length = 0;
    }

    @Override
    public void onPrePlay() {
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onPlay() {

    }
}
