package com.ui.dialog;

import android.content.Context;
import android.os.Environment;

import androidx.fragment.app.FragmentManager;

import com.dalnovan.ExplorerFragment;
import com.nio.xcore.interfaces.SelectedFileListener;
import com.nio.xcore.types.files.FileSelectMode;

import java.io.File;
import java.util.ArrayList;

/**
 * Opens the file explorer dialog (ExplorerFragment) to pick one file, optionally limited to some
 * extensions, and reports the pick to the listener.
 */
public class FilePicker {

    protected final Context context;
    protected final FragmentManager fragmentManager;
    protected FileSelectMode mode = FileSelectMode.FILE;
    protected String title = "Select a file";
    protected ArrayList<String> extensions;
    protected File startDir;
    protected SelectedFileListener listener;

    public FilePicker(Context context, FragmentManager fragmentManager) {
        this.context = context;
        this.fragmentManager = fragmentManager;
    }

    public void setExtensionFilter(ArrayList<String> extensions) {
        this.extensions = extensions;
    }

    /**
     * The folder the explorer opens in.
     */
    public void setBasePath(File folder) {
        startDir = folder;
    }

    /**
     * Opens the explorer where the given file (or folder) is.
     */
    public void setSelectedFile(File file) {
        if (file != null)
            startDir = file.isDirectory() ? file : file.getParentFile();
    }

    public void setInitialFile(File file) {
        setSelectedFile(file);
    }

    public void setListener(SelectedFileListener listener) {
        this.listener = listener;
    }

    public void setSelectedFileListener(SelectedFileListener listener) {
        setListener(listener);
    }

    public ExplorerFragment show() {
        File dir = startDir != null && startDir.exists() ? startDir : Environment.getExternalStorageDirectory();
        ExplorerFragment explorer = ExplorerFragment.newInstance(mode, title, dir.getAbsolutePath(), extensions, listener,
                null, false, true, false, false);
        explorer.show(fragmentManager, getClass().getSimpleName());
        return explorer;
    }
}
