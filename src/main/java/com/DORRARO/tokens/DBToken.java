/*
 * Holds one access-token row for the Token table and carries it in three forms: Room columns, Gson
 * JSON keys and an Android Parcel. Room maps each annotated field to a column. The AccessCategory
 * goes into column handler and the Date into created_at, each passing through a converter from
 * AppDatabase. TokenDaoImpl binds and reads these public fields directly, and the Parcel
 * constructor must read fields in exactly the order writeToParcel writes them.
 */
package com.DORRARO.tokens;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import com.DORRARO.AppDatabase;
import com.google.gson.annotations.SerializedName;
import com.nio.xcore.permissions.AccessCategory;

import java.util.Date;

@Entity(tableName = "Token")
public class DBToken implements Parcelable {

    /**
     * Local row key, whose JSON key id__local keeps it apart from IDServer, which takes the plain
     * id key. A value of 0 means not yet stored, because the insert turns 0 into NULL and SQLite
     * then picks the key.
     */
    @PrimaryKey(autoGenerate = true)
    @SerializedName("id__local")
    public int id;

    @ColumnInfo(name = "idserver")
    @SerializedName("id")
    public int IDServer;


    @ColumnInfo(name ="user_name")
    @SerializedName("user")
    public String UserName;

    @ColumnInfo(name ="device_id")
    @SerializedName("device_id")
    public long Device_ID;

    @ColumnInfo(name = "handler")
    @SerializedName("cat")
    public AccessCategory accessCategory;

    @ColumnInfo(name = "prefix")
    @SerializedName("pfx")
    public String PREFIX;

    @ColumnInfo(name = "token")
    @SerializedName("token")
    public String Token;

    @ColumnInfo(name = "update_at")
    @SerializedName("update_at")
    public long Update_at;

    @Ignore
    @SerializedName("created_at")
    public String Create_at_server;

    /**
     * Defaults to the moment of construction; findToken then overwrites it with the stored value.
     */
    @ColumnInfo(name = "created_at")
    @SerializedName("created_at__local")
    @TypeConverters({AppDatabase.DateConverter.class})
    public Date Created_at = new Date(System.currentTimeMillis());

public DBToken() {
}


    /**
     * Reads id, IDServer, accessCategory, PREFIX, Token, Update_at, Create_at_server, Device_ID,
     * UserName, Created_at in that order, matching writeToParcel; changing one side alone shifts
     * every later field.
     */
    protected DBToken(Parcel in) {
        id = in.readInt();
        IDServer = in.readInt();
        accessCategory = in.readParcelable(AccessCategory.class.getClassLoader());
        PREFIX = in.readString();
        Token = in.readString();
        Update_at = in.readLong();
        Create_at_server = in.readString();
        Device_ID = in.readLong();
        UserName = in.readString();
        Created_at = (Date) in.readSerializable();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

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
        dest.writeString(Token);
        dest.writeLong(Update_at);
        dest.writeString(Create_at_server);
        dest.writeLong(Device_ID);
        dest.writeString(UserName);
        dest.writeSerializable(Created_at);
    }

    public static final Creator<DBToken> CREATOR = new Creator<DBToken>() {
        @Override
        public DBToken createFromParcel(Parcel in) {
            return new DBToken(in);
        }

        @Override
        public DBToken[] newArray(int size) {
            return new DBToken[size];
        }
    };
}
