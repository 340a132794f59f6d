package com;

/**
 * Running counters of the access policy: requests received, valid accesses to private channels
 * (by me, a friend, a node), who is online and the open channels in use.
 */
public class PolicyInfo {
    public long RequestCont;
    public long ValidAccess_ME_PrivateChannelCont;
    public long ValidAccess_Friend_PrivateChannelCont;
    public long ValidAccess_Node_PrivateChannelCont;
    public long OnlineFriends;
    public long OnlineNodes;
    public long UsedOpenChannel;
}
