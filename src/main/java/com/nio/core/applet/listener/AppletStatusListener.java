/*
 * Applet life-cycle callbacks; AppletLoader calls onError with type 1 for modules that fail to
 * load.
 */
package com.nio.core.applet.listener;

public interface AppletStatusListener {


    void onLoad();

    void onStart();

    void onStop();

    void onError(int error_type, Throwable throwable);


    void onUnload();
}
