/*
 * Lists the download states a plugin record can be in and passes a state through a Parcel as an
 * integer. CREATOR indexes values() with that integer, so reordering constants changes what
 * earlier parcels decode to, and a number outside 0 to 5 throws.
 */
package com.DORRARO.plugins;

import android.os.Parcel;
import android.os.Parcelable;

public enum DownloadStatus implements Parcelable {
    NULL,
    Waitting,
    Started,
    Downloading,
    Complited,
    Failed;

    public static final Creator<DownloadStatus> CREATOR = new Creator<DownloadStatus>() {
        // the status travels as its ordinal
        @Override
        public DownloadStatus createFromParcel(Parcel source)
        { return DownloadStatus.values()[source.readInt()]; }

        @Override
        public DownloadStatus[] newArray(int size) {
            return new DownloadStatus[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ordinal());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
