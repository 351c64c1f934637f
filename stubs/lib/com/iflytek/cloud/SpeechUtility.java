// Stand-in for the iFlytek speech SDK (com.iflytek.cloud.SpeechUtility): registers the app id, nothing visible.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private SpeechUtility() {
    }

    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}
