package com.velrovik.jpush;

import android.app.Activity;

/**
 * 语音播报界面；MessageActivity 只用它的类名作日志标签
 */
public class VoiceActivity extends Activity {
}
