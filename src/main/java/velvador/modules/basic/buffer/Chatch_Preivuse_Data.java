/*
 * Passes values through a queue so that the Out pin shows an earlier input instead of the current
 * one. The queue is sized from the Delay_Data setting when the module is created and again when
 * the settings dialog is confirmed. Each process call takes one value from the queue for Out
 * before storing the current In value. The order matters: storing first would let the current
 * input be read back in the same call. Rebuilding the queue discards whatever it held.
 */
package velvador.modules.basic.buffer;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.nio.xcore.annotation.AutoTriggerOnInputDataChange;
import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.SettingValue;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.linkpins.LinkedAutoExternalPath;
import com.nio.xcore.annotation.linkpins.LinkedToInputPin;
import com.nio.xcore.annotation.pin.InputPin;
import com.nio.xcore.annotation.pin.OutputPin;
import com.nio.xcore.annotation.ui.UI_NumberPicker;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.ix.ixSetting;
import com.nio.xcore.tools.ToolsCategory;

import java.util.List;

import velvador.modules.basic.R;

@AutoTriggerOnInputDataChange
@NioPackage(name = "Module.Buffer.CatchData", version = 1.f, date = "2018")
@Voice(Matched = "To json")
@NioTools(
        Category = ToolsCategory.Basic,
        IconResource = "icon_tools_basic_n_catched_data",
        ToolsName = "Buffer/Catch data")

public class Chatch_Preivuse_Data extends com.nio.xcore.Module implements ixSetting {

    final static ModuleModel model = ModuleModel.DATA_CONVERTER;
    final static int ICON = R.drawable.icon_tools_basic_n_catched_data;
    static final String _TAG = Chatch_Preivuse_Data.class.getSimpleName();

    /**
     * Queue length used only when the queue is rebuilt in onModuleCreated or
     * onSettingActionConfirm; the picker's MinValue keeps it at 1 or more.
     */
    @SettingValue(key = "path")
    @UI_NumberPicker(Title = "Delay of data (Default Z-1)", Pos = 0, MinValue = 1)
    int Delay_Data = 1;

    /**
     * Length 1 until onModuleCreated replaces it with one sized from the stored setting.
     */
    NumberFixedLengthFifoQueue<Object> reposetory = new NumberFixedLengthFifoQueue<>(1);



    @LinkedAutoExternalPath
    @InputPin(
            Label = "In", ID = 1, Location = 1, POSITION = Position.LEFT,
            CLASS = java.lang.Object.class,
            TAG = PortType.OBJECT,
            PackingType = PackingType.SINGLE)
    Object Input;

    @LinkedToInputPin(MasterPinID = 1)
    @OutputPin(Label = "Out", ID = 1, Location = 1, POSITION = Position.RIGHT,
            CLASS = List.class,
            TAG = PortType.OBJECT,
            PackingType = PackingType.SINGLE)
    Object Output;


    public Chatch_Preivuse_Data(Context context, ClassItem classItem) {
        super(context, model, classItem);
    }

    /**
     * super runs first, then the queue is rebuilt so it uses the loaded Delay_Data rather than the
     * default of 1.
     */
    @Override
    public void onModuleCreated() {
        super.onModuleCreated();
        reposetory = new NumberFixedLengthFifoQueue<Object>(Delay_Data);
    }

    @Override
    protected void process(int triggerID) {
        onSetProcessInput();

        // Logs the queue contents before and after each step at verbose level.
        Log.v(_TAG, "(1)" + reposetory.toString());

        // emit the oldest buffered value, then buffer the current input
        Output = reposetory.poll();
        Log.v(_TAG, "(out)" + Output);
        // Stored after the poll, so this input is held for a later call and is not emitted now.
        reposetory.offer(Input);

        // No triggerNext follows; the output values are only written.
        onSetProcessOutput();

        Log.v(_TAG, "(2)" + reposetory.toString());

    }

    /**
     * called when process is called
     */
    @Override
    public void onSetProcessInput() {
        super.onSetProcessInput();
    }

    /**
     * called after process data
     */
    @Override
    protected void onSetProcessOutput() {
        super.onSetProcessOutput();
    }

    @Override
    public void onSettingActionConfirm() {
        // Applies a changed delay by creating a new queue, which drops all buffered values.
        reposetory = new NumberFixedLengthFifoQueue<Object>(Delay_Data);
    }

    /**
     * Cancel keeps the current queue and setting unchanged.
     */
    @Override
    public void onSettingActionCancel() {

    }

    @Override
    public void onSettingActionHelp() {

    }

    /**
     * No custom widgets are added, so the dialog shows only the annotated number picker.
     */
    @Override
    public void onInitializeSettingUI(View dialogView, LinearLayout WorkSpace,
                                      boolean isCreateMode) {

    }
}
