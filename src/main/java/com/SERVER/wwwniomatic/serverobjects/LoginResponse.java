/*
 * Gson model of a login reply with token, email, name, image URL and API key; apiKey defaults to
 * empty and error to true.
 */
package com.SERVER.wwwniomatic.serverobjects;

import com.google.gson.annotations.SerializedName;

public class LoginResponse {

    @SerializedName("token")
    public String Token;
    @SerializedName("email")
    public String email;
    @SerializedName("name")
    public String name;
    @SerializedName("image_url")
    public String image_url;

    @SerializedName("apiKey")
    public String apiKey = "";
    @SerializedName("error")
    public Boolean error = true;

}
