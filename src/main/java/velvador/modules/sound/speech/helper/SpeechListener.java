package velvador.modules.sound.speech.helper;

import java.util.ArrayList;

/**
 * Receives what SpeechManager heard: the recognizer's result list, best match first.
 */
public interface SpeechListener {
    void onSpeech(ArrayList<String> data);
}
