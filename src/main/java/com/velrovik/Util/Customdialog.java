/*
 * Builds a themed dialog from the dialog_custom layout. The Builder collects a title, a message,
 * an optional content view, two button texts and their listeners, and cancelability; create() then
 * fills in the layout. Any text left null hides its view, so a button that was never given a text
 * does not appear. The positive button can close the dialog after its listener runs. The negative
 * button only calls its listener, so closing on that side is left to the listener.
 */
package com.velrovik.Util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velrovik.R;

/**
 * 自定义对话框：标题、内容（文字或自定义 View）、确定和取消按钮
 */
public class Customdialog extends Dialog {

    public Customdialog(Context context) {
        super(context, R.style.Dialog);
    }

    public class Builder {
        private Context context;
        private String title;
        private String message;
        private View contentView;
        /**
         * Stays true unless setCancelable changes it, so back and outside touches close the dialog
         * by default.
         */
        private boolean cancelable = true;
        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;
        /**
         * Starts false, so the positive button leaves the dialog open unless setPositiveButton
         * asks otherwise.
         */
        private boolean positiveDismiss;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTitle(int title) {
            // Resolves the string resource id at once through the builder's Context.
            this.title = context.getString(title);
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int message) {
            this.message = context.getString(message);
            return this;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * @param dismiss 为 true 时点击后（监听执行完）关闭对话框
         */
        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener,
                                         boolean dismiss) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            this.positiveDismiss = dismiss;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Customdialog create() {
            final Customdialog dialog = new Customdialog(context);
            // Inflated without a parent; the dialog's setContentView attaches it later.
            View layout = View.inflate(context, R.layout.dialog_custom, null);
            setText((TextView) layout.findViewById(R.id.dialog_custom_title), title);
            setText((TextView) layout.findViewById(R.id.dialog_custom_message), message);
            if (contentView != null) {
                // A View can have only one parent, and addView fails on a view that is still
                // attached. Detaching it first lets the same content view be reused in a second
                // dialog.
                if (contentView.getParent() != null) {
                    ((ViewGroup) contentView.getParent()).removeView(contentView);
                }
                ((FrameLayout) layout.findViewById(R.id.dialog_custom_content)).addView(contentView);
            }
            Button positive = (Button) layout.findViewById(R.id.dialog_custom_positive);
            // Hides the positive button entirely when no text was set, so its listener can never
            // fire.
            setText(positive, positiveButtonText);
            positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (positiveButtonClickListener != null) {
                        positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                    // The listener runs first, so it still sees the dialog showing; dismissal
                    // comes only after it returns.
                    if (positiveDismiss) {
                        dialog.dismiss();
                    }
                }
            });
            Button negative = (Button) layout.findViewById(R.id.dialog_custom_negative);
            setText(negative, negativeButtonText);
            // Passes the dialog and BUTTON_NEGATIVE to the listener but never dismisses on its
            // own.
            negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (negativeButtonClickListener != null) {
                        negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                }
            });
            dialog.setContentView(layout);
            // Applied after the content view is set, using the builder's flag, which defaults to
            // true.
            dialog.setCancelable(cancelable);
            return dialog;
        }

        /**
         * Null hides the view with GONE, so it takes no space in the layout; any other value, even
         * "", is shown.
         */
        private void setText(TextView view, String text) {
            if (text == null) {
                view.setVisibility(View.GONE);
            } else {
                view.setText(text);
            }
        }
    }
}
