/*
 * Describes a service entry that is exchanged as JSON through Gson, stored as a row by
 * DBServiceExtraDaoImpl and passed between components as a Parcelable. The SerializedName keys fix
 * the JSON names, while the column mapping lives in the DAO. writeToParcel and the Parcel
 * constructor share one field order. Only the two ids, access category, prefix, user name,
 * Update_at and Create_at_server cross a Parcel, so Extra, Configuration, the two keys and
 * IdentifierToken come back unset, and Created_at takes the rebuild time.
 */
package com.DORRARO.services;

import android.os.Parcel;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;
import com.nio.xcore.permissions.AccessCategory;

import java.util.Date;
import java.util.List;

public class DBServiceExtra implements android.os.Parcelable {

    @SerializedName("cat")
    public AccessCategory accessCategory;

    @SerializedName("id")
    public int IDServer;

    @SerializedName("pfx")
    public String PREFIX;
    /**
     * Идентификатор сервиса
     * */
    @SerializedName("itoken")
    public String IdentifierToken;

    @SerializedName("id__local")
    public int id;//local id
    @SerializedName("user")
    public String UserName;
    @SerializedName("update_at")
    public long Update_at;
    @SerializedName("created_at__local")
    public Date Created_at = new Date(System.currentTimeMillis());
    @SerializedName("created_at")
    public String Create_at_server;
    /**
     * Список объектов
     */
    @SerializedName("extra")
    public List<JsonElement> Extra;

    /**
     * Объект конфигурации
     */
    @SerializedName("config")
    public   JsonElement Configuration;

    /**
     * Ключ publish
     * */
    @SerializedName("pkey")
    public String PublishKey;
    /**
     * ключ reader
     * */
    @SerializedName("skey")
    public String SubscribeKey;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public DBServiceExtra(){

    }

    /**
     * Reads in exactly the order writeToParcel writes; reordering either side shifts every later
     * field.
     */
    protected DBServiceExtra(Parcel in) {
        id = in.readInt();
        IDServer = in.readInt();
        accessCategory = in.readParcelable(AccessCategory.class.getClassLoader());
        PREFIX = in.readString();
        UserName = in.readString();
        Update_at = in.readLong();
        Create_at_server = in.readString();
    }

    public static final Creator<DBServiceExtra> CREATOR = new Creator<DBServiceExtra>() {
        @Override
        public DBServiceExtra createFromParcel(Parcel in) {
            return new DBServiceExtra(in);
        }

        @Override
        public DBServiceExtra[] newArray(int size) {
            return new DBServiceExtra[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(IDServer);
        dest.writeParcelable(accessCategory, flags);
        dest.writeString(PREFIX);
        dest.writeString(UserName);
        dest.writeLong(Update_at);
        dest.writeString(Create_at_server);
    }
}
