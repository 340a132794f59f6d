/*
 * Holds one plugin record whose fields carry Gson names for JSON and can be copied to and from an
 * Android Parcel. The Parcel constructor must read the same fields in the same order that
 * writeToParcel writes them, because each read takes the next value in the parcel. Android
 * rebuilds instances through CREATOR.
 */
package com.DORRARO.plugins;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class DBPlugin implements Parcelable {
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * id is the key that PluginDaoImpl binds for insert, delete and update, and an id of 0 makes
     * the insert let SQLite pick a new one.
     */
    @SerializedName(value = "id")
    public int id;
    @SerializedName(value = "package") public String Package;
    @SerializedName(value = "path") public String Path;
    @SerializedName(value = "version") public int Version;
    @SerializedName(value = "date") public String Date;
    @SerializedName(value = "name") public String Name;
    @SerializedName(value = "description") public String Description;
    @SerializedName(value = "icon") public String Icon;
    @SerializedName(value = "version_name") public String Version_name;
    @SerializedName(value = "category") public String Category;
    @SerializedName(value = "company") public String Company;
    /**
     * Defaults to the moment the object is constructed and has no SerializedName, unlike the
     * fields above.
     */
    public Date Created_at = new Date(System.currentTimeMillis());
    public DownloadStatus DownloadStatus;

    public DBPlugin()
    {

    }

    /**
     * Created_at is not in the parcel, so a rebuilt copy has its own construction time.
     */
    protected DBPlugin(Parcel in)
    {
        id = in.readInt();
        Package = in.readString();
        Path = in.readString();
        Version = in.readInt();
        Date = in.readString();
        Name = in.readString();
        Description = in.readString();
        Icon = in.readString();
        Version_name = in.readString();
        Category = in.readString();
        Company = in.readString();
        // The status is written as a nested Parcelable, so it is read back with the enum's class
        // loader, and a null status written by writeParcelable comes back as null.
        DownloadStatus = in.readParcelable(DownloadStatus.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(Package);
        dest.writeString(Path);
        dest.writeInt(Version);
        dest.writeString(Date);
        dest.writeString(Name);
        dest.writeString(Description);
        dest.writeString(Icon);
        dest.writeString(Version_name);
        dest.writeString(Category);
        dest.writeString(Company);
        dest.writeParcelable(DownloadStatus, flags);
    }

    @Override
    public int describeContents() {
        // 0 says the parcel holds no file descriptors.
        return 0;
    }

    public static final Creator<DBPlugin> CREATOR = new Creator<DBPlugin>() {
        @Override
        public DBPlugin createFromParcel(Parcel source)
        { return new DBPlugin(source); }

        @Override
        public DBPlugin[] newArray(int size) {
            return new DBPlugin[size];
        }
    };
}
