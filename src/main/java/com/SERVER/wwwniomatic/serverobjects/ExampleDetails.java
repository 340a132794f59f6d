/*
 * A Gson-mapped item with id, like count and liked flag, creation time, file and image URLs, name
 * and description. It can also travel between Android components as a Parcelable. Parcelling
 * covers every field except error, so a copy read back from a parcel has error set to true.
 */
package com.SERVER.wwwniomatic.serverobjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ExampleDetails implements Parcelable{

    @SerializedName("error")
    public Boolean error = true;



    /**
     * Android uses this to rebuild instances and arrays from a parcel, and the Parcelable contract
     * requires the name CREATOR.
     */
    public static final Creator<ExampleDetails> CREATOR = new Creator<ExampleDetails>() {
        @Override
        public ExampleDetails createFromParcel(Parcel in) {
            return new ExampleDetails(in);
        }

        @Override
        public ExampleDetails[] newArray(int size) {
            return new ExampleDetails[size];
        }
    };


    @SerializedName("liked")
    Boolean isLiked = false;
    @SerializedName("desc")
    String Description = "";
    @SerializedName("id")
    int id;
    @SerializedName("likes")
    int likes;
    @SerializedName("created_at")
    String created_at;
    @SerializedName("furl")
    String fileUrl;
    @SerializedName("name")
    String cardName;


    @SerializedName("iurl")
    String imageUrl;

    public ExampleDetails() {

    }

    /**
     * The read order must match writeToParcel exactly, ints, then strings, then the liked flag.
     * Reordering either side scrambles the fields.
     */
    protected ExampleDetails(Parcel in) {
        id = in.readInt();
        likes = in.readInt();
        created_at = in.readString();
        fileUrl = in.readString();
        cardName = in.readString();
        imageUrl = in.readString();
        Description = in.readString();
        isLiked = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(likes);
        dest.writeString(created_at);
        dest.writeString(fileUrl);
        dest.writeString(cardName);
        dest.writeString(imageUrl);
        dest.writeString(Description);
        // A null or false flag is written as 0, so it reads back as false.
        dest.writeByte((byte) (Boolean.TRUE.equals(isLiked) ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }
}
