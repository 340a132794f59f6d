/*
 * Describes an applet: title, description, identifiers, version, sheet size and layout type,
 * encrypt and zip flags, hotlink data and icon. Gson fills it from JSON using either long or short
 * key names. It can also travel through an Android Parcel, which holds every field except the
 * icon, written and read in one fixed order.
 */
package com.nio.core.applet.format.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.nio.core.frontpanel.enums.FrontPanelLayoutType;

public class AppletMeta implements Parcelable {

    @SerializedName(value = "icon")
    public AppletIcon appletIcon;

    @SerializedName(value = "Encrypt", alternate = "e")
    public Boolean Encrypt = false;   // can be null (not content in JSON) or true or false

    @SerializedName(value = "ZIP", alternate = "z")
    public Boolean ZIP = false;  // can be null (not content in JSON) or true or false

    @SerializedName(value = "hotlink", alternate = "hl")
    public HotlinkData mHotlinkData;

    /**
     * Width and height stay -3 unless the JSON supplies a value.
     */
    @SerializedName(value = "sheet-width", alternate = {"uw", "Sheet_Width"})
    public int Sheet_Width = -3;

    @SerializedName(value = "sheet-height", alternate = {"uh", "Sheet_Height"})
    public int Sheet_Height = -3;

    @SerializedName(value = "sheet-type", alternate = {"u", "UILT"})
    public FrontPanelLayoutType layoutType = FrontPanelLayoutType.MOTHER_PAGE_LAYOUT;

    @SerializedName(value = "Title", alternate = "t")
    String Title;

    @SerializedName(value = "Description", alternate = "des")
    String Description;

    @SerializedName(value = "VID", alternate = "V")
    String VID = "NIO";

    @SerializedName(value = "PID", alternate = "P")
    String PID = "PID";

    @SerializedName(value = "VER", alternate = "R")
    float VER = 1;


    public AppletMeta() {
    }


    public String getTitle() {
        return Title;
    }

    public String getDescription() {
        return Description;
    }


    /**
     * Fields must be read in exactly the order writeToParcel writes them, so a new field goes in
     * the same place in both methods. appletIcon is not parceled, so it is null after unparceling.
     */
    protected AppletMeta(Parcel in) {
        byte tmpEncrypt = in.readByte();
        // Byte 0 gives null, 1 gives true, and any other value gives false. So the 2 written for
        // false reads back as false.
        Encrypt = tmpEncrypt == 0 ? null : tmpEncrypt == 1;
        byte tmpZIP = in.readByte();
        ZIP = tmpZIP == 0 ? null : tmpZIP == 1;
        mHotlinkData = in.readParcelable(HotlinkData.class.getClassLoader());
        Sheet_Width = in.readInt();
        Sheet_Height = in.readInt();
        // layoutType is written with writeParcelable and read back the same way, using its own
        // class's loader.
        layoutType = in.readParcelable(FrontPanelLayoutType.class.getClassLoader());
        Title = in.readString();
        Description = in.readString();
        VID = in.readString();
        PID = in.readString();
        VER = in.readFloat();
    }

    public static final Creator<AppletMeta> CREATOR = new Creator<AppletMeta>() {
        @Override
        public AppletMeta createFromParcel(Parcel in) {
            return new AppletMeta(in);
        }

        @Override
        public AppletMeta[] newArray(int size) {
            return new AppletMeta[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Example: Encrypt true writes 1, false writes 2, and null writes 0.
        dest.writeByte((byte) (Encrypt == null ? 0 : Encrypt ? 1 : 2));
        dest.writeByte((byte) (ZIP == null ? 0 : ZIP ? 1 : 2));
        dest.writeParcelable(mHotlinkData, flags);
        dest.writeInt(Sheet_Width);
        dest.writeInt(Sheet_Height);
        dest.writeParcelable(layoutType, flags);
        dest.writeString(Title);
        dest.writeString(Description);
        dest.writeString(VID);
        dest.writeString(PID);
        dest.writeFloat(VER);
    }
}
