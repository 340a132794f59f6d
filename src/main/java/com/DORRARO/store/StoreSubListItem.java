/*
 * Describes one applet entry inside a list section, filled from JSON by Gson and passed between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor must keep the same
 * field order (id, Name, Icon, Developer, Uuid, Price), because the Parcel stores values by
 * position only.
 */
package com.DORRARO.store;

import android.os.Parcel;
import android.os.Parcelable;

import com.model.StoreListItem;
import com.google.gson.annotations.SerializedName;

public class StoreSubListItem implements Parcelable, StoreListItem {
    @SerializedName(value = "id")
    public long id;

    @SerializedName(value = "name")
    public String Name;

    @SerializedName(value = "icon")
    public String Icon;

    @SerializedName(value = "dev")
    public String Developer;

    @SerializedName(value = "uuid")
    public String Uuid;

    @SerializedName(value = "price")
    public float Price;

    public long getId() {
        return id;
    }

    public StoreSubListItem() {}

    /**
     * Rebuilds an item from a Parcel; reading out of writeToParcel's order would put values in the
     * wrong fields.
     */
    protected StoreSubListItem(Parcel in) {
        id = in.readLong();
        Name = in.readString();
        Icon = in.readString();
        Developer = in.readString();
        Uuid = in.readString();
        Price = in.readFloat();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(id);
        parcel.writeString(Name);
        parcel.writeString(Icon);
        parcel.writeString(Developer);
        parcel.writeString(Uuid);
        parcel.writeFloat(Price);
    }

    /**
     * Parcel.createTypedArrayList uses this Creator, as in DBStoreHome, to rebuild lists of these
     * items.
     */
    public static final Creator<StoreSubListItem> CREATOR = new Creator<StoreSubListItem>() {
        @Override
        public StoreSubListItem createFromParcel(Parcel in) {
            return new StoreSubListItem(in);
        }

        @Override
        public StoreSubListItem[] newArray(int size) {
            return new StoreSubListItem[size];
        }
    };
}
