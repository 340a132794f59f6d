/*
 * Carries one hotlink in three forms: as Gson parses it from server JSON, as it passes between
 * Android components in a Parcel, and as a row handled by HotlinkDaoImpl. The Parcel constructor
 * and writeToParcel move all twelve fields in one fixed order. The database maps only ten of them,
 * so server_time and error travel only in JSON and Parcels.
 */
package com.DORRARO.contents.hotlinks;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.model.StoreListItem;

public class DBHotlink implements Parcelable, StoreListItem {

    @SerializedName("time")
    public String server_time;

    /**
     * Starts true, so an object built from JSON without an error key reports an error.
     */
    @SerializedName("error")
    public boolean error = true;

    @SerializedName("id")
    public long id;

    @SerializedName("pos")
    public int position;

    @SerializedName("url")
    public String url;

    @SerializedName("name")
    public String name;

    @SerializedName("des")
    public String description;

    @SerializedName("views")
    public long views;

    @SerializedName("likes")
    public long likes;

    @SerializedName("update_at")
    public String update_at;

    @SerializedName("data")
    public String data;

    /**
     * Comes from the JSON key prv and is stored in the database column private as 1 or 0.
     */
    @SerializedName("prv")
    public boolean isPrivate = false;

    public DBHotlink(){

    }

    protected DBHotlink(Parcel in) {
        server_time = in.readString();
        // Booleans travel as one byte, 1 for true and 0 for false, and any nonzero byte reads back
        // as true.
        error = in.readByte() != 0;
        id = in.readLong();
        position = in.readInt();
        url = in.readString();
        name = in.readString();
        description = in.readString();
        views = in.readLong();
        likes = in.readLong();
        update_at = in.readString();
        data = in.readString();
        isPrivate = in.readByte() != 0;
    }

    public static final Creator<DBHotlink> CREATOR = new Creator<DBHotlink>() {
        @Override
        public DBHotlink createFromParcel(Parcel in) {
            return new DBHotlink(in);
        }

        @Override
        public DBHotlink[] newArray(int size) {
            return new DBHotlink[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(server_time);
        dest.writeByte((byte) (error ? 1 : 0));
        dest.writeLong(id);
        dest.writeInt(position);
        dest.writeString(url);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeLong(views);
        dest.writeLong(likes);
        dest.writeString(update_at);
        dest.writeString(data);
        dest.writeByte((byte) (isPrivate ? 1 : 0));
    }
}
