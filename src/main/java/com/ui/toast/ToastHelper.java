/*
 * Shows a long-duration toast centred on screen, whose content is a custom layout carrying the
 * message. The four methods run the same steps and differ only in the layout they inflate. Each
 * one inflates its layout, writes the message into its textView1 view, attaches the layout to a
 * new Toast and shows it.
 */
package com.ui.toast;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pelroza.icon_pack.R;

public class ToastHelper {
    public static void showDefaultToast(Context ctx,String _message){
        Toast toast = null;
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null parent, the layout root's layout_ attributes are ignored; every layout used
        // here must contain a TextView with id textView1, or findViewById returns null and setText
        // throws.
        View layout = inflater.inflate(R.layout.mytoast,null);
        TextView text = (TextView) layout.findViewById(R.id.textView1);
        text.setText(_message);
        toast = new Toast(ctx);
        toast.setView(layout);
        // Zero x and y offsets keep the toast at the exact centre rather than shifted from it.
        toast.setGravity(Gravity.CENTER, 0, 0);
        // LENGTH_LONG is a system duration constant, not a count of milliseconds.
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    public static void showRedToast(Context ctx,String _message){
        Toast toast = null;
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.red_toast,null);
        TextView text = (TextView) layout.findViewById(R.id.textView1);
        text.setText(_message);
        toast = new Toast(ctx);
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }
    public static void showYellowToast(Context ctx,String _message){
        Toast toast = null;
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.yellow_toast,null);
        TextView text = (TextView) layout.findViewById(R.id.textView1);
        text.setText(_message);
        toast = new Toast(ctx);
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }
    public static void showBlueToast(Context ctx,String _message){
        Toast toast = null;
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.blue_toast,null);
        TextView text = (TextView) layout.findViewById(R.id.textView1);
        text.setText(_message);
        toast = new Toast(ctx);
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }
}
