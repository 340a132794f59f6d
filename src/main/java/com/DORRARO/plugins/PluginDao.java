/*
 * Declares the storage operations for plugin records: batch insert, delete and update, clearing
 * the table, and lookups by package name.
 */
package com.DORRARO.plugins;

import java.util.List;

public interface PluginDao {

    public void insert(DBPlugin... plugin);

    public void delete(DBPlugin... plugin);

    public void update(DBPlugin... plugin);

    void deleteAll();

    DBPlugin findByPackage(String pack);

    List<DBPlugin> findByPackageNotIn(String[] pack);
}
