/*
 * Debug tool module that writes a boolean input to the log each time process runs, tagged with a
 * user-set text. The constructor hands the DEBUG model to the base Module. onModuleCreated and
 * onSettingActionConfirm copy the Tag setting onto the module label. process runs the input hook
 * first and then reads inputValue, sending it both to Android's verbose log under a fixed tag and
 * to DebugHelper's boolean log under the user tag.
 */
package velvador.modules.basic.debug;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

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
@NioPackage(name = "Module.Debug.Log.Boolean",
        version = 1.0f, date = "2018")

@NioTools(ToolsName = "Log Boolean",
        Category = ToolsCategory.Debug,
        IconResource = "ic_tools_icon_debug_boolean")

@OnlyInIDE
@AutoTriggerOnInputDataChange


public class Debug_LogAsBoolean extends com.nio.xcore.Module implements ixSetting {
    /**
     * Passed to the base constructor, so every instance of this tool is created with the DEBUG
     * module model.
     */
    static final ModuleModel model = ModuleModel.DEBUG;
    static final int ICON = R.drawable.ic_tools_icon_debug_boolean;

    //Input
    static final int input1_Object_ID = 1;
    /**
     * Bound to input pin 1 on the left edge. As a primitive it reads false until a value arrives,
     * so a run before any input logs false.
     */
    @InputPin(
            ID = input1_Object_ID,
            POSITION = Position.LEFT,
            Location = 1,
            TAG = PortType.BOOLEAN,
            CLASS = boolean.class,
            PackingType = PackingType.SINGLE,
            Label = "Input")
    boolean inputValue;
    /**
     * Persisted under the settings key "tag" and edited through a one-line text field. Its value
     * serves as both the log tag and the module label.
     */
    @SettingValue(key = "tag")
    @UI_Mini_TextInput(Title = "Tag", Pos = 1,Hint ="Set tag for log")
    String Tag = "tag";

    public Debug_LogAsBoolean(Context context, ClassItem item) {
        super(context, model, item);
        setRingColor(0xFF8BC34A);
    }

    @Override
    public void onModuleCreated() {
        super.onModuleCreated();
        // Runs after super, so the label shows the Tag value present at creation, or "tag" when
        // nothing was saved.
        setLabel(Tag);
    }

    @Override
    protected void process(int queue) {
        // Called first so the input step has its turn before inputValue is read below.
        onSetProcessInput();
        // The logcat tag is fixed to the class name, so the user Tag only affects the DebugHelper
        // entry.
        Log.v("Debug_LogAsBoolean", "value = " + inputValue);
        DebugHelper.LogBooleanNormal(this, Tag , inputValue);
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
        // Reapplies the label after the Tag setting may have been edited in the settings dialog.
        setLabel(Tag);
    }

    @Override
    public void onSettingActionCancel() {

    }

    @Override
    public void onSettingActionHelp() {
    }
}
