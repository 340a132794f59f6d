/*
 * Gson model of a channels reply with DBChannel entries, a message, and an error flag that starts
 * true.
 */
package com.SERVER.wwwniomatic.serverobjects;

import com.DORRARO.channels.DBChannel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChannelsResponse {

    @SerializedName("channels")
    public List<DBChannel> channels;
    @SerializedName("message")
    public String message = "";
    @SerializedName("error")
    public Boolean error = true;


}
