package com.DORRARO.channels;

import java.util.List;

public interface ChannelDao {
    List<DBChannel> getAll();

    List<DBChannel> findByPrefix(String query);

    List<DBChannel> findByStatusAndPrefix(String status,String query);

   List<DBChannel> findByCategoriesAndPrefix(String[] category ,String query);

    /**
     * Returns a single channel. Arguments go name, prefix, status, while findByStatusAndPrefix
     * takes status first.
     */
    DBChannel findByNameAndPrefix(String channel,String prefix,String status);



    void insertAll(DBChannel... channels);

    void insert(DBChannel channel);

    void deleteAll();

    void delete(DBChannel... channels);

}
