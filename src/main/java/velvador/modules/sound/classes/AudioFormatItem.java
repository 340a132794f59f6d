/*
 * Keeps a fixed, ordered list of the audio encodings offered in the sound modules' settings. Each
 * entry pairs a display label with an AudioFormat encoding constant. toString returns the label so
 * a spinner can show it, and find turns a saved encoding id back into its list entry.
 */
package velvador.modules.sound.classes;

import android.media.AudioFormat;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class AudioFormatItem {
    /**
     * Order matters: find falls back to index 0, and the modules' default spinner selection also
     * reads index 0.
     */
    public static List<AudioFormatItem> LIST_AUDIO_FORMAT = new ArrayList<AudioFormatItem>();

    static {
        LIST_AUDIO_FORMAT.add(new AudioFormatItem("PCM 16BIT", AudioFormat.ENCODING_PCM_16BIT));
        LIST_AUDIO_FORMAT.add(new AudioFormatItem("PCM 8BIT", AudioFormat.ENCODING_PCM_8BIT));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        }
        LIST_AUDIO_FORMAT.add(new AudioFormatItem("DEFAULT", AudioFormat.ENCODING_DEFAULT));
    }

    public String name = "";
    public int format_id;

    public AudioFormatItem(String name, int id) {
        this.name = name;
        format_id = id;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Linear search by encoding id. An id that is not in the list, such as ENCODING_PCM_FLOAT,
     * falls back to the first entry, PCM 16BIT, so callers get an entry rather than null.
     */
    public static AudioFormatItem find(int _int_format_id) {
        for (AudioFormatItem item : LIST_AUDIO_FORMAT) {
            if (item.format_id == _int_format_id) {
                return item;
            }
        }
        return LIST_AUDIO_FORMAT.get(0);
    }
}
