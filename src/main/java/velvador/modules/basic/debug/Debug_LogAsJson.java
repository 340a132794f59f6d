/*
 * Debug tool module that serializes a JSON object input with Gson and writes the text to
 * DebugHelper's JSON log under a user-set tag. process runs the input hook, skips the run when no
 * object is present, and otherwise builds the JSON string. The persisted tag setting also becomes
 * the module label on creation and on settings confirm. The DEBUG model is handed to the base
 * Module in the constructor.
 */
package velvador.modules.basic.debug;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.nio.xcore.annotation.AutoTriggerOnInputDataChange;
import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.SettingValue;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.ide.OnlyInIDE;
import com.nio.xcore.annotation.pin.InputPin;
import com.nio.xcore.annotation.ui.UI_Mini_TextInput;
import com.nio.xcore.debug.DebugHelper;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.ix.ixSetting;
import com.nio.xcore.tools.ToolsCategory;

import velvador.modules.basic.R;

@Voice(Matched = "log string")
//Set ID for every Module, Important!
@NioPackage(name = "Module.Debug.Log.Json",
        version = 1.0f, date = "2018")

@NioTools(ToolsName = "Log Json",
        Category = ToolsCategory.Debug,
        IconResource = "ic_icon_debug_code")

@OnlyInIDE
@AutoTriggerOnInputDataChange


public class Debug_LogAsJson extends com.nio.xcore.Module implements ixSetting {
    /**
     * Passed to the base constructor, so every instance is created with the DEBUG model.
     */
    static final ModuleModel model = ModuleModel.DEBUG;
    static final int ICON = R.drawable.ic_icon_debug_code;

    //Input
    static final int input1_Object_ID = 1;
    /**
     * Left pin 1, typed as a JSON port carrying a Gson JsonObject. It is null until an object
     * arrives.
     */
    @InputPin(
            ID = input1_Object_ID,
            POSITION = Position.LEFT,
            Location = 1,
            TAG = PortType.JSON,
            CLASS = JsonObject.class,
            PackingType = PackingType.SINGLE,
            Label = "Input")
    JsonObject inputValue;
    /**
     * Persisted under the settings key "tag". It is used as the log tag and as the module label.
     */
    @SettingValue(key = "tag")
    @UI_Mini_TextInput(Title = "Tag", Pos = 1,Hint ="Set tag for log")
    String Tag = "tag";

    public Debug_LogAsJson(Context context, ClassItem item) {
        super(context, model, item);
        setRingColor(0xFF8BC34A);
    }

    @Override
    public void onModuleCreated() {
        super.onModuleCreated();
        // Done after super so the label shows the saved Tag, or "tag" by default.
        setLabel(Tag);
    }

    @Override
    protected void process(int queue) {
        // Runs before the null check so the input step has already run when inputValue is tested.
        onSetProcessInput();
        // Gson would turn null into the text "null". Returning early means no entry at all is
        // logged when no object has arrived.
        if (inputValue == null) return;
        // A new Gson with default settings is built on every run, so the output is compact JSON
        // without pretty-printing.
        Gson serializer = new Gson();
        DebugHelper.LogJsonNormal(this, Tag , serializer.toJson(inputValue));
    }

    @Override
    public void onSetProcessInput() {
        super.onSetProcessInput();
    }

    @Override
    protected void onSetProcessOutput() {
        super.onSetProcessOutput();
    }

    @Override
    public void onInitializeSettingUI(View LayoutCustom, LinearLayout viewGroup, boolean Setting_or_Input) {

    }

    @Override
    public void onSettingActionConfirm() {
        // Re-syncs the label with a Tag the user may have changed.
        setLabel(Tag);
    }

    @Override
    public void onSettingActionCancel() {

    }

    @Override
    public void onSettingActionHelp() {

    }
}
