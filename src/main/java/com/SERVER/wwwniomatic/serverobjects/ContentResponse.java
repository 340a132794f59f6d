/*
 * Gson model of a content page: title, id, banner and a list of ContentObject items, plus message
 * and error fields.
 */
package com.SERVER.wwwniomatic.serverobjects;

import com.DORRARO.store.StoreStyle;
import com.DORRARO.store.content.ContentObject;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ContentResponse {

    @SerializedName("title")
    public String Title;
    @SerializedName("id")
    public long id;
    @SerializedName("banner")
    public String Banner;
    @SerializedName("data")
    public List<ContentObject> ContentList;
    @SerializedName("message")
    public String message = "";
    @SerializedName("error")
    public Boolean error = true;


    /**
     * Starts as a new StoreStyle, so a reply without a style key still leaves an object here.
     */
    @SerializedName("style")
    public StoreStyle  styleItem = new StoreStyle();

}
