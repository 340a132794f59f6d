/*
 * Channel access status, which Gson matches to JSON strings of the same spelling and which is
 * parcelled as its ordinal.
 */
package com.DORRARO.channels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public enum STATUS implements Parcelable {
    @SerializedName("PRIVATE")
    PRIVATE,
    @SerializedName("OPENSUB")
    OPENSUB,
    @SerializedName("OPENPUB")
    OPENPUB,
    @SerializedName("OPENPUBSUB")
    OPENPUBSUB;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the ordinal travels, so reordering or inserting constants changes which status a
        // parcelled number maps back to.
        dest.writeInt(ordinal());
    }

    public static final Parcelable.Creator<STATUS> CREATOR = new Creator<STATUS>() {
        @Override
        public STATUS createFromParcel(Parcel source) {
            // A number outside 0 to 3 makes values() indexing throw
            // ArrayIndexOutOfBoundsException.
            return STATUS.values()[source.readInt()];
        }

        @Override
        public STATUS[] newArray(int size) {
            return new STATUS[size];
        }
    };
}
