/*
 * Room queries on the UserChannel link table: they insert and delete permission rows, look rows up
 * by user or by user and channel, and join through Channels and Users to find the users of a
 * channel or the link-row ids for a channel handler. findIdsByHandler returns ids in the form
 * deleteByIds takes, so the matching rows can be removed in one statement.
 */
package com.DORRARO.permission;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.DORRARO.users.DBUser;

import java.util.List;

@Dao
public interface UserChannelPermissionDao {
/**
 * With REPLACE, inserting a row whose id already exists overwrites that row instead of failing.
 */
@Insert(onConflict = OnConflictStrategy.REPLACE)
    List<Long> insertPermissions(DBUserChannelPermission... permissions);

    @Delete
    void delete(DBUserChannelPermission permission);
    @Query("DELETE  FROM UserChannel")
    void deleteAll();

    /**
     * A null argument never matches, because NULL compared with = is not true in SQL, so the
     * result is an empty list.
     */
    @Query("SELECT Users.* FROM Users, Channels, UserChannel WHERE UserChannel.channel_id = Channels.id AND UserChannel.user_id = Users.id AND Channels.Name = :Name AND Channels.handler = :Handler AND Channels.prefix = :Prefix")
    List<DBUser> findUsersByChannelKey(String Handler,String Prefix,String Name);

    @Query("SELECT *  FROM UserChannel WHERE user_id =:User_ID AND channel_id = :Channel_ID ")
    DBUserChannelPermission findByUserAndChannel(int User_ID, int Channel_ID);
    @Query("SELECT *  FROM UserChannel WHERE user_id =:User_ID ")
    List<DBUserChannelPermission> findByUser(int User_ID);

    @Query("SELECT UserChannel.id  FROM UserChannel ,Channels WHERE   Channels.handler= :channelHandler AND Channels.id= UserChannel.channel_id  ")
    List<Long> findIdsByHandler(String channelHandler);

    @Query("DELETE FROM UserChannel WHERE  id IN (:ids)")
    void deleteByIds(List<Long> ids);

}
