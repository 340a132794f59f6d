/*
 * Wraps the one item on its input in a new one-element list, sends that list on the array output
 * and fires the next trigger. The linking annotations tie the output pin's tag to the input item
 * pin, so the list carries the same tag as the item fed in. DataType and mPackingType are saved
 * settings with defaults OBJECT and ARRAY; the settings callbacks leave them unchanged.
 */
package velvador.modules.basic.array;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.nio.xcore.Module;
import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.SettingValue;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.linkpins.LinkedAutoExternalPath;
import com.nio.xcore.annotation.linkpins.LinkedToInputPin;
import com.nio.xcore.annotation.pin.InputPin;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.annotation.pin.OutputPin;
import com.nio.xcore.annotation.pin.OutputTrigger;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.connector.tags.PortTypeInterface;
import com.nio.xcore.module.ix.ixSetting;
import com.nio.xcore.tools.ToolsCategory;

import java.util.ArrayList;

import velvador.modules.basic.R;

@Voice(Matched = {"array build",
        "build array",
        "array builder"
})

@NioPackage(OldVersionNames = {"Array_Builder"},
        version = 1,
        name = "Module.Array.Builder",
        date = "2017")


@NioTools(Category = ToolsCategory.Basic,
        IconResource = "tools_icon_array_builder_64",
        ToolsName = "Tools.Module.Array.Builder.Name")

public class Array_Builder extends Module implements ixSetting {

    final static ModuleModel model = ModuleModel.MODULE;
    final static int ICON = R.drawable.tools_icon_array_builder_64;
    final static int TITLE = R.string.Tools_Module_Array_Builder_Name;

    //..............................................................................................
    final static int TRIGGER_IN = 100;
    // TRIGGER_IN and TRIGGER_NEXT are the trigger pin IDs that the trig_in and trig_out
    // annotations refer to.
    final static int TRIGGER_NEXT = 200;
    final static int INPUT_ITEM_ID = 1;
    final static int OUTPUT_ARRAY_ID = 1;

    //..............................................................................................

    @SettingValue(key = "type")
    PortTypeInterface DataType = PortType.OBJECT;

    // Both values are stored under their keys and restored with the module.
    @SettingValue(key = "super-type")
    PackingType mPackingType = PackingType.ARRAY;


    //..............................................................................................
    @InputTrigger(ID = TRIGGER_IN, Label = "TRIGGER_IN", POSITION = Position.LEFT, Location = 2)
    char trig_in;

    @OutputTrigger(ID = TRIGGER_NEXT, Label = "TRIGGER_OUT", POSITION = Position.RIGHT, Location = 2)
    char trig_out;


    @LinkedAutoExternalPath(LinkTag = true, LinkPackingType = false)
    @InputPin(ID = INPUT_ITEM_ID,
            Label = "auto",
            POSITION = Position.LEFT,
            Location = 1,
            CLASS = Object.class,
            PackingType = PackingType.SINGLE,
            TAG = PortType.OBJECT)
    Object item_input = null;


    // MasterPinID points at the item input, so the output's tag follows that pin.
    @LinkedToInputPin(LinkTag = true,
            MasterPinID = INPUT_ITEM_ID)
    @OutputPin(ID = OUTPUT_ARRAY_ID,
            Label = "auto",
            CLASS = ArrayList.class,
            Location = 1,
            POSITION = Position.RIGHT,
            PackingType = PackingType.ARRAY,
            TAG = PortType.OBJECT)
    ArrayList<Object> output_array = new ArrayList<>();


    //==============================================================================================

    public Array_Builder(Context context, ClassItem classItem) {
        super(context, model, classItem);
    }

    //..............................................................................................

    @Override
    protected void process(int i) {
        // Inputs are read first so that item_input holds this run's value before it is wrapped.
        onSetProcessInput();

        // A fresh list is made on every run instead of clearing the old one, so a list sent out by
        // an earlier run is not changed afterwards.
        output_array = new ArrayList<>();
        // Exactly one element is added: the item "a" gives ["a"], and a null item gives [null]
        // rather than an empty list.
        output_array.add(item_input);

        // The output is set before triggerNext, so the new list is already on the pin when the
        // next module is triggered.
        onSetProcessOutput();
        triggerNext();

    }

    // Delegates to the base class's annotation-driven input step, which process relies on to
    // refresh item_input.
    @Override
    public void onSetProcessInput() {
        AUTO_INPUT_FROM_ANNOTATION();
    }

    // Delegates to the base class's annotation-driven output step, which process calls to publish
    // output_array.
    @Override
    protected void onSetProcessOutput() {
        AUTO_OUTPUT_FROM_ANNOTATION();
    }


    //=========================================================================================
    @Override
    public void onInitializeSettingUI(View contentView, LinearLayout menuMain, boolean isOnTools) {

    }

    // These settings callbacks are all empty, so confirming or cancelling changes none of this
    // module's fields.
    @Override
    public void onSettingActionCancel() {

    }

    @Override
    public void onSettingActionConfirm() {


    }

    @Override
    public void onSettingActionHelp() {

    }

    //==============================================================================================
}
