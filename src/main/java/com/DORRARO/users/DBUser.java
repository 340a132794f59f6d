/*
 * Holds one user-profile row for the Users table and moves it between Room, Gson JSON and an
 * Android Parcel. The fields are private, so UserDaoImpl reaches them only through the getters and
 * setters. Only user_name has an explicit column name; the other three text columns take the field
 * names Phone, FullName and UrlProfilePicture. writeToParcel and the Parcel constructor share one
 * field order.
 */
package com.DORRARO.users;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

@Entity (tableName = "Users",indices = {@Index(value = "id", unique = true)})
public class DBUser implements Parcelable {

    // Key with autoGenerate that also takes the JSON id; a value of 0 makes the insert let SQLite
    // choose the key.
    @PrimaryKey(autoGenerate = true)
    @SerializedName("id")
    private int id;

    @ColumnInfo(name = "user_name")
    @SerializedName("user_name")
    private String UserName;


    @SerializedName("phone")
    private String Phone;

    @SerializedName("fullname")
    private String FullName;

    @SerializedName("image_url")
    private String UrlProfilePicture;



    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }



    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getFullName() {
        return FullName;
    }

    public void setFullName(String fullName) {
        FullName = fullName;
    }

    public String getUrlProfilePicture() {
        return UrlProfilePicture;
    }

    public void setUrlProfilePicture(String urlProfilePicture) {
        UrlProfilePicture = urlProfilePicture;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

// No-argument constructor used by UserDaoImpl, which then fills each row through the setters.
public DBUser() {
}


    // Must read id, UserName, Phone, FullName and UrlProfilePicture in the order writeToParcel
    // writes them.
    protected DBUser(Parcel in) {
        id = in.readInt();
        UserName = in.readString();
        Phone = in.readString();
        FullName = in.readString();
        UrlProfilePicture = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(UserName);
        dest.writeString(Phone);
        dest.writeString(FullName);
        dest.writeString(UrlProfilePicture);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DBUser> CREATOR = new Creator<DBUser>() {
        @Override
        public DBUser createFromParcel(Parcel in) {
            return new DBUser(in);
        }

        @Override
        public DBUser[] newArray(int size) {
            return new DBUser[size];
        }
    };
}
