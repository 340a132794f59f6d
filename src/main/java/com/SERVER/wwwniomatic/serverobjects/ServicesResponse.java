/*
 * Gson model of a services reply that maps services to a list of DBServiceExtra, with message and
 * error fields.
 */
package com.SERVER.wwwniomatic.serverobjects;

import com.DORRARO.services.DBServiceExtra;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ServicesResponse {

    @SerializedName("services")
    public List<DBServiceExtra> services;
    @SerializedName("message")
    public String message = "";
    @SerializedName("error")
    public Boolean error = true;
}
