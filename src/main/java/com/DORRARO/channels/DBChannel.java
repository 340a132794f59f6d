/*
 * A channel record that Gson fills from JSON keys and that Android can pass between components as
 * a Parcel. writeToParcel and the Parcel constructor must handle the same fields in the same
 * order: local id, access category, status, prefix, name, then the server creation string.
 * IDServer and Created_at are not parcelled, so a copy rebuilt from a Parcel has IDServer 0.
 */
package com.DORRARO.channels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.nio.xcore.permissions.AccessCategory;

import java.util.Date;

public class DBChannel implements Parcelable {

    /**
     * Server-side id, read from JSON key "id"; the local id below is read from "id__local"
     * instead.
     */
    @SerializedName("id")
    /**
     * {сервер}
     */
    public int IDServer;
    /**
     * {cat}Таг Влиает на доступ
     */
    @SerializedName("cat")
    public com.nio.xcore.permissions.AccessCategory accessCategory;
    /**
     * {Status}Тип доступа
     */
    @SerializedName("status")
    public STATUS Status;
    /**
     * Публичный префикс канала
     */
    @SerializedName("pfx")
    public String PREFIX;
    /**
     * Имя канала
     */
    @SerializedName("channel_name")
    private String Channel;
    /**
     * {Create_at_server}Время создания
     */
    @SerializedName("created_at")
    private String Create_at_server;

    /**
     * Set from the clock whenever any constructor runs, so a copy rebuilt from a Parcel takes the
     * time it was rebuilt, not the sender's value.
     */
    @SerializedName("created_at__local")
    private Date Created_at = new Date(System.currentTimeMillis());

    @SerializedName("id__local")
    public int id;

    public DBChannel() {}


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getChannel() {
        return Channel;
    }

    public void setChannel(String channel) {
        Channel = channel;
    }

    public Date getCreated_at() {
        return Created_at;
    }

    public void setCreated_at(Date created_at) {
        Created_at = created_at;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write here pairs with the read at the same position in the Parcel constructor;
        // reordering one side without the other shifts every later field.
        dest.writeInt(this.id);
        dest.writeParcelable(this.accessCategory, flags);
        dest.writeParcelable(this.Status, flags);
        dest.writeString(this.PREFIX);
        dest.writeString(this.Channel);
        dest.writeString(this.Create_at_server);
    }

    protected DBChannel(Parcel in) {
        this.id = in.readInt();
        // Nested parcelables are read with their own class loader so their CREATOR can be found.
        this.accessCategory = in.readParcelable(AccessCategory.class.getClassLoader());
        this.Status = in.readParcelable(STATUS.class.getClassLoader());
        this.PREFIX = in.readString();
        this.Channel = in.readString();
        this.Create_at_server = in.readString();
    }

    /**
     * Android rebuilds DBChannel through this creator, which hands the Parcel to the protected
     * constructor.
     */
    public static final Parcelable.Creator<DBChannel> CREATOR = new Creator<DBChannel>() {
        @Override
        public DBChannel createFromParcel(Parcel source) {
            return new DBChannel(source);
        }

        @Override
        public DBChannel[] newArray(int size) {
            return new DBChannel[size];
        }
    };
}
