package com.generator.menus.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.nio.xcore.broadcasts.ActivityResultRepository;
import com.nio.xcore.interfaces.SpeechLanguageInterface;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Editor of the phrases a speech command answers to: the phrases are typed comma-separated, and the
 * microphone button opens the system's speech recognizer in the owner's language and adds the phrase
 * heard.
 */
public class SpeechInput extends LinearLayout {
    EditText editText;
    SpeechLanguageInterface languageInterface;

    public SpeechInput(Context context, SpeechLanguageInterface languageInterface) {
        super(context);
        this.languageInterface = languageInterface;
        setOrientation(HORIZONTAL);
        editText = new EditText(context);
        editText.setHint("phrase 1, phrase 2");
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        ImageButton mic = new ImageButton(context);
        mic.setImageResource(android.R.drawable.ic_btn_speak_now);
        mic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                if (SpeechInput.this.languageInterface != null && SpeechInput.this.languageInterface.getLanguage() != null)
                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, SpeechInput.this.languageInterface.getLanguage());
                if (getContext() instanceof Activity && intent.resolveActivity(getContext().getPackageManager()) != null)
                    ((Activity) getContext()).startActivityForResult(intent, ActivityResultRepository.RegisterForGlobalActivityResultListener((requestCode, resultCode, data) -> {
                        ActivityResultRepository.UnRegisterForGlobalActivityResultListener(requestCode);
                        // the best match of what was heard is added as one more phrase
                        if (resultCode == Activity.RESULT_OK) {
                            ArrayList<String> values = getValues();
                            values.add(data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS).get(0));
                            setValues(values);
                        }
                        return true;
                    }));
            }
        });
        addView(mic);
    }

    public void setValues(ArrayList<String> values) {
        editText.setText(values == null ? "" : TextUtils.join(", ", values));
    }

    public ArrayList<String> getValues() {
        ArrayList<String> values = new ArrayList<>();
        for (String s : Arrays.asList(editText.getText().toString().split(","))) {
            if (!s.trim().isEmpty())
                values.add(s.trim());
        }
        return values;
    }
}
