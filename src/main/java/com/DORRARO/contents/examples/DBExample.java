/*
 * Holds one example record that Gson fills from JSON keys such as furl, iurl and desc, and that
 * Android can pass between components as a Parcel. The Parcel constructor and writeToParcel handle
 * the same six fields in the same order. Android uses CREATOR to rebuild instances on the
 * receiving side.
 */
package com.DORRARO.contents.examples;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.model.StoreListItem;

public class DBExample implements Parcelable, StoreListItem {

    public DBExample(){

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so adding, removing or
     * reordering a field on one side without the other shifts every later value.
     */
    protected DBExample(Parcel in) {
        id = in.readLong();
        created_at = in.readString();
        fileUrl = in.readString();
        Name = in.readString();
        imageUrl = in.readString();
        Description = in.readString();
    }

    @SerializedName("id")
    public long id;

    @SerializedName("created_at")
    public String created_at;

    @SerializedName("furl")
    public String fileUrl;

    @SerializedName("name")
    public String Name;

    @SerializedName("iurl")
    public String imageUrl;

    /**
     * Starts as an empty string, so an object whose JSON has no desc key still has text here.
     */
    @SerializedName("desc")
    public String Description = "";

    // not written to the parcel
    @SerializedName("error")
    public Boolean error = true;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(created_at);
        dest.writeString(fileUrl);
        dest.writeString(Name);
        dest.writeString(imageUrl);
        dest.writeString(Description);
    }

    public static final Parcelable.Creator<DBExample> CREATOR = new Parcelable.Creator<DBExample>() {
        @Override
        public DBExample createFromParcel(Parcel in) {
            return new DBExample(in);
        }

        @Override
        public DBExample[] newArray(int size) {
            return new DBExample[size];
        }
    };
}
