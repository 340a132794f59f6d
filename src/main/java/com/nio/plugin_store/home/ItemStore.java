/*
 * Describes one store row: its title, the category whose plugins it lists and a view type, which
 * PluginStoreFragment always sets to 0.
 */
package com.nio.plugin_store.home;

import com.model.Category;

public class ItemStore {
    public String Title;
    public Category category;
    public int type_view = 0;

    public ItemStore(int type_view, String title, Category category) {
        this.type_view = type_view;
        Title = title;
        this.category = category;
    }
}
