/*
 * Records mono audio from the device microphone on a background task and sends each buffer it
 * reads to its byte-array output pin, then fires a trigger. The Boolean input pin starts and stops
 * recording through process, and the pause and stop lifecycle callbacks also stop it. Spinners
 * pick a sample rate and an encoding from the shared lists. On confirm, the choices are copied
 * into the saved int settings, the buffer size is recomputed, and recording restarts if it is
 * active. The capture loop and _STOP work on the same status, future and recorder fields, and
 * status is read again on every pass of the loop.
 */
package velvador.modules.sound.microphone;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.nio.xcore.Module;
import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.SettingValue;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.permisssion.Permissions;
import com.nio.xcore.annotation.pin.InputPin;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.annotation.pin.OutputPin;
import com.nio.xcore.annotation.pin.OutputTrigger;
import com.nio.xcore.annotation.ui.UI_Spinner;
import com.nio.xcore.annotation.ui.UI_Spinner_ListResource;
import com.nio.xcore.annotation.ui.UI_Switch;
import com.nio.xcore.annotation.ui.UI_TextView;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.ix.ixLifeCycle;
import com.nio.xcore.module.ix.ixPermissionCallback;
import com.nio.xcore.module.ix.ixSetting;
import com.nio.xcore.permissions.PermissionCategory;
import com.nio.xcore.permissions.RequestPermissionCore;
import com.nio.xcore.thread.DefaultExecutorSupplier;
import com.nio.xcore.tools.ToolsCategory;

import java.util.List;
import java.util.concurrent.Future;

import velvador.modules.sound.R;
import velvador.modules.sound.classes.AudioFormatItem;
import velvador.modules.sound.classes.SampleRatesItem;

@NioPackage(
        OldVersionNames = {"Microphone"},
        date = "2017",
        name = "Module.Sound.Microphone",
        version = 1.00f)

@NioTools(
        ToolsName = "Tools.Module.Sound.Microphone.Name",
        IconResource = "ic_tools_icon_sound_microphone_64",
        Category = ToolsCategory.Sound)

@Voice(
        Matched = {"Microphone"})

@Permissions(
        {PermissionCategory.RECORD_AUDIO})
public class Microphone extends Module implements ixLifeCycle, ixSetting {

    static final int TRIGGER_IN = 100;
    static final int TRIGGER_OUT = 200;

    static final int LIST_SAMPLE_RATES_ID = 1;
    static final int LIST_AUDIO_FORMAT_ID = 2;

    static final ModuleModel model = ModuleModel.MODULE;
    static final int ICON = R.drawable.ic_tools_icon_sound_microphone_64;
    static final int NAME = R.string.Tools_Module_Sound_Microphone_Name;

    @InputTrigger(Label = "TRIGGER_IN", ID = TRIGGER_IN, POSITION = Position.LEFT, Location = 2)
    char trig_in;

    // Spinner source 1 points at the same list object as SampleRatesItem, so every module sees the
    // same entries.
    @UI_Spinner_ListResource(ListResource = LIST_SAMPLE_RATES_ID)
    static List<SampleRatesItem> LIST_SAMPLE_RATES = SampleRatesItem.LIST_AUDIO_SAMPLE_RATES;

    @UI_Spinner_ListResource(ListResource = LIST_AUDIO_FORMAT_ID)
    static List<AudioFormatItem> LIST_AUDIO_FORMAT = velvador.modules.sound.classes.AudioFormatItem.LIST_AUDIO_FORMAT;

    // Gets a new array on every read, so a buffer already sent out is not overwritten by the next
    // read.
    @OutputPin(Label = "auto", ID = 1, POSITION = Position.RIGHT, TAG = PortType.BYTE_ARRAY, PackingType = PackingType.SINGLE, CLASS = byte[].class, Location = 1)
    byte buffer[];

    @OutputTrigger(Label = "TRIGGER_OUT", ID = TRIGGER_OUT, POSITION = Position.RIGHT, Location = 2)
    char trig_out;

    // Desired recording state. process copies it into status, so false also ends the capture loop.
    @InputPin(Label = "auto", ID = 1, POSITION = Position.LEFT, TAG = PortType.BOOLEAN, PackingType = PackingType.SINGLE, CLASS = Boolean.class, Location = 1)
    Boolean input_1 = false;

    // Spinner selection. Only its sample_rate is saved, through sampleRate, when the settings are
    // confirmed.
    @UI_Spinner(
            ListResource = LIST_SAMPLE_RATES_ID, Pos = 2,
            Title = "Setting.Module.Sound.Microphone.sampleRateItem.Title")
    SampleRatesItem sampleRateItem = LIST_SAMPLE_RATES.get(2);

    // Saved under key sr. The constructor and onInitializeSettingUI map it back to the matching
    // spinner item.
    @SettingValue(key = "sr")
    int sampleRate = 16000;

    @SettingValue(key = "AEC")
    @UI_Switch(Pos = 3, Title = "Setting.Module.Sound.Microphone.AEC_Enable.Title")
    boolean AEC_Enable = false;

    @UI_TextView(Pos = 4, Title = "Setting.Module.Sound.Microphone.buffer_size_description.Title")
    String buffer_size_description; //auto display

    @UI_Spinner(
            ListResource = LIST_AUDIO_FORMAT_ID, Pos = 5,
            Title = "Setting.Module.Sound.Microphone.mAudioFormatItem.Title")
    AudioFormatItem mAudioFormatItem = LIST_AUDIO_FORMAT.get(0);

    // Saved under key format and passed directly to AudioRecord as the encoding.
    @SettingValue(key = "format")
    int audioFormat = AudioFormat.ENCODING_PCM_16BIT;


    // Minimum AudioRecord buffer in bytes for the current rate, mono channel and encoding. It is
    // also the length of every buffer sent out.
    int minBufSize;
    private int channelConfig;
    Future<?> future;
    // Set only after startRecording succeeds. _STOP stops it, releases it and sets it to null.
    private volatile AudioRecord recorder;
    // Written on the module's threads and read by the capture loop on a background thread, so it
    // is volatile. It is true from construction.
    volatile boolean status;

    synchronized AudioRecord getAudioRecord() {
        return this.recorder;
    }


    // Maps the saved settings to spinner items and computes the buffer size. Any exception here is
    // logged, so construction still finishes and the permission request still runs. Both
    // permission callbacks only log.
    public Microphone(final Context context, ClassItem item) {
        super(context, model, item);

        // Set before the try so the text exists even if the computation below throws. minBufSize
        // is still its default of 0 at this point.
        buffer_size_description = "Buffer size output : " + minBufSize;
        channelConfig = AudioFormat.CHANNEL_IN_MONO;
        status = true;

        try {
            sampleRateItem = velvador.modules.sound.classes.SampleRatesItem.find(sampleRate);
            mAudioFormatItem = velvador.modules.sound.classes.AudioFormatItem.find(audioFormat);

            minBufSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
            buffer_size_description = "Buffer size output : " + minBufSize;

            Log.e("bufferSize", "bufferSize" + minBufSize);
        } catch (Exception ex) {
            android.util.Log.e("TrackingFlow", "Exception", ex);
        }

        RequestPermissionCore.verifyPermissions(this, new ixPermissionCallback() {
            @Override
            public void onPermissionAccept() {
                Log.i("RECORD_AUDIO", "OnAccept");
            }

            @Override
            public void onPermissionDeny() {
                Log.e("RECORD_AUDIO", "OnDeny");
            }
        });
    }


    // Sets status before starting, so the new loop sees true. Setting it to false before stopping
    // also ends a loop that did not react to the interrupt. arg1 is not used.
    @Override
    protected void process(int arg1) {
        onSetProcessInput();
        status = input_1;

        if (input_1) {
            _START();
        } else {
            _STOP();
        }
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
    public void onPrePlay() {
    }

    @Override
    public void onPlay() {
    }


    // Pausing ends recording completely. onPlay does nothing, so recording only resumes when
    // process runs again with a true input.
    @Override
    public void onPause() {
        _STOP();
    }

    @Override
    public void onStop() {
        _STOP();
    }

    synchronized boolean getStatus() {
        return this.status;
    }


    // Points the spinners at the entries matching the saved values before the settings view is
    // shown.
    @Override
    public void onInitializeSettingUI(View SettingView, LinearLayout layout, boolean firstCallToSettingView) {
        sampleRateItem = velvador.modules.sound.classes.SampleRatesItem.find(sampleRate);
        mAudioFormatItem = velvador.modules.sound.classes.AudioFormatItem.find(audioFormat);
    }


    // Copies the spinner choices into the saved ints. The restart happens only while status is
    // true, so a stopped microphone picks up the new values at its next _START.
    @Override
    public void onSettingActionConfirm() {
        try {
            sampleRate = sampleRateItem.sample_rate;
            audioFormat = mAudioFormatItem.format_id;

            minBufSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
            buffer_size_description = "Buffer size output : " + minBufSize;

            // _STOP sets future to null, so the _START that follows is not skipped by its check
            // for a running task.
            if (getStatus()) {
                _STOP();
                _START();
            }

            Log.e("bufferSize", "minBufSize" + minBufSize);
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


    // The check on future stops repeated true inputs from opening a second recorder while a
    // capture task is still running.
    private void _START() {
        if (future != null && !future.isDone()) // capture thread already running
            return;

        // Recomputed at every start so that a changed rate or encoding takes effect.
        minBufSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);

        final AudioRecord record;
        // The AEC switch picks the VOICE_COMMUNICATION source instead of the plain MIC source. All
        // other parameters stay the same.
        if (AEC_Enable) {
            record = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, sampleRate,
                    channelConfig, audioFormat, minBufSize);
        } else {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channelConfig,
                    audioFormat, minBufSize);
        }

        // If startRecording throws, the native recorder is released before the exception is
        // rethrown. In that case no task is submitted and the recorder field keeps its old value.
        try {
            record.startRecording();
        } catch (RuntimeException ex) {
            record.release();
            throw ex;
        }
        // The field is set only after a successful start, so _STOP never sees a recorder that
        // never started.
        this.recorder = record;

        // The loop uses the local record, not the field, so _STOP setting the field to null does
        // not affect a loop that is still running.
        future = DefaultExecutorSupplier.getInstance().forBackgroundTasks().submit(new Runnable() {
            @Override
            public void run() {
                // Ends when status turns false or when _STOP cancels (interrupts) it.
                while (getStatus() && !Thread.currentThread().isInterrupted()) {
                    // read blocks until data arrives, so each pass sends one freshly filled buffer
                    // of minBufSize bytes, then fires the trigger.
                    buffer = new byte[minBufSize];
                    record.read(buffer, 0, buffer.length);
                    onSetProcessOutput();
                    triggerNext();
                }
                // _STOP may already have stopped or released this recorder. The
                // IllegalStateException that stop then throws is caught so the final send below
                // still runs.
                try {
                    record.stop();
                    record.release();
                } catch (IllegalStateException ex) {
                    ex.printStackTrace();
                }
                // After the loop ends, the last buffer is sent once more and the trigger fires one
                // last time.
                onSetProcessOutput();
                triggerNext();
            }
        });
    }


    // Does nothing when no task was started. cancel(true) interrupts the capture task, and the
    // recorder is also stopped and released here on the calling thread. Errors are printed, not
    // thrown.
    private void _STOP() {
        if (future == null)
            return;
        future.cancel(true);
        // Clearing future allows a later _START.
        future = null;
        try {
            if (recorder != null) {
                recorder.stop();
                recorder.release();
                recorder = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
