/*
 * A modal loading dialog: the Builder inflates progress_layout_public into a dialog using the
 * Dialog style.
 */
package com.velrovik.Util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;

import com.velrovik.R;

/**
 * 加载中对话框
 */
public class MyProgressDialog extends Dialog {

    public MyProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public MyProgressDialog create() {
            // The builder always uses R.style.Dialog; other themes can only be given by calling
            // the constructor directly.
            MyProgressDialog dialog = new MyProgressDialog(context, R.style.Dialog);
            dialog.setContentView(LayoutInflater.from(context).inflate(R.layout.progress_layout_public, null));
            // Not cancelable, so back presses do not close it; the code that shows it must dismiss
            // it.
            dialog.setCancelable(false);
            return dialog;
        }
    }
}
