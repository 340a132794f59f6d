/*
 * Debug tool module that writes an ErrorPack input to DebugHelper's error log under a user-set tag
 * on each process call. The constructor passes the DEBUG model to the base Module. The persisted
 * tag setting becomes the module label on creation and again on settings confirm. process runs the
 * input hook before reading inputValue and forwards the pack as is, null included.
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
import com.nio.xcore.annotation.ui.UI_Mini_TextInput;
import com.nio.xcore.debug.DebugHelper;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.ix.ixSetting;
import com.nio.xcore.tools.ToolsCategory;
import com.nio.xcore.types.DataTypes.ErrorPack;

import velvador.modules.basic.R;

@Voice(Matched = "log string")
//Set ID for every Module, Important!
@NioPackage(name = "Module.Debug.Log.Error",
        version = 1.0f, date = "2018")

@NioTools(ToolsName = "Log Error",
        Category = ToolsCategory.Debug,
        IconResource = "ic_icon_tootl_debug_error")

@OnlyInIDE
@AutoTriggerOnInputDataChange


public class Debug_LogAsError extends com.nio.xcore.Module implements ixSetting {
    /**
     * Given to the base constructor, so every instance is created with the DEBUG model.
     */
    static final ModuleModel model = ModuleModel.DEBUG;
    static final int ICON = R.drawable.ic_icon_tootl_debug_error;

    //Input
    static final int input1_Object_ID = 1;
    /**
     * Left pin 1, typed as an ERROR port carrying an ErrorPack. The field is null until a pack
     * arrives, and process forwards it without checking.
     */
    @InputPin(
            ID = input1_Object_ID,
            POSITION = Position.LEFT,
            Location = 1,
            TAG = PortType.ERROR,
            CLASS = ErrorPack.class,
            PackingType = PackingType.SINGLE,
            Label = "Input")
    ErrorPack inputValue;
    /**
     * Persisted under the settings key "tag". It serves as both the log tag and the module label.
     */
    @SettingValue(key = "tag")
    @UI_Mini_TextInput(Title = "Tag", Pos = 1,Hint ="Set tag for log")
    String Tag = "tag";

    public Debug_LogAsError(Context context, ClassItem item) {
        super(context, model, item);
        setRingColor(0xFF8BC34A);
    }

    @Override
    public void onModuleCreated() {
        super.onModuleCreated();
        // Set after super so the label reflects the saved Tag, or "tag" when none was saved.
        setLabel(Tag);
    }

    @Override
    protected void process(int queue) {
        // Must come first so the input step runs before inputValue is read.
        onSetProcessInput();
        DebugHelper.LogErrorNormal(this, Tag , inputValue);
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
        // Keeps the label in step with a Tag that may have just been edited.
        setLabel(Tag);
    }

    @Override
    public void onSettingActionCancel() {

    }

    @Override
    public void onSettingActionHelp() {

    }
}
