/*
 * Gson model of a friends list reply whose users key fills a list of DBUser; error starts true.
 */
package com.SERVER.wwwniomatic.serverobjects;

import com.DORRARO.users.DBUser;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FriendsResponse {

    @SerializedName("users")
    public List<DBUser> frieands;
    @SerializedName("message")
    public String message = "";
    @SerializedName("error")
    public Boolean error = true;


}
