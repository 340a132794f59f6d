/*
 * Gson model of an activity reply with typed LastActivity entries and a numeric time that stays 0
 * when omitted; error defaults to true.
 */
package com.SERVER.wwwniomatic.serverobjects;

import com.DORRARO.lastactivity.LastActivity;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ActivityResponse {

    @SerializedName("activity")
    public List<LastActivity> activitis;
    @SerializedName("message")
    public String message = "";
    @SerializedName("error")
    public Boolean error = true;

    @SerializedName("time")
    public long time = 0;


}
