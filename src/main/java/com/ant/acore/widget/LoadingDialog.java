package com.ant.acore.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The loading dialog shown while a request runs: an indeterminate spinner with a message.
 */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context) {
        super(context);
        setIndeterminate(true);
        // Neither the back key nor an outside touch closes it, so it must be dismissed in code.
        setCancelable(false);
    }
}
