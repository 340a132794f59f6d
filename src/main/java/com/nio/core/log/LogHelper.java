/*
 * Shows a message to the user, styled by LogType. logContext shows a colored toast on a Context,
 * and logView shows a snackbar anchored to a View. Both handle INFO, WARNING, DEBUG and ERROR, and
 * any other value, including null, shows nothing.
 */
package com.nio.core.log;

import android.content.Context;
import android.view.View;

import com.nio.xcore.types.logs.LogType;
import com.ui.snackbar.SnackbarHelper;
import com.ui.toast.ToastHelper;

import java.lang.ref.WeakReference;

public class LogHelper {

    /**
     * INFO is blue, WARNING yellow, ERROR red, and DEBUG uses the default toast.
     */
    public static void logContext(Context context, String content, LogType type) {

        if (type == LogType.INFO) {
            ToastHelper.showBlueToast( context, content );
        } else if (type == LogType.WARNING) {
            ToastHelper.showYellowToast( context, content );
        } else if (type == LogType.DEBUG) {
            ToastHelper.showDefaultToast( context, content );
        } else if (type == LogType.ERROR) {
            ToastHelper.showRedToast( context, content );
        }

    }

    /**
     * Each call wraps the view in a new WeakReference, so the snackbar helper does not keep the
     * view from being garbage collected.
     */
    public static void logView(View view, String content, LogType type) {

        if (type == LogType.INFO) {
            SnackbarHelper.showSuccessSnackbar( new WeakReference<>( view ), content );
        } else if (type == LogType.WARNING) {
            SnackbarHelper.showShameSnackbar( new WeakReference<>( view ), content );
        } else if (type == LogType.DEBUG) {
            // DEBUG shows the same success snackbar as INFO.
            SnackbarHelper.showSuccessSnackbar( new WeakReference<>( view ), content );
        } else if (type == LogType.ERROR) {
            SnackbarHelper.showErrorSnackbar( new WeakReference<>( view ), content );
        }

    }
}
