package velvador.modules.sound.speech.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import java.util.ArrayList;

/**
 * Runs the platform speech recognizer for the speech blocks. Every recognizer event is handed on to
 * the intercept listener (if set); the results go to the SpeechListener. The recognizer is made and
 * used on the main thread, as Android requires.
 */
public class SpeechManager implements RecognitionListener {
    private final Context context;
    private final SpeechListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private RecognitionListener intercept;
    private SpeechRecognizer recognizer;
    private String language;

    public SpeechManager(Context context, SpeechListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void set_intercept_RecognitionListener(RecognitionListener intercept) {
        this.intercept = intercept;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void startListening() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (recognizer == null) {
                    recognizer = SpeechRecognizer.createSpeechRecognizer(context);
                    recognizer.setRecognitionListener(SpeechManager.this);
                }
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, context.getPackageName());
                if (language != null)
                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language);
                recognizer.startListening(intent);
            }
        });
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
        if (intercept != null) intercept.onReadyForSpeech(params);
    }

    @Override
    public void onBeginningOfSpeech() {
        if (intercept != null) intercept.onBeginningOfSpeech();
    }

    @Override
    public void onRmsChanged(float rmsdB) {
        if (intercept != null) intercept.onRmsChanged(rmsdB);
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
        if (intercept != null) intercept.onBufferReceived(buffer);
    }

    @Override
    public void onEndOfSpeech() {
        if (intercept != null) intercept.onEndOfSpeech();
    }

    @Override
    public void onError(int error) {
        if (intercept != null) intercept.onError(error);
    }

    @Override
    public void onResults(Bundle results) {
        if (intercept != null) intercept.onResults(results);
        ArrayList<String> heard = results == null ? null : results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if (heard != null && listener != null)
            listener.onSpeech(heard);
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
        if (intercept != null) intercept.onPartialResults(partialResults);
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
        if (intercept != null) intercept.onEvent(eventType, params);
    }
}
