/*
 * Declares the hotlink storage operations that HotlinkDaoImpl runs on the Room database.
 */
package com.DORRARO.contents.hotlinks;

public interface HotlinkDao {

    void insert(DBHotlink... hotlinks);

    DBHotlink findByName(String name);
}
