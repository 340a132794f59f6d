/*
 * Holds one user profile that Gson fills from server JSON and that ProfileDaoImpl stores as a
 * Profile row.
 */
package com.DORRARO.profile;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class DBProfile {
    public int getId() {
        return id;
    }

    public DBProfile(){}

    @SerializedName("id")
    public int id;
    public void setId(int id) { this.id = id; }

    @SerializedName("name")
    public String Name;

    @SerializedName("email")
    public String Email;

    @SerializedName("status")
    public UserStatus Status;

    // creation time as sent by the server
    @SerializedName("created_at")
    public String Date;

    @SerializedName("image_url")
    public String ImageURL;

    /**
     * Set to the construction time; findByEmail replaces it with the stored created_at column.
     */
    public Date Created_at = new Date(System.currentTimeMillis());
}
