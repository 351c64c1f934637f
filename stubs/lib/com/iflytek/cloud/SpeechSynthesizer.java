// Stand-in for the iFlytek speech SDK (com.iflytek.cloud.SpeechSynthesizer), text to speech. Speaking logs the text
// at INFO under the tag "SpeechSynthesizer" and calls the listener back on the main thread as a finished utterance does.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class SpeechSynthesizer {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        SpeechSynthesizer tts = new SpeechSynthesizer();
        if (listener != null) {
            tts.handler.post(() -> listener.onInit(ErrorCode.SUCCESS));
        }
        return tts;
    }

    public void setParameter(String key, String value) {
    }

    public int startSpeaking(String text, SynthesizerListener listener) {
        Log.i("SpeechSynthesizer", text);
        handler.post(() -> {
            listener.onSpeakBegin();
            listener.onCompleted(null);
        });
        return ErrorCode.SUCCESS;
    }

    public void stopSpeaking() {
        handler.removeCallbacksAndMessages(null);
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
