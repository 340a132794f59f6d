/*
 * Enumerates access channels, each with a negative handler number, a server table name and a Gson
 * name used in JSON. Instances cross Parcels as their ordinal. Lookups go by Java constant name or
 * by table name, and each category also has its own one-element list.
 */
package com.nio.xcore.permissions;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public enum  AccessCategory implements Parcelable {
    @SerializedName(value = "internet") INTERNET_HANDLER(-1000, "internet"),
    @SerializedName(value = "ethernet") ETHERNET_HANDLER(-1100, "ethernet"),
    @SerializedName(value = "cellular") CELLULAR_HANDLER(-1200,"phone"),
    @SerializedName(value = "bluetooth") BLUETOOTH_HANDLER(-1300, "bluetooth"),
    @SerializedName(value = "localhost") LOCALHOST_HANDLER(-1400, "localhost"),
    @SerializedName(value = "hardware") HARDWARE_HANDLER(-1500, "hardware");
    private int UID_HANDLER;
    public String SERVER_TABLE_NAME;

    /**
     * These lists are anonymous ArrayList subclasses filled in an instance initializer; they stay
     * mutable even though the fields are final.
     */
    public static final List<AccessCategory> All_CLOUDs = new ArrayList<AccessCategory>() {
        {
            add(AccessCategory.INTERNET_HANDLER);
        }
    };

    public static final List<AccessCategory> All_ETHERNETs = new ArrayList<AccessCategory>() {
        {
            add(AccessCategory.ETHERNET_HANDLER);
        }
    };

    public static final List<AccessCategory> All_LOCALHOSTs = new ArrayList<AccessCategory>() {
        {
            add(AccessCategory.LOCALHOST_HANDLER);
        }
    };

    public static final List<AccessCategory> All_CELLULAR = new ArrayList<AccessCategory>() {
        {
            add(AccessCategory.CELLULAR_HANDLER);
        }
    };

    public static final List<AccessCategory> All_BLUETOOTHs = new ArrayList<AccessCategory>() {
        {
            add(AccessCategory.BLUETOOTH_HANDLER);
        }
    };

    public static final List<AccessCategory> All_HARDWAREs = new ArrayList<AccessCategory>() {
        {
            add(AccessCategory.HARDWARE_HANDLER);
        }
    };

    public static final Parcelable.Creator<AccessCategory> CREATOR = new Parcelable.Creator<AccessCategory>()
    {
        public AccessCategory createFromParcel(Parcel in)
        {
            // Reads the ordinal written by writeToParcel, so both sides must share the same
            // constant order; an out-of-range number throws ArrayIndexOutOfBoundsException.
            return values()[in.readInt()];
        }

        public AccessCategory[] newArray(int size)
        {
            return new AccessCategory[size];
        }
    };

    private AccessCategory(int UID_HANDLER, String SERVER_TABLE_NAME) {
        this.UID_HANDLER = UID_HANDLER;
        this.SERVER_TABLE_NAME = SERVER_TABLE_NAME;
    }

    public static AccessCategory GET_VALUE_OF(String ACCESS_NAME) {
        try {
            // valueOf matches the Java constant name, such as INTERNET_HANDLER, not the JSON name
            // internet; an unknown or null name ends in null.
            return valueOf(ACCESS_NAME);
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    public static AccessCategory GET_VALUE_BY_TABLENAME(String SERVER_TABLE_NAME) {
        AccessCategory result = null;
        for ( AccessCategory mAccessCategory : values() ) {
            // Table names are not always the JSON names: "phone" finds CELLULAR_HANDLER, while
            // "cellular" finds nothing and returns null. The argument must be non-null.
            if(mAccessCategory.SERVER_TABLE_NAME.contentEquals(SERVER_TABLE_NAME))
            {
                return mAccessCategory;
            }
        }
        return result;
    }

    public int getUID_HANDLER() {
        return UID_HANDLER;
    }

    public void setUID_HANDLER(int UID_HANDLER) {
        // Enum constants are shared, so the new number is seen everywhere in the process; it is
        // not written to a Parcel.
        this.UID_HANDLER = UID_HANDLER;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(ordinal());
    }
}
