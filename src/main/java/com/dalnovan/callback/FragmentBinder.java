/*
 * Callback that binds a Fragment to a FileExplorerModel instance.
 */
package com.dalnovan.callback;

import androidx.fragment.app.Fragment;

import com.dalnovan.FileExplorerModel;

public interface FragmentBinder {

    void bind(Fragment fragment, FileExplorerModel model);

}
