/*
 * Shows long-duration snackbars styled as error, success or shame messages, each with a
 * white-tinted icon before white, vertically centred text of up to two lines. The three show
 * methods run the same steps and differ only in the icon resource. Each one resolves the weak view
 * reference, builds the snackbar on that view, restyles its text view and then shows it.
 */
package com.ui.snackbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;

import java.lang.ref.WeakReference;

import ui.uicore.R;

public class SnackbarHelper {
    public static void showErrorSnackbar( WeakReference<View> flashView,
                                             String message){
        // A null reference, or one whose view was collected, makes the call return silently and
        // drops the message.
        if(flashView==null || flashView.get()==null)return;
        Snackbar snackbar = Snackbar
                .make(flashView.get(), message, Snackbar.LENGTH_LONG);
        View snackbarView = snackbar.getView();
        // Relies on the snackbar layout holding a TextView with this id; if none is found,
        // textView is null and the next line throws.
        TextView textView = snackbarView.findViewById(R.id.snackbar_text);
        // The Relative form puts the icon on the start side, so it moves to the right in
        // right-to-left layouts.
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(tintDrawable(flashView.get().getContext(),R.drawable.robo_error_64,Color.WHITE), null, null, null);
        textView.setCompoundDrawablePadding(6);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setMaxLines(2);
        textView.setTextColor(Color.WHITE);

        snackbar.show();
    }
    public static void showSuccessSnackbar(  WeakReference<View> flashView,
                                             String message){
        if(flashView==null || flashView.get()==null)return;
        Snackbar snackbar = Snackbar
                .make(flashView.get(), message, Snackbar.LENGTH_LONG);
        View snackbarView = snackbar.getView();
        TextView textView = snackbarView.findViewById(R.id.snackbar_text);
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(tintDrawable(flashView.get().getContext(),R.drawable.robo_happy_64,Color.WHITE), null, null, null);
        textView.setCompoundDrawablePadding(6);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setMaxLines(2);
        textView.setTextColor(Color.WHITE);

        snackbar.show();
    }
    public static void showShameSnackbar(   WeakReference<View> flashView,
                                            String message){
        if(flashView==null || flashView.get()==null)return;
        Snackbar snackbar = Snackbar
                .make(flashView.get(), message, Snackbar.LENGTH_LONG);
        View snackbarView = snackbar.getView();
        TextView textView = snackbarView.findViewById(R.id.snackbar_text);
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(tintDrawable(flashView.get().getContext(),R.drawable.robo_shame_64,Color.WHITE), null, null, null);
        textView.setCompoundDrawablePadding(6);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setMaxLines(2);
        textView.setTextColor(Color.WHITE);

        snackbar.show();
    }

    /**
     * mutate() gives this drawable its own state, so the colour filter does not recolour other
     * drawables loaded from the same resource; SRC_IN keeps the icon's alpha shape and fills it
     * with the given colour.
     */
    public static Drawable tintDrawable(Context context, int img, int color)
    {
        Drawable mutableDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(context, img).mutate();
        mutableDrawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));

        return mutableDrawable;
    }
}
