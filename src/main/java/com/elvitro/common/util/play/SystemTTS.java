package com.elvitro.common.util.play;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * Holds the app's one system text-to-speech engine, set up for Chinese once the engine is ready.
 */
public class SystemTTS {

    private static SystemTTS instance;

    private TextToSpeech textToSpeech;

    private SystemTTS(Context context) {
        textToSpeech = new TextToSpeech(context, status -> {
            if (status == TextToSpeech.SUCCESS && textToSpeech != null) {
                textToSpeech.setLanguage(Locale.CHINA);
            }
        });
    }

    public static synchronized SystemTTS getInstance(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new SystemTTS(app != null ? app : context);
        }
        return instance;
    }
}
