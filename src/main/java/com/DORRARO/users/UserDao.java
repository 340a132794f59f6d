/*
 * Declares the Users table operations: insert while skipping rows whose key already exists, delete
 * or update by id, clear the table, and read all rows, the rows whose user_name is outside a given
 * list, or one row by user_name.
 */
package com.DORRARO.users;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface UserDao {
    @Insert(onConflict =OnConflictStrategy.IGNORE)
    void insertUsers(DBUser... users);

    @Delete
    void deleteUsers(DBUser... users);

    @Update(onConflict = OnConflictStrategy.ABORT)
    void updateUsers(DBUser... users);

    @Query("DELETE  FROM Users")
    void deleteAll();

    @Query("SELECT * FROM Users")
    List<DBUser> getAll();

    @Query("SELECT * FROM Users WHERE user_name NOT IN (:userNames)")
    List<DBUser> findExcludingUserNames(String[] userNames);

    @Query("SELECT * FROM Users WHERE user_name = :userName ")
    DBUser findByUserName(String userName);

}
