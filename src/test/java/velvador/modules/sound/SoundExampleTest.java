package velvador.modules.sound;

import nio.runtime.start.ShadowDexFileFromClasses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.speech.SpeechRecognizer;

import com.nio.core.applet.AppletRuntime;
import com.nio.xcore.module.ix.ixSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import velvador.modules.ExampleApplets;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDexFileFromClasses.class)
public class SoundExampleTest {

    @Test
    public void microphoneKeepsCapturingAfterItsSettingsAreConfirmedWhileRunning() throws Exception {
        // the first capture thread is held in its read while the user confirms the settings, which restarts capture
        final Thread[] held = {null};
        final CountDownLatch reading = new CountDownLatch(1), go = new CountDownLatch(1);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean isBlocking) {
                synchronized (held) {
                    if (held[0] == null) held[0] = Thread.currentThread();
                }
                if (held[0] == Thread.currentThread()) {
                    reading.countDown();
                    boolean interrupted = false;
                    while (go.getCount() > 0)
                        try { go.await(); } catch (InterruptedException e) { interrupted = true; }
                    if (interrupted) Thread.currentThread().interrupt();
                }
                Arrays.fill(data, offset, offset + size, (byte) 1);
                return size;
            }
        });
        AppletRuntime runtime = ExampleApplets.run("sound.nio");
        assertTrue(reading.await(10, TimeUnit.SECONDS));
        ((ixSetting) runtime.map_modules.get(3)).onSettingActionConfirm();
        go.countDown();
        Thread.sleep(500); // the first thread ends; the new one goes on reading

        byte[] buffer = (byte[]) ExampleApplets.output(runtime, 3, 1);
        assertEquals(1, buffer[buffer.length - 1]);
        runtime.stop();
    }

    @Test
    public void microphoneSamplesGiveRmsAndMeanAndSpeechGivesText() throws Exception {
        // 16-bit little-endian PCM alternating +300 and -300: RMS 300, mean 0
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean isBlocking) {
                for (int i = 0; i + 1 < size; i += 2) {
                    short s = (short) ((i / 2) % 2 == 0 ? 300 : -300);
                    data[offset + i] = (byte) s;
                    data[offset + i + 1] = (byte) (s >> 8);
                }
                return size;
            }
        });
        AppletRuntime runtime = ExampleApplets.run("sound.nio");
        long end = System.currentTimeMillis() + 10000;
        while (!("300.0".equals(ExampleApplets.output(runtime, 20, 2)) && "0.0".equals(ExampleApplets.output(runtime, 21, 2)))
                && System.currentTimeMillis() < end)
            Thread.sleep(20);

        assertTrue(((byte[]) ExampleApplets.output(runtime, 3, 1)).length > 0);
        assertEquals(300.0, ((Number) ExampleApplets.output(runtime, 5, 1)).doubleValue(), 0.01);
        assertEquals("300.0", ExampleApplets.output(runtime, 20, 2));
        assertEquals("0.0", ExampleApplets.output(runtime, 21, 2));

        Bundle heard = new Bundle();
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("lights on", "light son")));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(heard);
        assertEquals(Arrays.asList("lights on", "light son"), ExampleApplets.output(runtime, 7, 1));
        runtime.stop();
    }
}
