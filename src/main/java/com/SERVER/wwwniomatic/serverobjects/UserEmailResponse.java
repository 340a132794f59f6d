/*
 * Gson model of a reply whose user key holds an email address, plus an error flag.
 */
package com.SERVER.wwwniomatic.serverobjects;

import com.google.gson.annotations.SerializedName;

public class UserEmailResponse {
    @SerializedName("user")
    public String user_email = "";

    @SerializedName("error")
    public Boolean error = true;

}
