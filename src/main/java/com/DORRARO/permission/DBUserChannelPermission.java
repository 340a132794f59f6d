/*
 * Room entity for one row of the UserChannel table, which links a user id to a channel id and
 * carries publish and subscribe flags and an update time. Because the generated id starts at 0, an
 * instance that is inserted without setting it gets a fresh row id.
 */
package com.DORRARO.permission;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "UserChannel")
public class DBUserChannelPermission {
    @PrimaryKey(autoGenerate = true)
    public long id;

    @ColumnInfo(name = "user_id")
    public int UserID;

    @ColumnInfo(name = "channel_id")
    public int ChannelID;


    /**
     * Boxed so that a NULL column can be held here; readers go through getPublish, which turns
     * null into false.
     */
    @ColumnInfo(name = "publish")
    private Boolean Publish=false;


    @ColumnInfo(name = "subscribe")
    private Boolean Subscribe=false;


    @ColumnInfo(name = "update_time")
    public long UpdateTime=0;

    // A missing value counts as no permission.
    public Boolean getPublish() {
        if(Publish == null)
            return false;
        return Publish;
    }

    public void setPublish(Boolean publish) {
        Publish = publish;
    }

    public Boolean getSubscribe() {

        if(Subscribe == null)
            return false;
        return Subscribe;
    }

    public void setSubscribe(Boolean subscribe) {
        Subscribe = subscribe;
    }
}
