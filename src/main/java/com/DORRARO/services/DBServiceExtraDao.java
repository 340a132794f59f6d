/*
 * Declares lookup by handler, prefix and user, batch insert and update, and clearing of stored
 * service entries.
 */
package com.DORRARO.services;

public interface DBServiceExtraDao {

    DBServiceExtra findByHandlerPrefixUser(String handler,String prefix,String user_name);

    void insert(DBServiceExtra... data);

    void update(DBServiceExtra... data);

    void deleteAll();
}
