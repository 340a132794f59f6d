/*
 * Gson model of a channel list reply carrying DBChannel2 entries. Channels stays null if the key
 * is absent, and error stays true.
 */
package com.SERVER.wwwniomatic.serverobjects;

import com.DORRARO.channels.DBChannel2;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChannelListResponse {

    @SerializedName("channels")
    public List<DBChannel2> channels;
    @SerializedName("message")
    public String message = "";
    @SerializedName("error")
    public Boolean error = true;


}
