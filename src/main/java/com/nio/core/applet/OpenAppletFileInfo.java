/*
 * Parcelable holder for where an applet is read from and written to, as four Uris, plus a default
 * front panel layout type and default schematic and front panel sizes. The Parcel constructor and
 * writeToParcel must handle the same fields in the same order: four Uris, schematic width and
 * height, front panel width and height, then the layout type. Changing one side without the other
 * misreads every later field.
 */
package com.nio.core.applet;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.nio.core.frontpanel.enums.FrontPanelLayoutType;

/**
 * اطلاعاتی که در حین بارگذاری کردن فایل آپلت ذخیر و مقداردهی اولیه میشود.
 */
public class OpenAppletFileInfo implements Parcelable {

    private static final String TAG_LOG = "OpenAppletFileInfo";
    /**
     * createFromParcel and newArray only delegate to readFromParcel and newTypedArray.
     */
    public static final Creator<OpenAppletFileInfo> CREATOR = new android.os.Parcelable.Creator<OpenAppletFileInfo>() {
        public OpenAppletFileInfo[] newTypedArray(int p1) {
            return new OpenAppletFileInfo[p1];
        }


        public OpenAppletFileInfo readFromParcel(Parcel p1) {
            return new OpenAppletFileInfo(p1);
        }


        public OpenAppletFileInfo createFromParcel(Parcel in) {
            return readFromParcel(in);
        }


        public OpenAppletFileInfo[] newArray(int size) {
            return newTypedArray(size);
        }
    };


    /**
     * مسیر فایل ذخیره سازی منبع نهایی در فایل سیستم
     */
    public Uri file_source_path;
    /**
     * مسیر Internal مخزن ذخیره سازی اللیکشن
     */
    public Uri repository_source_path;
    /**
     * Destination counterparts of the two source Uris above.
     */
    public Uri file_destination_path;
    public Uri repository_destination_path;
    public FrontPanelLayoutType frontpanel_layout_type_default;
    /**
     * All four sizes start at -3 and keep it unless assigned; writeToParcel sends the value
     * unchanged, so it survives a round trip.
     */
    public int default_schematic_width = -3;
    public int default_schematic_height = -3;
    public int default_frontpanel_width = -3;
    public int default_frontpanel_height = -3;

    /**
     * Leaves every Uri and the layout type null and every size at -3.
     */
    public OpenAppletFileInfo() {
    }


    protected OpenAppletFileInfo(Parcel in) {
        // The Uri class loader lets readParcelable rebuild Uri objects; a null written by
        // writeParcelable reads back as null.
        file_source_path = in.readParcelable(Uri.class.getClassLoader());
        repository_source_path = in.readParcelable(Uri.class.getClassLoader());
        file_destination_path = in.readParcelable(Uri.class.getClassLoader());
        repository_destination_path = in.readParcelable(Uri.class.getClassLoader());

        default_schematic_width = in.readInt();
        default_schematic_height = in.readInt();

        default_frontpanel_width = in.readInt();
        default_frontpanel_height = in.readInt();

        // Read last because writeToParcel writes it last.
        frontpanel_layout_type_default = in.readParcelable(FrontPanelLayoutType.class.getClassLoader());
    }


    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(file_source_path, flags);
        dest.writeParcelable(repository_source_path, flags);
        dest.writeParcelable(file_destination_path, flags);
        dest.writeParcelable(repository_destination_path, flags);

        dest.writeInt(default_schematic_width);
        dest.writeInt(default_schematic_height);

        dest.writeInt(default_frontpanel_width);
        dest.writeInt(default_frontpanel_height);

        dest.writeParcelable(frontpanel_layout_type_default, flags);
    }

}
