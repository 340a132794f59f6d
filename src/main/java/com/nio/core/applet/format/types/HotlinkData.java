/*
 * Holds a hotlink name and owner string, which Gson reads from JSON under long or short keys and
 * AppletMeta nests in its parcel. The parcel form is the two strings, name then owner, and the
 * reading constructor must keep that order.
 */
package com.nio.core.applet.format.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class HotlinkData implements Parcelable {

    @SerializedName(value = "HotLink-Name", alternate = "hln")
    public String HotLinkName;


    /**
     * The owner string is stored as read from JSON; nothing here decodes it.
     */
    @SerializedName(value = "HotLink-Owner", alternate = "hlo")
    public String HotlinkOwnerCodded;


    protected HotlinkData(Parcel in) {
        HotLinkName = in.readString();
        HotlinkOwnerCodded = in.readString();

    }

    public static final Creator<HotlinkData> CREATOR = new Creator<HotlinkData>() {
        @Override
        public HotlinkData createFromParcel(Parcel in) {
            return new HotlinkData(in);
        }

        @Override
        public HotlinkData[] newArray(int size) {
            return new HotlinkData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(HotLinkName);
        dest.writeString(HotlinkOwnerCodded);
    }
}
