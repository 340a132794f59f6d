/*
 * Empties the list arriving on its Array input, in place, each time its trigger fires. There is no
 * output pin and process never calls triggerNext, so a flow ends at this module. Because clear()
 * acts on the list object itself, any module holding that same list instance sees it empty, if the
 * input step hands over the instance rather than a copy.
 */
package velvador.modules.basic.array;

import android.content.Context;

import com.nio.xcore.Module;
import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.help.HelpClass;
import com.nio.xcore.annotation.linkpins.LinkedAutoExternalPath;
import com.nio.xcore.annotation.pin.InputPin;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.ix.ixLifeCycle;
import com.nio.xcore.tools.ToolsCategory;

import java.util.ArrayList;
import java.util.List;

import velvador.modules.basic.R;

@Voice(Matched = {"clear array"})

@NioPackage(date = "2018",
        name = "Module.Array.Clear",
        version = 1f)

@NioTools(
        Category = ToolsCategory.Basic,
        IconResource = "tools_icon_array_clear",
        ToolsName = "Tools.Module.Array.Clear.Name")


@HelpClass

public class Array_Clear extends Module implements ixLifeCycle {
    static final ModuleModel model = ModuleModel.MODULE;
    static final int ICON = R.drawable.tools_icon_array_clear;
    static final int TITLE = R.string.Tools_Module_Array_Clear_Name;

    //..............................................................................................

    //..............................................................................................

    @InputTrigger(ID = TRIGGER_IN, Label = "TRIGGER_IN", POSITION = Position.LEFT, Location = 2)
    char trig_in;

    //..............................................................................................

    static final int TRIGGER_IN = 100;

    //..............................................................................................

    @LinkedAutoExternalPath(LinkTag = true, LinkPackingType = false)
    @InputPin(CLASS = List.class, ID = 1, Label = "Array", Location = 1, POSITION = Position.LEFT, PackingType = PackingType.ARRAY, TAG = PortType.OBJECT)
    ArrayList<Object> input_array_1 = new ArrayList<>();

    //==============================================================================================

    public Array_Clear(Context context, ClassItem classItem) {
        super(context, model, classItem);
    }

    //..............................................................................................
    @Override
    public void onPause() {

    }

    // The lifecycle callbacks are empty, and no state is kept between runs apart from the input
    // field.
    @Override
    public void onPlay() {

    }

    @Override
    public void onPrePlay() {

    }

    @Override
    public void onStop() {

    }


    //..............................................................................................


    @Override
    protected void process(int i) {
        // Inputs are read first so that input_array_1 refers to the list currently on the pin.
        onSetProcessInput();

        // A null input means no list arrived, so there is nothing to clear and no exception is
        // thrown.
        if (input_array_1 != null) input_array_1.clear();


    }

    @Override
    public void onSetProcessInput() {
        AUTO_INPUT_FROM_ANNOTATION();
    }


    // Delegates to the base class's annotation-driven output step; this class declares no output
    // pins.
    @Override
    protected void onSetProcessOutput() {
        AUTO_OUTPUT_FROM_ANNOTATION();
    }

    //==============================================================================================

}
