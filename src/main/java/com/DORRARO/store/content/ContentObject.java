/*
 * Holds one block of store content (text, image, link or a list of files), parsed by Gson and
 * moved between components as a Parcelable. Its list entries travel inside it as nested
 * ContentObject_List parcels, written and read with the same Creator.
 */
package com.DORRARO.store.content;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ContentObject implements Parcelable {
    /**
     * This type shows which of the other fields applies; Gson leaves it null when the JSON has no
     * type key.
     */
    @SerializedName(value = "type")
    public ContentType contentType;

    @SerializedName(value = "text")
    public String ContentText;

    @SerializedName(value = "image")
    public String ContentImageUrl;

    @SerializedName(value = "link")
    public String Link;

    @SerializedName(value = "list")
    public List<ContentObject_List> ListData;

    public ContentObject() {}

    /**
     * Read order must equal writeToParcel: ContentText, ContentImageUrl, Link, ListData,
     * contentType. A null ListData written by writeTypedList reads back as null from
     * createTypedArrayList.
     */
    protected ContentObject(Parcel in) {
        ContentText = in.readString();
        ContentImageUrl = in.readString();
        Link = in.readString();
        ListData = in.createTypedArrayList(ContentObject_List.CREATOR);
        contentType = (ContentType) in.readValue(ContentType.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ContentText);
        dest.writeString(ContentImageUrl);
        dest.writeString(Link);
        dest.writeTypedList(ListData);
        // writeValue stores the enum, or null, as a tagged value, and readValue in the constructor
        // restores it using ContentType's class loader.
        dest.writeValue(contentType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * DBStoreContent's createTypedArrayList uses this Creator to rebuild its blocks.
     */
    public static final Creator<ContentObject> CREATOR = new Creator<ContentObject>() {
        @Override
        public ContentObject createFromParcel(Parcel in) {
            return new ContentObject(in);
        }

        @Override
        public ContentObject[] newArray(int size) {
            return new ContentObject[size];
        }
    };
}
