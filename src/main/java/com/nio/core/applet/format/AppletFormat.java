/*
 * Holds one applet as Gson reads it from JSON: its module descriptions, a page builder, a map of
 * connector paths and its metadata. It also holds the Uri the applet came from, which is never
 * serialized. AppletFormatReader builds it, and AppletLoader reads its parts through the getters.
 */
package com.nio.core.applet.format;

import android.graphics.Bitmap;
import android.net.Uri;

import com.google.gson.annotations.SerializedName;
import com.nio.core.applet.format.types.AppletMeta;
import com.nio.core.frontpanel.mega.mother.builder.PageBuilder;
import com.nio.xcore.module.connector.Connector;
import com.nio.xcore.module.format.ModuleFormat;
import com.nio.xcore.module.interfaces.AppletInterface;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

public class AppletFormat implements AppletInterface {

    @SerializedName(value = "modules", alternate = "mds")
    public ArrayList<ModuleFormat> moduleFormats = new ArrayList<>();


    @SerializedName(value = "page")
    PageBuilder motherFormat;

    @SerializedName(value = "paths", alternate = "p")
    public ConcurrentHashMap<Connector, LinkedBlockingQueue<Connector>> connectors = new ConcurrentHashMap<>();


    @SerializedName(value = "meta", alternate = "m")
    public AppletMeta metaData = new AppletMeta();

    /**
     * This field is transient, so Gson skips it. readAppletWithFlags sets it after parsing, and it
     * stays null for embedded applets.
     */
    public transient Uri AppletUri;

    public AppletFormat() {
    }


    public PageBuilder getMotherFormat() {
        return motherFormat;
    }

    /**
     * If JSON set meta to null, a default AppletMeta is stored here and returned, so callers never
     * get null.
     */
    public AppletMeta getMetaData() {
        if (metaData == null)
            metaData = new AppletMeta();
        return metaData;
    }

    public ArrayList<ModuleFormat> getModuleFormats() {
        return moduleFormats;
    }

    public ConcurrentHashMap<Connector, LinkedBlockingQueue<Connector>> getConnectors() {
        return connectors;
    }

    /**
     * This returns null when the metadata has no icon. Otherwise it returns the icon's bitmap,
     * which may itself be null because AppletIcon never serializes it.
     */
    public Bitmap getAppletIcon() {
        return getMetaData().appletIcon == null ? null : getMetaData().appletIcon.getIcon();
    }

    @Override
    public Uri getAppletUri() {
        return AppletUri;
    }
}
