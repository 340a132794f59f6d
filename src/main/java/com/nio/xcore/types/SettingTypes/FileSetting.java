/*
 * Describes a file by name and directory and opens it as a stream. getInputStream first tries the
 * file at localStoragePath. Otherwise it asks a statically registered InputStreamInterface, shared
 * by every instance, to resolve appletPath, directory and fileName.
 */
package com.nio.xcore.types.SettingTypes;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.FileInputStream;
import java.io.InputStream;

public class FileSetting {

    /**
     * Static, so one resolver serves all instances; getInputStream dereferences it without a null
     * check, so it must be registered before any fallback is reached.
     */
    static InputStreamInterface mInputStreamInterface;

    public static void setInputStreamInterface(InputStreamInterface inputInputStreamInterface) {
        mInputStreamInterface = inputInputStreamInterface;
    }

    @SerializedName("name")
    String fileName;
    @SerializedName("directory")
    String directory;
    /**
     * Gson skips transient fields, so a deserialized instance has both null until they are set; in
     * this class only the three-argument constructor sets appletPath.
     */
    transient String appletPath;
    public transient String localStoragePath;

    public void setLocalStoragePath(String localStoragePath) {
        this.localStoragePath = localStoragePath;
    }

    public FileSetting() {
    }

    public FileSetting(String appletPath, String directory, String fileName) {
        this.appletPath = appletPath;
        this.directory = directory;
        this.fileName = fileName;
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
                // A failed open is only logged; the method then continues to the resolver below
                // rather than returning null.
                ve.printStackTrace();
            }
        }
        return mInputStreamInterface.getInputStreamRes(appletPath, directory, fileName);
    }

    public interface InputStreamInterface {
        InputStream getInputStreamRes(String appletPath, String directory, String fileName);
    }

}
