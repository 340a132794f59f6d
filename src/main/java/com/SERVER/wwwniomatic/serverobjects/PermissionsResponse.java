/*
 * Gson model of a permissions reply. Each field also accepts a short alternate key, so both full
 * and short JSON forms decode into the same objects.
 */
package com.SERVER.wwwniomatic.serverobjects;

import com.google.gson.annotations.SerializedName;
import com.nio.xcore.permissions.AccessCategory;

import java.util.List;

public class PermissionsResponse {


    @SerializedName(value ="message",alternate = "m")
    public String message = "";
    @SerializedName(value ="error",alternate = "e")
    public Boolean error = true;

    @SerializedName(value ="permissions",alternate = "p")
    public List<Permission> permissions;

    /**
     * One permission entry: prefix, access category, friend and channel names, and subscribe and
     * publish flags. Here the short key p maps to publish, separate from the outer p that holds
     * the list.
     */
    public class Permission
    {
        @SerializedName(value ="pfx",alternate ="pf")
        public String PREFIX;
        @SerializedName(value ="cat",alternate = "ca")
        public AccessCategory accessCategory;
        @SerializedName(value ="friend_name",alternate ="f")
        public String friend_name;
        @SerializedName(value ="channel_name",alternate = "c")
        public String channel_name;
        @SerializedName(value ="sub",alternate ="s")
        public Boolean subscribe;
        @SerializedName(value ="pub",alternate ="p")
        public Boolean publish;

    }
}
