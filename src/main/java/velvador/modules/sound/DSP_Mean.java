/*
 * Computes the arithmetic mean of the number list on its input pin and sends it out as one number.
 * process loads the inputs and, unless the previous calculation is still running, submits a
 * background task. That task averages the list with readAudioBuffer, publishes the result and
 * fires the output trigger. A trigger that arrives while a calculation is running is dropped.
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

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

@NioPackage(
        OldVersionNames = "Mean",
        name = "Module.Math.Function.Mean",
        version = 1f,
        date = "2017"
)
@NioTools(
        ToolsName = "Tools.Module.Math.Function.Mean.Name",
        Category = ToolsCategory.DSP,
        IconResource = "ic_tools_icon_dsp_mean_64"
)
@Voice(
        Matched = "mean"
)
public class DSP_Mean extends com.nio.xcore.Module implements ixLifeCycle {
    static final ModuleModel model = ModuleModel.MODULE;
    static final int ICON = R.drawable.ic_tools_icon_dsp_mean_64;
    static final int NAME = R.string.Tools_Module_Math_Function_Mean_Name;
    /**
     * Trigger IDs matched by the trigger annotations below.
     */
    static final int TRIGGER_IN = 100, TRIGGER_OUT = 200;
    /**
     * Last submitted calculation; process checks it to skip triggers while one is running.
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
     * Numbers to average, filled by onSetProcessInput from the connected pin.
     */
    @InputPin(
            CLASS = List.class,
            ID = 1,
            Label = "auto",
            Location = 1,
            POSITION = Position.LEFT,
            PackingType = PackingType.ARRAY,
            TAG = PortType.NUMBER)
    List<Number> inputdata = new ArrayList<>();

    /**
     * Holds the mean produced by readAudioBuffer; it starts at 0 until the first run.
     */
    @OutputPin(
            CLASS = Number.class,
            ID = 1,
            Label = "auto",
            Location = 1,
            POSITION = Position.RIGHT,
            PackingType = PackingType.SINGLE,
            TAG = PortType.NUMBER)
    Number outputRMS = 0;


    public DSP_Mean(Context context, ClassItem item) {
        super(context, model, item);
    }

    @Override
    protected void process(int inID) {
        // Inputs are loaded before the busy check, so the fields update even when this trigger is
        // skipped.
        onSetProcessInput();

        // When a calculation is still running, this trigger produces no output and no output
        // trigger.
        if (future != null && !future.isDone()) {
            return;
        }

        future = DefaultExecutorSupplier.getInstance().forBackgroundTasks()
                .submit(new Runnable() {
                    @Override
                    public void run() {
                        // readAudioBuffer reads the inputdata field when the task runs; the list
                        // is not captured at trigger time.
                        outputRMS = readAudioBuffer();

                        // The result is published before triggerNext, so the next module sees this
                        // run's mean.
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

    /**
     * Sums every value as a double, divides by the count and narrows to float: {1,2,6} gives 9/3 =
     * 3.0. A null element throws NullPointerException inside the task.
     */
    private float readAudioBuffer() {
        double result1 =0;
        List<Number> data = inputdata;

        for (int i = 0; i < data.size(); i++) {
            result1 +=  data.get(i).doubleValue();
        }
        // An empty list gives 0/0, which is NaN, and NaN is what gets output.
        result1 /=  (double) data.size();

        // Narrowing to float can lose precision for large or very precise sums.
        return (float) (result1);
    }
}
