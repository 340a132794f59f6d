package com.DORRARO.channels;

import java.util.List;

public interface ChannelDao {
    List<DBChannel> getAll();

    List<DBChannel> findByPrefix(String handler);

    List<DBChannel> findByStatusAndPrefix(String handler,String prefix);

   List<DBChannel> findByCategoriesAndPrefix(String[] channels ,String handler);

    /**
     * Returns a single channel. Arguments go handler, prefix, name, while the query binds the name
     * first.
     */
    DBChannel findByNameAndPrefix(String handler,String prefix,String name);



    void insertAll(DBChannel... channels);

    void insert(DBChannel channel);

    void deleteAll();

    void delete(DBChannel... channels);

}
