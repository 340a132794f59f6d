package com.DORRARO.store;

import android.os.Parcel;
import android.os.Parcelable;

import com.e.a_2;
import com.google.b.a.c_2;

/**
 * One applet entry of a list section. It is parcelled field by field, so the Parcel constructor
 * and writeToParcel must keep the same field order.
 */
public class StoreSubListItem implements Parcelable, a_2 {
    @c_2(a = "id")
    public long id;

    @c_2(a = "name")
    public String Name;

    @c_2(a = "icon")
    public String Icon;

    @c_2(a = "dev")
    public String Developer;

    @c_2(a = "uuid")
    public String Uuid;

    @c_2(a = "price")
    public float Price;

    public long getId() {
        return id;
    }

    public StoreSubListItem() {}

    /**
     * Read order mirrors writeToParcel: id, Name, Icon, Developer, Uuid, Price. Adding a field on
     * one side only shifts every later value.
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
