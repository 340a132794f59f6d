/*
 * Two-way choice between selecting a folder and selecting a file.
 */
package com.nio.xcore.types.files;

public enum FileSelectMode {
    FOLDER,
    FILE
}
