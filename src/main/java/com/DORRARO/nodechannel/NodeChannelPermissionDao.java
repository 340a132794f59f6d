/*
 * Storage operations for node and channel permission rows, looked up and deleted by the pair of
 * node id and channel id.
 */
package com.DORRARO.nodechannel;

public interface NodeChannelPermissionDao {
    NodeChannelPermission findByNodeAndChannel(int nodeId, int channelId);

    void insertAll(NodeChannelPermission... channels);

    public void deleteByNodeAndChannel(int nodeId, int channelId);


    void deleteAll();


}
