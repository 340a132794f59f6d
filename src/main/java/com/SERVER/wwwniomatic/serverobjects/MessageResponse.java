/*
 * Gson model of a bare reply carrying only a message and an error flag.
 */
package com.SERVER.wwwniomatic.serverobjects;

import com.google.gson.annotations.SerializedName;

public class MessageResponse {

    @SerializedName("message")
    public String message = "";
    @SerializedName("error")
    public Boolean error = true;


}
