package com.nio.core.voice;

import com.nio.xcore.annotation.Voice;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The words that name each block, collected by ModuleScanner from the blocks' @Voice annotations.
 */
public class VoiceCommander {

    private static final Map<String, Class<?>> MAP_VOICE = new ConcurrentHashMap<>();

    /**
     * Registers each of the annotation's words, compared without case and outer spaces. A word
     * already taken keeps its first block.
     */
    public static void registerVoice(Voice voice, Class<?> clazz) {
        if (voice == null || clazz == null)
            return;
        for (String word : voice.Matched()) {
            if (word != null && !word.trim().isEmpty())
                MAP_VOICE.putIfAbsent(normalize(word), clazz);
        }
    }

    /**
     * The block named by the sentence: an exact match first, else the longest registered word
     * the sentence contains. Null when none matches.
     */
    public static Class<?> findModule(String sentence) {
        if (sentence == null)
            return null;
        String text = normalize(sentence);
        Class<?> exact = MAP_VOICE.get(text);
        if (exact != null)
            return exact;
        String best = null;
        for (String word : MAP_VOICE.keySet()) {
            if ((" " + text + " ").contains(" " + word + " ") && (best == null || word.length() > best.length()))
                best = word;
        }
        return best == null ? null : MAP_VOICE.get(best);
    }

    private static String normalize(String s) {
        return s.trim().toLowerCase(Locale.ROOT).replaceAll("\\s+", " ");
    }
}
