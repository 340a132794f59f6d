/*
 * Gson model of a reply naming a friend's username, with a message and an error flag that defaults
 * to true.
 */
package com.SERVER.wwwniomatic.serverobjects;

import com.google.gson.annotations.SerializedName;

public class FriendResponse {

    @SerializedName("message")
    public String message = "";
    @SerializedName("friend_username")
    public String friend_username = "";

    @SerializedName("error")
    public Boolean error = true;

}
