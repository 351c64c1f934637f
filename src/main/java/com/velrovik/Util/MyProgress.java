/*
 * Builds a progress dialog from an inflated layout with the Dialog style. Each create call returns
 * a new, unshown dialog that the caller must show and later dismiss.
 */
package com.velrovik.Util;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velrovik.R;

public class MyProgress {

    public  Dialog create(Context context){
        LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Dialog dialog= new Dialog(context,R.style.Dialog);
        View view = inflater.inflate(R.layout.progress_layout_public, null);
        dialog.addContentView(view, new ActionBar.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setContentView(view);
        // The back key and touches outside the dialog do not close it, so only code can dismiss
        // it.
        dialog.setCancelable(false);
        return dialog;
    }
}
