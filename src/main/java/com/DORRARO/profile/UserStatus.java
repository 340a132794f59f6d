/*
 * Lists the account states a profile can have; Gson matches each one by its own name.
 */
package com.DORRARO.profile;

import com.google.gson.annotations.SerializedName;

public enum UserStatus {
    @SerializedName("NOTCONFIRMED")
    NOTCONFIRMED,
    @SerializedName("ACTIVE")
    ACTIVE,
    @SerializedName("BANNED")
    BANNED
}
