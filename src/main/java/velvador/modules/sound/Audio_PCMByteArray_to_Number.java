/*
 * Converts a byte array of 16-bit little-endian PCM samples into a list of signed numbers, one per
 * sample, for the next module in the chain. process loads the input pins and then starts a
 * background task unless the previous task is still running. The task decodes the bytes, replaces
 * outputData, publishes it through the output annotation and fires the output trigger. A trigger
 * that arrives while a conversion is running is dropped, so no output is produced for it.
 */
package velvador.modules.sound;

import android.content.Context;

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
import com.nio.xcore.thread.DefaultExecutorSupplier;
import com.nio.xcore.tools.ToolsCategory;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

@NioPackage(
        name = "Module.Audio.PCM.toNumber",
        version = 1f,
        date = "2018"
)
@NioTools(
        ToolsName = "Tools.Module.Audio.PCM.toNumber.Name",
        Category = ToolsCategory.DSP,
        IconResource = "ic_tools_icon_dsp_mean_64"
)
@Voice(
        Matched = "mean"
)
public class Audio_PCMByteArray_to_Number extends com.nio.xcore.Module implements ixLifeCycle {
    static final ModuleModel model = ModuleModel.MODULE;
    static final int ICON = R.drawable.ic_tools_icon_dsp_mean_64;
    static final int NAME = R.string.Tools_Module_Audio_PCM_toNumber_Name;
    static final int TRIGGER_IN = 100, TRIGGER_OUT = 200;
    /**
     * Last submitted conversion; process uses it to tell whether a conversion is still running.
     */
    Future<?> future;
    @InputTrigger(
            ID = TRIGGER_IN,
            Label = "TRIGGER_IN",
            Location = 2,
            POSITION = Position.LEFT
    )
    char trig_in;
    @OutputTrigger(
            ID = TRIGGER_OUT,
            Label = "TRIGGER_OUT",
            Location = 2,
            POSITION = Position.RIGHT
    )
    char trig_out;
    /**
     * Raw PCM bytes, filled by onSetProcessInput from the connected pin; two bytes make one
     * sample.
     */
    @InputPin(
            CLASS = byte[].class,
            ID = 1,
            Label = "PCM data",
            Location = 1,
            POSITION = Position.LEFT,
            PackingType = PackingType.SINGLE,
            TAG = PortType.BYTE_ARRAY)
    byte[] inputBuffer;

    /**
     * A new list is built on each run and assigned here, rather than clearing the previous list.
     */
    @OutputPin(
            CLASS = List.class,
            ID = 1,
            Label = "Number array",
            Location = 1,
            POSITION = Position.RIGHT,
            PackingType = PackingType.ARRAY,
            TAG = PortType.NUMBER)
    List<Number> outputData = new ArrayList<>();

    public Audio_PCMByteArray_to_Number(Context context, ClassItem item) {
        super(context, model, item);
    }

    @Override
    protected void process(int inID) {
        // Inputs are loaded before the busy check, so the pin fields are refreshed even when this
        // trigger is then skipped.
        onSetProcessInput();

        if (future != null && !future.isDone()) {
            return;
        }

        // The task reads this local reference, not the field, so reassigning inputBuffer later
        // does not change which array a running task decodes.
        final byte[] buffer = inputBuffer;
        future = DefaultExecutorSupplier.getInstance().forBackgroundTasks()
                .submit(new Runnable() {
                    @Override
                    public void run() {
                        // An odd byte count drops the last byte: 5 bytes give 2 samples. A null
                        // buffer throws here, before any output or trigger.
                        short[] shorts = new short[buffer.length / 2];
                        // Reads pairs as low byte first and keeps the sign: bytes 0x34,0x12 give
                        // 4660, and 0xFF,0xFF give -1.
                        ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(shorts);


                        outputData = new ArrayList<>();
                        for (int i = 0; i < shorts.length; i++) {
                            // Each short is autoboxed to Short, which fits the List<Number>
                            // output.
                            outputData.add(shorts[i]);
                        }
                        // The output must be published before triggerNext, so the next module
                        // reads this run's numbers.
                        onSetProcessOutput();
                        triggerNext();
                    }
                });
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
    public void onPlay() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onPrePlay() {

    }

}
