/*
 * Declares the callbacks a back panel uses to bind views and modules, refresh, clear its state and
 * release.
 */
package com.nio.core.backpanel.listeners;

import android.view.View;

import com.nio.xcore.Module;

public interface BackPanelListener {
    void release();

    void bindView(View target, Module module);

    void bindModule(Module module);

    void refresh();

    void clearState();
}
