/*
 * Gson model of a plugins reply that maps the plugins key to a list of DBPlugin, with message and
 * error fields.
 */
package com.SERVER.wwwniomatic.serverobjects;

import com.DORRARO.plugins.DBPlugin;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PluginsResponse {

    @SerializedName("plugins")
    public List<DBPlugin> Plugins;
    @SerializedName("message")
    public String message = "";
    @SerializedName("error")
    public Boolean error = true;


}
