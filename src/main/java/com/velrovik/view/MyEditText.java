/*
 * EditText that records each TextWatcher it is given, so the no-argument removeTextChangedListener
 * can detach all of them at once and empty the record.
 */
package com.velrovik.view;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.ArrayList;

/**
 * 列表行里的输入框：removeTextChangedListener() 去掉所有加过的监听器，
 * 复用行时旧监听器不会写到别的货物上。
 */
public class MyEditText extends EditText {
	/**
	 * Created on first use; holds watchers in the order they were added.
	 */
	private ArrayList<TextWatcher> mListeners;

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void addTextChangedListener(TextWatcher watcher) {
		if (mListeners == null) {
			mListeners = new ArrayList<TextWatcher>();
		}
		mListeners.add(watcher);
		// Recorded before being registered, so the bulk removal below covers it.
		super.addTextChangedListener(watcher);
	}

	public void removeTextChangedListener() {
		if (mListeners != null) {
			for (TextWatcher watcher : mListeners) {
				super.removeTextChangedListener(watcher);
			}
			// Emptied after removal, so a second call does nothing.
			mListeners.clear();
		}
	}
}
