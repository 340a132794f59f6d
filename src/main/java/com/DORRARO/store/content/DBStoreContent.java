/*
 * Holds a stored page of content blocks keyed by id. Gson fills it from JSON, StoreContentDaoImpl
 * saves it to the StoreContent table, and it can be passed as a Parcelable.
 */
package com.DORRARO.store.content;

import android.os.Parcel;
import android.os.Parcelable;

import com.model.StoreListItem;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DBStoreContent implements Parcelable, StoreListItem {
    @SerializedName(value = "id")
    public long id;

    @SerializedName(value = "data")
    public List<ContentObject> Contents;


    public DBStoreContent() {}

    /**
     * Reads id and then Contents, the order writeToParcel writes them. ContentObject.CREATOR
     * rebuilds each block, and a null list comes back as null.
     */
    protected DBStoreContent(Parcel in) {
        id = in.readLong();
        Contents = in.createTypedArrayList(ContentObject.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeTypedList(Contents);
    }

    public static final Creator<DBStoreContent> CREATOR = new Creator<DBStoreContent>() {
        @Override
        public DBStoreContent createFromParcel(Parcel in) {
            return new DBStoreContent(in);
        }

        @Override
        public DBStoreContent[] newArray(int size) {
            return new DBStoreContent[size];
        }
    };
}
