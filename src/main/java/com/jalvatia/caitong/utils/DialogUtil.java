/*
 * Shows a titleless progress dialog with a message and closes it; dismiss must be given the
 * non-null Dialog that showLoading returned.
 */
package com.jalvatia.caitong.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

public class DialogUtil {
    /**
     * Shows a loading dialog with the given text and returns it, so that the caller can dismiss it.
     */
    public static Dialog showLoading(Context context, String text) {
        return ProgressDialog.show(context, null, text);
    }

    public static void dismiss(Dialog dialog) {
        dialog.dismiss();
    }
}
