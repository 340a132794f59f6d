/*
 * Counts the triggers that reach this debug module and logs each arrival, passing the module
 * itself, the user-set tag and the running count to DebugHelper.LogTriggerNormal. The count lives
 * only in the module instance: process increments it and onStop resets it, so each run starts from
 * one again. The tag is a persisted setting and is shown as the module label both on creation and
 * after a settings confirm. The other lifecycle and setting callbacks do nothing.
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
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.annotation.ui.UI_Mini_TextInput;
import com.nio.xcore.debug.DebugHelper;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.ix.ixLifeCycle;
import com.nio.xcore.module.ix.ixSetting;
import com.nio.xcore.tools.ToolsCategory;

import velvador.modules.basic.R;

@AutoTriggerOnInputDataChange
@NioPackage(name = "Module.Debug.Log.Trigger", version = 1.0f, date = "2018")
@NioTools(Category = ToolsCategory.Debug, IconResource = "ic_icon_tools_debug_trigger", ToolsName = "Log Trigger")
@Voice(Matched = "log string")
@OnlyInIDE
public class Debug_LogAsTrigger extends com.nio.xcore.Module implements ixLifeCycle, ixSetting {
    final static ModuleModel model = ModuleModel.DEBUG;

    final static int ICON = R.drawable.ic_icon_tools_debug_trigger;
    /**
     * This field carries no data; its annotation only declares the left-side input trigger pin,
     * whose ID is input1_Object_ID.
     */
    @InputTrigger(ID = input1_Object_ID, Location = 1, Label = "Input", POSITION = Position.LEFT)
    char trigger_in;
    final static int input1_Object_ID = 1;

    @SettingValue(key = "tag")
    @UI_Mini_TextInput(Hint = "Set tag for log", Title = "Tag", Pos = 1)
    String Tag = "tag";

    /**
     * Number of triggers handled since the last stop; it is incremented before logging, so the
     * first trigger logs 1.
     */
    int count = 0;

    public Debug_LogAsTrigger(Context context, ClassItem classInfo) {
        super(context, model, classInfo);
        setRingColor(0xff8bc34a);
    }

    @Override
    public void onModuleCreated() {
        super.onModuleCreated();
        // Shows the saved tag as the module label as soon as the module exists, before any
        // settings dialog is opened.
        setLabel(Tag);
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
    protected void process(int in_id) {
        onSetProcessInput();

        // in_id is not checked, so a trigger on any input counts; after three triggers the log
        // shows 3.
        count++;
        DebugHelper.LogTriggerNormal(this, Tag, count);
    }


    @Override
    public void onPrePlay() {

    }

    @Override
    public void onPlay() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {
        // Resetting here makes the next run log 1 on its first trigger instead of continuing the
        // old count.
        count = 0;
    }

    @Override
    public void onInitializeSettingUI(View rootView, LinearLayout
            menuView, boolean isNight) {

    }

    @Override
    public void onSettingActionHelp() {

    }

    @Override
    public void onSettingActionConfirm() {
        // Re-applies the label so a newly confirmed tag appears on the node.
        setLabel(Tag);
    }

    @Override
    public void onSettingActionCancel() {

    }


}
