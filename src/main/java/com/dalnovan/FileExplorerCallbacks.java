/*
 * Holds a static callback that the file explorer uses to open applets and create new files.
 */
package com.dalnovan;

import android.view.View;

import java.io.File;

public class FileExplorerCallbacks {

    public static SelectFileInterface SELECT_FILE_INTERFACE;

    public interface SelectFileInterface {

        void openApplet(final String path);

        void createFile(File folderModel, String fileName, View v);

    }

}
