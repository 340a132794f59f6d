/*
 * Debug tool module that sends a numeric input, together with a user-chosen color, to
 * DebugHelper's number log on every process call. Two persisted settings, the tag and the color,
 * feed each log call. The tag also names the module: it is applied on creation and again when
 * settings are confirmed. process runs the input hook before reading inputValue. The module
 * declares no output pins.
 */
package velvador.modules.basic.debug;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.nio.xcore.annotation.AutoTriggerOnInputDataChange;
import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.SettingValue;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.ide.OnlyInIDE;
import com.nio.xcore.annotation.pin.InputPin;
import com.nio.xcore.annotation.ui.UI_Mini_ColorPicker_Fill;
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
@NioPackage(name = "Module.Debug.Log.Chart",
        version = 1.0f, date = "2018")

@NioTools(ToolsName = "Log chart",
        Category = ToolsCategory.Debug,
        IconResource = "ic_show_chart_black_24dp")

@OnlyInIDE
@AutoTriggerOnInputDataChange


public class Debug_LogAsChart extends com.nio.xcore.Module implements ixSetting {
    /**
     * Handed to the base constructor, so every instance is created with the DEBUG model.
     */
    static final ModuleModel model = ModuleModel.DEBUG;
    static final int ICON = R.drawable.ic_show_chart_black_24dp;

    //Input
    static final int input1_Object_ID = 1;
    /**
     * Boxed Number bound to left input pin 1. It stays null until a value is delivered, and
     * process passes it on without a null check.
     */
    @InputPin(
            ID = input1_Object_ID,
            POSITION = Position.LEFT,
            Location = 1,
            TAG = PortType.NUMBER,
            CLASS = Number.class,
            PackingType = PackingType.SINGLE,
            Label = "Input")
    Number inputValue;
    @SettingValue(key = "tag")
    @UI_Mini_TextInput(Title = "Tag", Pos = 1,Hint ="Set tag for log")
    String Tag = "tag";
    /**
     * ARGB int stored under the settings key "color". It is read on every LogNumberNormal call, so
     * a changed color applies to the entries logged after the change.
     */
    @SettingValue(key = "color")
    @UI_Mini_ColorPicker_Fill(Title = "Color", Pos = 1)
    int color = 0xFF2196F3;


    public Debug_LogAsChart(Context context, ClassItem item) {
        super(context, model, item);
        setRingColor(0xFF8BC34A);

    }

    @Override
    public void onModuleCreated() {
        super.onModuleCreated();
        // Runs after super, so the label mirrors the Tag setting, which is "tag" by default.
        setLabel(Tag);
    }

    @Override
    protected void process(int queue) {
        // Must come before the read of inputValue so the base class input step runs first.
        onSetProcessInput();
        DebugHelper.LogNumberNormal(this, Tag, inputValue,color);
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
        // Re-syncs the label with a Tag the user may have just edited. The color needs no refresh
        // here because process reads it each time.
        setLabel(Tag);
    }

    @Override
    public void onSettingActionCancel() {

    }

    @Override
    public void onSettingActionHelp() {

    }
}
