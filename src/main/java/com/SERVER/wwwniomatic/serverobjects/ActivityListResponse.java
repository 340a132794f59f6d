/*
 * Gson model of an activity list reply whose entries stay untyped objects; error stays true unless
 * the reply sets it.
 */
package com.SERVER.wwwniomatic.serverobjects;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ActivityListResponse {

    @SerializedName("activity")
    public List<Object> activitis;
    @SerializedName("message")
    public String message = "";
    @SerializedName("error")
    public Boolean error = true;


}
