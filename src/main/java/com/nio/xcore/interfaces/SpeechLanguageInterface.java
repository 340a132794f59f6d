package com.nio.xcore.interfaces;

/**
 * Provides the language to use for speech recognition.
 */
public interface SpeechLanguageInterface {

    /**
     * @return The language to support when speech is being recognized.
     */
    String getLanguage();
}
