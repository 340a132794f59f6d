/*
 * Gson model of a hotlink reply. Error has no default, so it stays null when omitted, and time
 * arrives as a string.
 */
package com.SERVER.wwwniomatic.serverobjects;

import com.DORRARO.contents.hotlinks.DBHotlink;
import com.google.gson.annotations.SerializedName;

public class HotlinkResponse {

    @SerializedName("error")
    public Boolean error;

    @SerializedName("data")
    public DBHotlink data;

    @SerializedName("time")
    public String server_time;
}
