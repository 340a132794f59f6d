/*
 * Describes a file belonging to an applet and opens it as a stream. It reads first from
 * localStoragePath and otherwise goes through a statically registered InputStreamInterface shared
 * by all instances. Unlike FileSetting, the local path is serialized under "path", so a
 * deserialized instance can open its file directly; appletPath stays transient.
 */
package com.nio.xcore.types.applet;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.FileInputStream;
import java.io.InputStream;

public class EmbeddedAppletFile {

    /**
     * Separate from FileSetting's resolver, so each class needs its own registration before
     * getInputStream can fall back.
     */
    static InputStreamInterface mInputStreamInterface;

    public static void setInputStreamInterface(InputStreamInterface inputInputStreamInterface) {
        mInputStreamInterface = inputInputStreamInterface;
    }

    @SerializedName("name")
    public String fileName;
    @SerializedName("directory")
    public String directory;
    public transient String appletPath;
    @SerializedName("path")
    public String localStoragePath;

    public EmbeddedAppletFile() {
    }

    public EmbeddedAppletFile(String appletPath, String directory, String fileName) {
        this.appletPath = appletPath;
        this.directory = directory;
        this.fileName = fileName;
    }

    public void setLocalStoragePath(String localStoragePath) {
        this.localStoragePath = localStoragePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getDirectory() {
        return directory;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    public InputStream getInputStream() {

        // A local file takes precedence; otherwise the resource is resolved through the applet
        if (!TextUtils.isEmpty(localStoragePath)) {

            try {
                return new FileInputStream(localStoragePath);
            } catch (Exception ve) {
                // A failed open is only logged, and the method then falls back to the resolver
                // rather than returning null.
                ve.printStackTrace();
            }
        }
        // If no resolver has been registered, this throws NullPointerException.
        return mInputStreamInterface.getInputStreamRes(appletPath, directory, fileName);
    }

    public interface InputStreamInterface {
        InputStream getInputStreamRes(String appletPath, String directory, String fileName);
    }


}
