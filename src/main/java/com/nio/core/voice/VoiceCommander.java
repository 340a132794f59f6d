package com.nio.core.voice;

import com.DORRARO.AppDatabase;
import com.DORRARO.KeywordRepo;
import com.DORRARO.voice.VoiceEntity;
import com.nio.xcore.annotation.Voice;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The words that name each block, collected by ModuleScanner from the blocks' @Voice annotations
 * and kept in the database's voice tables (KeywordRepo).
 */
public class VoiceCommander {

    /**
     * One thread saves the words, one block after another, so that the scan does not wait for the
     * database and two scans never add the same rows at once.
     */
    private static final ExecutorService SAVER = Executors.newSingleThreadExecutor();

    /**
     * Saves each of the annotation's words for the block, compared without case and outer spaces.
     */
    public static void registerVoice(Voice voice, Class<?> clazz) {
        if (voice == null || clazz == null)
            return;
        List<String> words = new ArrayList<>();
        for (String word : voice.Matched()) {
            if (word != null && !word.trim().isEmpty())
                words.add(normalize(word));
        }
        AppDatabase db = AppDatabase.getInstance();
        String name = clazz.getName();
        SAVER.execute(() -> KeywordRepo.saveKeywords(db, name, words));
    }

    /**
     * The class name of the block named by the sentence: the first block with a word the sentence
     * contains. Null when none matches.
     */
    public static String findModule(String sentence) {
        AppDatabase db = AppDatabase.getInstance();
        if (sentence == null || db == null)
            return null;
        List<VoiceEntity> voices = KeywordRepo.findByKeywords(db, normalize(sentence));
        return voices.isEmpty() ? null : voices.get(0).Clazz;
    }

    private static String normalize(String s) {
        return s.trim().toLowerCase(Locale.ROOT).replaceAll("\\s+", " ");
    }
}
