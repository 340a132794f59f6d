/*
 * Holds one service record (id, access category, prefix, name and class name) and lets it travel
 * between Android components as a Parcelable. The Parcel constructor reads fields in the order
 * writeToParcel writes them, and CREATOR hands that constructor to the framework. Created_at is
 * never written to the Parcel.
 */
package com.DORRARO.service;

import android.os.Parcel;

import com.nio.xcore.permissions.AccessCategory;

import java.util.Date;

public class DBService implements android.os.Parcelable{

    public DBService(){

    }

    /**
     * Must read in the same order writeToParcel writes; a mismatch shifts every later field.
     */
    protected DBService(Parcel in) {
        id = in.readInt();
        accessCategory = in.readParcelable(AccessCategory.class.getClassLoader());
        PREFIX = in.readString();
        Name = in.readString();
        ClassName = in.readString();
    }

    public static final Creator<DBService> CREATOR = new Creator<DBService>() {
        @Override
        public DBService createFromParcel(Parcel in) {
            return new DBService(in);
        }

        @Override
        public DBService[] newArray(int size) {
            return new DBService[size];
        }
    };

    public int id;
    public AccessCategory accessCategory;
    public String PREFIX;
    public String Name;
    public String ClassName;
    /**
     * Set when the object is built, including when it is rebuilt from a Parcel, since nothing
     * assigns it afterwards.
     */
    public Date Created_at = new Date(System.currentTimeMillis());


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeParcelable(accessCategory, flags);
        dest.writeString(PREFIX);
        dest.writeString(Name);
        dest.writeString(ClassName);
    }
}
