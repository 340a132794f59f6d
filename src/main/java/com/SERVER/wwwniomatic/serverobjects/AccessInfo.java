/*
 * Gson model of an access reply: prefix, access category, owning user and token. Message, user and
 * token default to empty, and error defaults to true when the key is absent.
 */
package com.SERVER.wwwniomatic.serverobjects;

import com.google.gson.annotations.SerializedName;
import com.nio.xcore.permissions.AccessCategory;

public class AccessInfo {

    @SerializedName("message")
    public String message = "";
    @SerializedName("pfx")
    public String PREFIX;
    @SerializedName("cat")
    public AccessCategory accessCategory;
    @SerializedName("user")
    public String userOwner   = "";
    @SerializedName("itoken")
    public String token = "";

    @SerializedName("error")
    public Boolean error = true;

}
