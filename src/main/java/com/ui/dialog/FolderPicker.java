package com.ui.dialog;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.nio.xcore.types.files.FileSelectMode;

/**
 * Opens the file explorer dialog to pick one folder.
 */
public class FolderPicker extends FilePicker {

    public FolderPicker(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
        mode = FileSelectMode.FOLDER;
        title = "Select a folder";
    }
}
