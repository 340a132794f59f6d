/*
 * Gson model of the store home reply: a list of DBStoreHome entries under data and an error flag
 * that starts true.
 */
package com.SERVER.wwwniomatic.serverobjects;

import com.DORRARO.store.home.DBStoreHome;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StoreHomeResponse {

    @SerializedName("data")
    public List<DBStoreHome> data;
    @SerializedName("error")
    public Boolean error = true;
}
