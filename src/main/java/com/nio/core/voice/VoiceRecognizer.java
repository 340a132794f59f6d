package com.nio.core.voice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import com.nio.core.applet.bridge.PanelProvider;
import com.nio.core.voice.command.CommandType;
import com.nio.xcore.types.Callbacks.CustomCallback;

import java.util.ArrayList;

/**
 * Listens through Android's SpeechRecognizer and turns the best result into a command: the
 * block named by its @Voice words (VoiceCommander). The command goes to the controller, the result
 * to the callback; the caller's RecognitionListener sees every recognition event.
 */
public class VoiceRecognizer implements RecognitionListener {

    private final Context context;
    private SpeechRecognizer speechRecognizer;
    private PanelProvider controller;
    private RecognitionListener listener;
    private CustomCallback<ServerResponse, Throwable> callback;

    public VoiceRecognizer(Context context) {
        this.context = context;
    }

    public void setController(PanelProvider controller) {
        this.controller = controller;
    }

    public void setListener(RecognitionListener listener) {
        this.listener = listener;
    }

    public void setServerAICallback(CustomCallback<ServerResponse, Throwable> callback) {
        this.callback = callback;
    }

    /**
     * Without a recognition service on the device, the listener gets ERROR_CLIENT.
     */
    public void startListening() {
        if (!SpeechRecognizer.isRecognitionAvailable(context)) {
            onError(SpeechRecognizer.ERROR_CLIENT);
            return;
        }
        if (speechRecognizer == null) {
            speechRecognizer = SpeechRecognizer.createSpeechRecognizer(context);
            speechRecognizer.setRecognitionListener(this);
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, context.getPackageName());
        speechRecognizer.startListening(intent);
    }

    public void stopListening() {
        if (speechRecognizer != null)
            speechRecognizer.stopListening();
    }

    public void destroy() {
        if (speechRecognizer != null) {
            speechRecognizer.destroy();
            speechRecognizer = null;
        }
    }

    /**
     * Interprets one sentence; the command is handed to the controller and the callback.
     */
    public ServerResponse handleSentence(String sentence) {
        String module = VoiceCommander.findModule(sentence);
        ServerResponse response = module != null
                ? new ServerResponse(sentence, CommandType.ADD_MODULE, module)
                : new ServerResponse(sentence, CommandType.UNKNOWN, null);
        if (controller != null)
            controller.attachSource(response.commandType, response.source);
        if (callback != null) {
            if (module != null)
                callback.onSuccess(response);
            else
                callback.onError(new IllegalArgumentException("No block answers to \"" + sentence + "\""));
        }
        return response;
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
        if (listener != null) listener.onReadyForSpeech(params);
    }

    @Override
    public void onBeginningOfSpeech() {
        if (listener != null) listener.onBeginningOfSpeech();
    }

    @Override
    public void onRmsChanged(float rmsdB) {
        if (listener != null) listener.onRmsChanged(rmsdB);
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
        if (listener != null) listener.onBufferReceived(buffer);
    }

    @Override
    public void onEndOfSpeech() {
        if (listener != null) listener.onEndOfSpeech();
    }

    @Override
    public void onError(int error) {
        if (listener != null) listener.onError(error);
        if (callback != null) callback.onError(new IllegalStateException("Speech recognition error " + error));
    }

    @Override
    public void onResults(Bundle results) {
        if (listener != null) listener.onResults(results);
        ArrayList<String> texts = results == null ? null : results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if (texts != null && !texts.isEmpty())
            handleSentence(texts.get(0));
        else if (callback != null)
            callback.onError(new IllegalStateException("Nothing recognised"));
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
        if (listener != null) listener.onPartialResults(partialResults);
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
        if (listener != null) listener.onEvent(eventType, params);
    }
}
