/*
 * Keeps a fixed, ordered list of the sample rates offered in the sound modules' settings. Each
 * entry pairs a display label with a rate in Hz. toString returns the label for spinner display,
 * and find maps a saved rate back to its entry.
 */
package velvador.modules.sound.classes;

import java.util.ArrayList;
import java.util.List;

public class SampleRatesItem {
    /**
     * Order matters: find falls back to index 2, and both modules also take index 2 as their
     * default spinner selection.
     */
    public static List<SampleRatesItem> LIST_AUDIO_SAMPLE_RATES = new ArrayList<SampleRatesItem>();

    static {
        //LIST_AUDIO_SAMPLE_RATES
        LIST_AUDIO_SAMPLE_RATES.add(new SampleRatesItem("8000", 8000));
        LIST_AUDIO_SAMPLE_RATES.add(new SampleRatesItem("11025", 11025));
        LIST_AUDIO_SAMPLE_RATES.add(new SampleRatesItem("16000", 16000));
        LIST_AUDIO_SAMPLE_RATES.add(new SampleRatesItem("22050", 22050));
        LIST_AUDIO_SAMPLE_RATES.add(new SampleRatesItem("44100", 44100));
    }

    public String name = "";
    public int sample_rate;

    public SampleRatesItem(String name, int id) {
        this.name = name;
        sample_rate = id;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Only an exact rate match is returned. Any other value, for example 48000, falls back to
     * index 2, the 16000 entry, which equals the default sampleRate in both modules.
     */
    public static SampleRatesItem find(int _int_sample_rate) {
        for (SampleRatesItem item : LIST_AUDIO_SAMPLE_RATES) {
            if (item.sample_rate == _int_sample_rate) {
                return item;
            }
        }
        return LIST_AUDIO_SAMPLE_RATES.get(2);
    }
}
