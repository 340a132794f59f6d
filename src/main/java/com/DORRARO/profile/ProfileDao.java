/*
 * Declares the profile lookups and writes that ProfileDaoImpl runs on the Room database.
 */
package com.DORRARO.profile;

public interface ProfileDao {

    DBProfile findByEmail(String email);

    void insert(DBProfile... profiles);

    void update(DBProfile... profiles);

    void deleteAll();
}
