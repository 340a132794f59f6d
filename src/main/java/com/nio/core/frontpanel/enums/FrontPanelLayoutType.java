/*
 * Lists the layout kinds a front panel can use, bound by Gson to the hyphenated JSON names, and
 * sends each through Android parcels as its ordinal, so constant order is part of the parcel
 * format.
 */
package com.nio.core.frontpanel.enums;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public enum FrontPanelLayoutType implements Parcelable {
    @SerializedName("free-layout")
    FREE_LAYOUT,
    @SerializedName("percent-layout")
    PERCENT_LAYOUT,
    @SerializedName("scroll-layout")
    NESTED_SCROLL_VIEW,
    @SerializedName("mother-layout")
    MOTHER_PAGE_LAYOUT;

    public static final Creator<FrontPanelLayoutType> CREATOR = new Creator<FrontPanelLayoutType>() {
        public FrontPanelLayoutType createFromParcel(Parcel in) {
            // Reads back the ordinal that writeToParcel wrote; a value outside 0 to 3 throws
            // ArrayIndexOutOfBoundsException.
            return FrontPanelLayoutType.values()[in.readInt()];
        }

        public FrontPanelLayoutType[] newArray(int size) {
            return new FrontPanelLayoutType[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ordinal());
    }
}
