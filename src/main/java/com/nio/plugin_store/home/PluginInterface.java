/*
 * Callback a store row uses to report the plugins it loaded back to its hosting fragment.
 */
package com.nio.plugin_store.home;

import com.DORRARO.plugins.DBPlugin;

import java.util.List;

public interface PluginInterface {
    void onPluginsLoaded(List<DBPlugin> Items);
}
