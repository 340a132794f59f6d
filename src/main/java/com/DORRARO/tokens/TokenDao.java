/*
 * Declares the Token table queries: look up one token by category, prefix, user name and device,
 * clear the table, and insert tokens, replacing any row whose key clashes.
 */
package com.DORRARO.tokens;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

@Dao
public interface TokenDao {

    @Query("SELECT * FROM Token WHERE handler = :handler AND prefix=:prefix AND user_name=:userName AND device_id=:deviceId")
    DBToken findToken(String handler, String prefix, String userName, long deviceId);

    @Query("DELETE  FROM Token")
    void deleteAll();

    @Insert(onConflict =OnConflictStrategy.REPLACE)
    void insertTokens(DBToken... tokens);

}
