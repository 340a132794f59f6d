/*
 * Gson model of a profile reply holding one DBProfile. Profile stays null if absent, and error
 * stays true.
 */
package com.SERVER.wwwniomatic.serverobjects;

import com.DORRARO.profile.DBProfile;
import com.google.gson.annotations.SerializedName;

public class ProfileResponse
{

    @SerializedName("message")
    public String message = "";
    @SerializedName("profile")
    public DBProfile profile;

    @SerializedName("error")
    public Boolean error = true;


}
