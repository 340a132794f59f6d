/*
 * Contract for one applet instance: compile, play, pause, stop and destroy controls, plus loading
 * its applet file and front panel, and reading its ports, title and icon.
 */
package com.nio.xcore;

import android.graphics.Bitmap;

import com.nio.xcore.frontpanel.FrontPanel;
import com.nio.xcore.types.applet.EmbeddedAppletFile;

import java.util.ArrayList;

public interface AppletInstanceInterface {

    void compile();

    void play();

    void pause();

    void stop();

    void destroy();

    ArrayList<Module> getPorts();

    void loadAppletFile(EmbeddedAppletFile embeddedApplet);

    FrontPanel getFrontPanel();

    boolean hasApplet();

    void loadFrontPanel(boolean compile);

    String getTitle();

    Bitmap getAppletIcon();

}
