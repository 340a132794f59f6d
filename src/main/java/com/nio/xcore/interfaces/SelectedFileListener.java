/*
 * Receives a chosen file, or a folder and name to save under.
 */
package com.nio.xcore.interfaces;

import java.io.File;

public interface SelectedFileListener {
    void fileSelected(File file);

    void fileSave(File folder,String name);
}
