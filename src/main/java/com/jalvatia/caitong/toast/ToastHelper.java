/*
 * Builds a toast whose view is inflated from the toast layout, with the message set on
 * txt_message. It keeps the toast in a static field shared by all instances. Each new instance
 * cancels the previous toast before replacing it, so setGravity and show act on the most recently
 * constructed toast, not necessarily this instance's own.
 */
package com.jalvatia.caitong.toast;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class ToastHelper {
    public static Toast toast;

    public ToastHelper(Context ctx, String message) {
        //使用Layout实现可定制化Toast
        LayoutInflater toastLayout = LayoutInflater.from(ctx);

        View v = toastLayout.inflate(com.jalvatia.caitong.R.layout.toast,null);
        TextView textView = v.findViewById(com.jalvatia.caitong.R.id.txt_message);
        textView.setText(message);


        if (toast != null)
            toast.cancel();
        toast = new Toast(ctx);

        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(v);
    }

    public void setGravity(int major_gravity, int minor_gravity, int margin) {
        toast.setGravity(major_gravity, minor_gravity, margin);
    }

    public void show() {
        toast.show();
    }
}
