/*
 * Gson model of a tokens reply that maps tokens to a list of DBToken, with message and error
 * fields.
 */
package com.SERVER.wwwniomatic.serverobjects;

import com.DORRARO.tokens.DBToken;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TokensResponse {

    @SerializedName("tokens")
    public List<DBToken> Tokens;
    @SerializedName("message")
    public String message = "";
    @SerializedName("error")
    public Boolean error = true;


}
