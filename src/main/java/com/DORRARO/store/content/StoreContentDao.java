package com.DORRARO.store.content;

/**
 * Reads one content page by id and stores one or more pages.
 */
public interface StoreContentDao {
    DBStoreContent getById(long Id);

    void insert(DBStoreContent... contents);

}
