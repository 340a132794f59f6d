/*
 * Holds one store home section (a title, promotion or list), as Gson parses it from a server
 * reply. It is stored in the StoreHome table and passed as a Parcelable. The Parcel carries error
 * and server_time, which the table does not, and nests list entries as StoreSubListItem parcels.
 */
package com.DORRARO.store.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.DORRARO.store.StoreSectionType;
import com.DORRARO.store.StoreStyle;
import com.DORRARO.store.StoreSubListItem;
import com.model.StoreListItem;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DBStoreHome implements Parcelable, StoreListItem {
    /**
     * Boxed, so it can hold null. The no-arg constructor sets it to true, so a section Gson builds
     * without an error key, or one loaded from the table, reports true.
     */
    @SerializedName(value = "error")
    public Boolean error;

    @SerializedName(value = "time")
    public String server_time;

    @SerializedName(value = "id")
    public long id;

    @SerializedName(value = "rank")
    public long Rank;

    @SerializedName(value = "type")
    public StoreSectionType Type;

    @SerializedName(value = "name")
    public String Name;

    @SerializedName(value = "dev")
    public String Developer;

    @SerializedName(value = "title")
    public String Title;

    @SerializedName(value = "icon")
    public String Icon;

    @SerializedName(value = "price")
    public float Price;

    @SerializedName(value = "furl")
    public String AppletURL;

    @SerializedName(value = "uuid")
    public String Uuid;

    /**
     * Starts as an empty StoreStyle, so getStyleItem is non-null when the JSON has no style key; a
     * JSON null or the table's converter may still replace it.
     */
    @SerializedName(value = "style")
    public StoreStyle styleItem = new StoreStyle();

    @SerializedName(value = "banner")
    public String Banner;

    @SerializedName(value = "short-desc")
    public String ShortDescription;

    @SerializedName(value = "desc")
    public String Description;

    @SerializedName(value = "list")
    public List<StoreSubListItem> ListApplets;

    public DBStoreHome() { this.error = true; }

    protected DBStoreHome(Parcel in) {
        server_time = in.readString();
        // 0 = null, 1 = true, 2 = false
        byte tmpError = in.readByte();
        error = tmpError == 0 ? null : tmpError == 1;
        id = in.readLong();
        Rank = in.readLong();
        // Type travels as its name and styleItem as JSON, as in the StoreHome table.
        String type = in.readString();
        // valueOf throws IllegalArgumentException if the name is not a StoreSectionType constant.
        Type = type == null ? null : StoreSectionType.valueOf(type);
        Name = in.readString();
        Developer = in.readString();
        Title = in.readString();
        Icon = in.readString();
        Price = in.readFloat();
        AppletURL = in.readString();
        Uuid = in.readString();
        // Gson's fromJson returns null for a null string, so a null styleItem survives the round
        // trip.
        styleItem = new Gson().fromJson(in.readString(), StoreStyle.class);
        Banner = in.readString();
        ShortDescription = in.readString();
        Description = in.readString();
        // A null ListApplets written by writeTypedList reads back as null.
        ListApplets = in.createTypedArrayList(StoreSubListItem.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write here must stay at the same position as its read in the Parcel constructor.
        dest.writeString(server_time);
        // Encodes the three states of error; for example, Boolean.FALSE is written as 2 and read
        // back as false.
        dest.writeByte((byte) (error == null ? 0 : error ? 1 : 2));
        dest.writeLong(id);
        dest.writeLong(Rank);
        dest.writeString(Type == null ? null : Type.name());
        dest.writeString(Name);
        dest.writeString(Developer);
        dest.writeString(Title);
        dest.writeString(Icon);
        dest.writeFloat(Price);
        dest.writeString(AppletURL);
        dest.writeString(Uuid);
        dest.writeString(styleItem == null ? null : new Gson().toJson(styleItem));
        dest.writeString(Banner);
        dest.writeString(ShortDescription);
        dest.writeString(Description);
        dest.writeTypedList(ListApplets);
    }

    /**
     * Parcel readers use this Creator to rebuild single sections and arrays of them.
     */
    public static final Creator<DBStoreHome> CREATOR = new Creator<DBStoreHome>() {
        @Override
        public DBStoreHome createFromParcel(Parcel in) {
            return new DBStoreHome(in);
        }

        @Override
        public DBStoreHome[] newArray(int size) {
            return new DBStoreHome[size];
        }
    };

    public long getId() {
        return id;
    }

    public String getName() {
        return Name;
    }

    public String getIcon() {
        return Icon;
    }

    public String getBanner() {
        return Banner;
    }

    public float getPrice() {
        return Price;
    }

    public String getShortDescription() {
        return ShortDescription;
    }

    public String getTitle() {
        return Title;
    }

    public StoreStyle getStyleItem() {
        return styleItem;
    }

    public List<StoreSubListItem> getListApplets() {
        return ListApplets;
    }
}
