/*
 * Gson model of a single-service reply holding one DBServiceExtra, plus a message and an error
 * flag that starts true.
 */
package com.SERVER.wwwniomatic.serverobjects;

import com.DORRARO.services.DBServiceExtra;
import com.google.gson.annotations.SerializedName;

public class ServiceResponse {
    @SerializedName("service")
    public DBServiceExtra service;
    @SerializedName("message")
    public String message = "";
    @SerializedName("error")
    public Boolean error = true;
}
