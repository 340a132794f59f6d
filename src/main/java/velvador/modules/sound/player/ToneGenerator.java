/*
 * Builds a sine tone as 16-bit little-endian PCM bytes from three numeric inputs: frequency,
 * amplitude and duration. When process runs, it reads the annotated input pins. If no earlier
 * generation is still pending, it submits one background task that fills output, pushes it through
 * the annotated output pin and fires the next trigger. The sample rate is picked from a fixed
 * spinner list as a string, parsed into the persisted integer on confirm, and turned back into the
 * string when the module is created. Pausing or stopping cancels any pending task and clears the
 * reference.
 */
package velvador.modules.sound.player;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.SettingValue;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.pin.InputPin;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.annotation.pin.OutputPin;
import com.nio.xcore.annotation.pin.OutputTrigger;
import com.nio.xcore.annotation.ui.UI_Spinner;
import com.nio.xcore.annotation.ui.UI_Spinner_ListResource;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.ix.ixLifeCycle;
import com.nio.xcore.module.ix.ixSetting;
import com.nio.xcore.thread.DefaultExecutorSupplier;
import com.nio.xcore.tools.ToolsCategory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import velvador.modules.sound.R;

@NioPackage(OldVersionNames = "ToneGenerator", name = "Module.Sound.Generator.SimpleTon", version = 1.0f, date = "2017")
@NioTools(Category = ToolsCategory.Sound,
        ToolsName = "Tools.Module.Sound.Generator.SimpleTon.Name",
        IconResource = "ic_tools_icon_sound_tone_generator")
@Voice(Matched = "Tone Generator")
public class ToneGenerator extends com.nio.xcore.Module implements ixLifeCycle, ixSetting
{
    static final ModuleModel model = ModuleModel.MODULE;
    static final int ICON = R.drawable.ic_tools_icon_sound_tone_generator;
    static final int NAME = R.string.Tools_Module_Sound_Generator_SimpleTon_Name;

    static final int TRIGGER_IN = 100;
    static final int TRIGGER_OUT = 200;

    @InputTrigger(ID = TRIGGER_IN, Label = "TRIGGER_IN", POSITION = Position.LEFT, Location = 4)
    char trig_in;

    @OutputTrigger(ID = TRIGGER_OUT, Label = "TRIGGER_OUT", POSITION = Position.RIGHT, Location = 2)
    char trig_out;


    /**
     * Read as cycles per second, since genTone divides the sample rate by it to get the number of
     * samples in one period.
     */
    @InputPin(PackingType = PackingType.SINGLE, TAG = PortType.NUMBER, Label = "auto", ID = 1, CLASS = Number.class, POSITION = Position.LEFT, Location = 1)
    Number input_Frequency = 0;

    @InputPin(PackingType = PackingType.SINGLE, TAG = PortType.NUMBER, Label = "auto", ID = 2, CLASS = Number.class, POSITION = Position.LEFT, Location = 2)
    Number input_Amplitude = 0;

    /**
     * Read as milliseconds, since genTone divides by 1000 when it turns duration into a sample
     * count.
     */
    @InputPin(PackingType = PackingType.SINGLE, TAG = PortType.NUMBER, Label = "auto", ID = 3, CLASS = Number.class, POSITION = Position.LEFT, Location = 3)
    Number input_Duration = 0;

    @OutputPin(PackingType = PackingType.SINGLE, TAG = PortType.BYTE_ARRAY, Label = "auto", ID = 1, CLASS = byte[].class, POSITION = Position.RIGHT, Location = 1)
    byte[] output;


    @UI_Spinner_ListResource(ListResource = 1)
    static List<String> list_sample_rates = new ArrayList<>();

    @UI_Spinner(Title = "Setting.Module.Sound.Generator.SimpleTon.sampleRate.Title", ListResource = 1, Pos = 1)
    String sampleRate = "8000";

    /**
     * Persisted integer that genTone actually uses; sampleRate is only its spinner text.
     */
    @SettingValue(key = "sr")
    int valsampleRate = 8000;

    static
    {
        list_sample_rates.add("8000");
        list_sample_rates.add("11025");
        list_sample_rates.add("16000");
        list_sample_rates.add("22050");
        list_sample_rates.add("44100");
    }

    public ToneGenerator(Context context, ClassItem classItem)
    {
        super(context, model, classItem);
    }

    @Override
    public void onModuleCreated()
    {
        super.onModuleCreated();

        // Restores the spinner text from the saved integer so the dialog shows the rate that is in
        // use.
        sampleRate = String.valueOf(valsampleRate);
    }

    @Override
    public void onInitializeSettingUI(View content, LinearLayout dialogUI, boolean isLightTheme)
    {

    }


    @Override
    protected void process(int checkSum)
    {
        onSetProcessInput();

        // A task that is still running means output is being built, so this call generates nothing
        // new.
        if (future != null && !future.isDone())
            return;

        future = DefaultExecutorSupplier.getInstance().forBackgroundTasks().submit(new Runnable()
        {
            @Override
            public void run()
            {
                genTone();
                Log.v("sound play", "output=" + output);
                // Must follow genTone, because the output pin is filled from the output field that
                // genTone has just replaced.
                onSetProcessOutput();

                triggerNext();
            }
        });
    }

    @Override
    public void onPrePlay()
    {
    }

    @Override
    public void onPlay()
    {
    }

    @Override
    public void onPause()
    {
        if (future == null)
            return;

        // Only an unfinished task needs cancelling; the reference is dropped either way so the
        // next process submits a fresh task.
        if (!future.isDone())
            future.cancel(true);

        future = null;
    }

    @Override
    public void onStop()
    {
        if (future == null)
            return;

        future.cancel(true);
        future = null;
    }

    @Override
    public void onSettingActionConfirm()
    {
        try
        {
            // Text that is not a number is logged, and the previous rate stays in effect.
            valsampleRate = Integer.parseInt(sampleRate);
        }
        catch (Exception e)
        {
            Log.e("TrackingFlow", "Exception", e);
        }
    }

    @Override
    public void onSettingActionCancel()
    {
    }

    @Override
    public void onSettingActionHelp()
    {
    }


    @Override
    public void onSetProcessInput()
    {
        AUTO_INPUT_FROM_ANNOTATION();
    }

    @Override
    protected void onSetProcessOutput()
    {
        AUTO_OUTPUT_FROM_ANNOTATION();
    }

    Future<?> future;

    void genTone()
    {
        // Example: 8000 samples per second for 500 ms gives 8000 * 500 / 1000 = 4000 samples, so
        // output below is 8000 bytes.
        int numSamples = (int) (valsampleRate * input_Duration.doubleValue() / 1000);
        output = new byte[2 * numSamples];

        // The buffer is allocated before this check, so a zero frequency or amplitude yields an
        // all-zero buffer of full length, and a zero duration yields an empty array.
        if (input_Frequency.doubleValue() == 0 || input_Amplitude.doubleValue() == 0 || input_Duration.doubleValue() == 0)
        {
            return;
        }
        for (int i = 0; i < (numSamples); i++)
        {
            // Example: rate 8000 and frequency 1000 give a period of 8 samples; at i = 2 the sine
            // is 1, so amplitude 50 gives sample 50 and val 50 * 327.67 = 16383.
            float sample = (float) (input_Amplitude.doubleValue() * Math.sin(2 * Math.PI * i / (valsampleRate / input_Frequency.doubleValue())));
            // amplitude is a percentage of the 16 bit full scale
            final short val = (short) (sample * 327.67);

            // in 16 bit wav PCM, first byte is the low order byte
            output[i * 2] = (byte) (val & 0x00ff);
            // The mask with an unsigned shift isolates the high byte of the 16-bit sample.
            output[i * 2 + 1] = (byte) ((val & 0xff00) >>> 8);
        }
    }
}
