package com.DORRARO.store.home;

import java.util.List;

/**
 * Stores home sections and reads them back a page at a time.
 */
public interface StoreHomeDao {

    void insert(DBStoreHome... sections);

    List<DBStoreHome> loadPage(long offset, int limit);
}
