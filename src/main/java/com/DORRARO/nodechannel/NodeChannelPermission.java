/*
 * Publish and subscribe flags for one node on one channel, with a row id and an update time. Both
 * flags default to false, and their getters report false for a null flag, so callers never get
 * null from them.
 */
package com.DORRARO.nodechannel;

public class NodeChannelPermission{
    public int id;
    public int NodeID;
    public int ChannelID;
    private Boolean Publish=false;
    private Boolean Subscribe=false;
    public long UpdateTime=0;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * A null flag, as set when a NULL column is read back, comes out as false.
     */
    public Boolean getPublish() {
        if (Publish==null)
            return false;
        else
        return Publish;
    }

    public void setPublish(Boolean publish) {
        Publish = publish;
    }

    public Boolean getSubscribe() {
        if (Subscribe==null)
            return false;
        else
        return Subscribe;
    }

    public void setSubscribe(Boolean subscribe) {
        Subscribe = subscribe;
    }
}
