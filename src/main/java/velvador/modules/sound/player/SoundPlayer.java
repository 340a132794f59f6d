/*
 * Plays raw audio bytes from its input pin through a streaming AudioTrack on the voice-call
 * stream. Each process call sends one write of the current input to a background task, and it
 * skips that input while the previous write is still running. The track is built in onPlay and
 * after a settings confirm, and the write task also builds it if it is missing. onPause cancels
 * the write task, and onStop cancels it and releases the track. Spinner choices are saved as
 * sampleRate and audioFormat, and the track is built with the saved rate, a mono channel and
 * 16-bit PCM.
 */
package velvador.modules.sound.player;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.nio.xcore.Module;
import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.SettingValue;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.pin.InputPin;
import com.nio.xcore.annotation.pin.InputTrigger;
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

import java.util.List;
import java.util.concurrent.Future;

import velvador.modules.sound.R;
import velvador.modules.sound.classes.AudioFormatItem;
import velvador.modules.sound.classes.SampleRatesItem;

@NioPackage(
        OldVersionNames = {"SoundPlayer"},
        date = "2017",
        name = "Module.Sound.Speaker",
        version = 1.0f)

@NioTools(
        ToolsName = "Tools.Module.Sound.Speaker.Name",
        IconResource = "ic_tools_icon_sound_speaker",
        Category = ToolsCategory.Sound)

@Voice(
        Matched = {"Sound Player"})

public class SoundPlayer extends Module implements ixLifeCycle, ixSetting {


    static final int TRIGGER_IN = 100;

    static final int LIST_SAMPLE_RATES_ID = 1;
    static final int LIST_AUDIO_FORMAT_ID = 2;

    static final ModuleModel model = ModuleModel.MODULE;
    static final int ICON = R.drawable.ic_tools_icon_sound_speaker;
    static final int NAME = R.string.Tools_Module_Sound_Speaker_Name;

    @InputTrigger(Label = "TRIGGER_IN", ID = TRIGGER_IN, POSITION = Position.LEFT, Location = 2)
    char trig_in;

    @UI_Spinner_ListResource(ListResource = LIST_SAMPLE_RATES_ID)
    static List<SampleRatesItem> LIST_SAMPLE_RATES = SampleRatesItem.LIST_AUDIO_SAMPLE_RATES;

    @UI_Spinner_ListResource(ListResource = LIST_AUDIO_FORMAT_ID)
    static List<AudioFormatItem> LIST_AUDIO_FORMAT = velvador.modules.sound.classes.AudioFormatItem.LIST_AUDIO_FORMAT;

    // Raw audio bytes to play, written to the track as they arrive.
    @InputPin(Label = "auto", ID = 1, POSITION = Position.LEFT, TAG = PortType.BYTE_ARRAY, PackingType = PackingType.SINGLE, CLASS = byte[].class, Location = 1)
    byte[] input_audio;


    @UI_Spinner(
            ListResource = LIST_SAMPLE_RATES_ID, Pos = 2,
            Title = "Setting.Module.Sound.Speaker.mSampleRateItem.Title")
    SampleRatesItem mSampleRateItem = LIST_SAMPLE_RATES.get(2);

    @SettingValue(key = "sr")
    int sampleRate = 16000;

    @UI_Spinner(
            ListResource = LIST_AUDIO_FORMAT_ID, Pos = 5,
            Title = "Setting.Module.Sound.Speaker.mAudioFormatItem.Title")
    AudioFormatItem mAudioFormatItem = LIST_AUDIO_FORMAT.get(0);

    @SettingValue(key = "format")
    int audioFormat = AudioFormat.ENCODING_PCM_16BIT;


    // The write task in progress. process drops new input while this task is not done.
    Future<?> future;
    int bufferSize;
    // Used by the lifecycle callbacks and by the background write task, so it is volatile.
    volatile AudioTrack audioTrack;
    Handler UIHandler;

    synchronized AudioTrack getAudioTrack() {
        return audioTrack;
    }


    public SoundPlayer(final Context context, ClassItem item) {
        super(context, model, item);
        UIHandler = new Handler(Looper.getMainLooper());
    }

    // New input is dropped while a write is still running; it is not queued.
    @Override
    protected void process(int arg1) {
        onSetProcessInput();

        if (future != null && !future.isDone()) // previous write still running
            return;
        // Copied into a local so the task writes the array that was present when it was submitted,
        // even if the pin field changes later.
        final byte[] data = input_audio;

        future = DefaultExecutorSupplier.getInstance().forBackgroundTasks().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.v("sound play", "input_audio=" + input_audio);
                    // Builds the track on the first write if neither onPlay nor a settings confirm
                    // has built it. The second null check guards the write.
                    if (audioTrack == null) {
                        init_AudioPlayer();
                    }
                    if (audioTrack == null)
                        return;
                    // Starts playback again if the track is paused or stopped, because data
                    // written to a stopped track is not heard.
                    if (audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING)
                        audioTrack.play();
                    // In stream mode, write blocks until all bytes are queued. The future stays
                    // not-done for that time, so process drops the inputs that arrive meanwhile.
                    audioTrack.write(data, 0, data.length);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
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


    // Points the spinners at the entries matching the saved values before the settings view is
    // shown.
    @Override
    public void onInitializeSettingUI(View SettingView, LinearLayout layout, boolean firstCallToSettingView) {
        mSampleRateItem = velvador.modules.sound.classes.SampleRatesItem.find(sampleRate);
        mAudioFormatItem = velvador.modules.sound.classes.AudioFormatItem.find(audioFormat);
    }


    // Saves the chosen values and rebuilds the track so the new sample rate takes effect at once.
    // Errors are logged, not thrown.
    @Override
    public void onSettingActionConfirm() {
        try {
            sampleRate = mSampleRateItem.sample_rate;
            audioFormat = mAudioFormatItem.format_id;
            init_AudioPlayer();
        } catch (Exception ex) {
            android.util.Log.e("TrackingFlow", "Exception", ex);
        }
    }

    @Override
    public void onSettingActionHelp() {
    }

    @Override
    public void onSettingActionCancel() {
    }


    @Override
    public void onPrePlay() {
    }

    @Override
    public void onPlay() {
        init_AudioPlayer();
    }


    // Cancels only the pending write. The track is kept, so playback can continue with the next
    // input.
    @Override
    public void onPause() {
        if (future == null)
            return;
        if (!future.isDone())
            future.cancel(true);
        future = null;
    }

    // Cancels the write task first so it is not writing while the track is released.
    @Override
    public void onStop() {

        if (future != null && !future.isDone())
            future.cancel(true);
        future = null;

        if (audioTrack == null)
            return;
        try {
            getAudioTrack().release();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Releases any existing track before building a new one, so only one track is held at a time.
    // The buffer is the minimum AudioTrack size for the rate, a mono channel and 16-bit PCM.
    private void init_AudioPlayer() {
        Log.v("Sound palayer", "onPlay");
        if (getAudioTrack() != null)
            try {
                getAudioTrack().release();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        bufferSize = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        audioTrack = new AudioTrack(AudioManager.STREAM_VOICE_CALL, sampleRate, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
        if (audioTrack == null)
            return;
        // Started right away, so the first write is heard without waiting for the write task's own
        // play check.
        audioTrack.play();
    }
}
