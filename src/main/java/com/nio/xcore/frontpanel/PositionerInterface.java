/*
 * Adds and removes a module's view and processes a whole SparseArray of modules in a single
 * SynthesizeAllModules call.
 */
package com.nio.xcore.frontpanel;

import android.util.SparseArray;

import com.nio.xcore.Module;

public interface PositionerInterface {
    void AddModuleView(final Module v);

    void RemoveModuleView(Module v);

    void SynthesizeAllModules(SparseArray<Module> list);
}
