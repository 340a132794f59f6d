/*
 * Holds one runtime file record as public mutable fields and carries it between Android components
 * in a Parcel. writeToParcel and the Parcel constructor must handle the fields in the same order,
 * because a Parcel stores no field names; CREATOR is the entry the platform uses to rebuild an
 * object.
 */
package com.DORRARO.runtime;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

import com.com.database_test_room.R;
import com.squareup.picasso.Picasso;
import com.ui.image.ImageLoader;

import java.util.Date;

public class DBRuntimeFile implements Parcelable{

    /**
     * Left at 0 on a new object; the DAO insert binds it through nullif(?, 0), so 0 reaches the
     * table as NULL.
     */
    public long id;
    public long Rank = 0;
    public String Path;
    public Boolean AutoRunning;
    public String Name;
    public String Description;
    public String Icon;
    public Boolean Favorite = false;
    public Boolean Encrypted = false;
    /**
     * Defaults to construction time.
     */
    public Date Created_at = new Date(System.currentTimeMillis());
    public Boolean Expand = true;


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // Nullable booleans are written as one byte: 0 = null, 1 = true, 2 = false.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeLong(this.Rank);
        dest.writeString(this.Path);
        dest.writeByte((byte) (AutoRunning == null ? 0 : AutoRunning ? 1 : 2));
        dest.writeString(this.Name);
        dest.writeString(this.Description);
        dest.writeString(this.Icon);
        dest.writeByte((byte) (Favorite == null ? 0 : Favorite ? 1 : 2));
        dest.writeByte((byte) (Encrypted == null ? 0 : Encrypted ? 1 : 2));
        dest.writeByte((byte) (Expand == null ? 0 : Expand?1:2));
        // Written last and read last by the Parcel constructor; reordering one side alone shifts
        // every later read.
        dest.writeSerializable(this.Created_at);
    }

    public DBRuntimeFile() {
    }

    /**
     * Byte flags decode as 0 → null, 1 → true and any other value → false, e.g. 2 → false.
     */
    protected DBRuntimeFile(Parcel in) {
        this.id = in.readLong();
        this.Rank = in.readLong();
        this.Path = in.readString();
        byte AutoRunningVal = in.readByte();
        this.AutoRunning = AutoRunningVal == 0 ? null : AutoRunningVal == 1;
        this.Name = in.readString();
        this.Description = in.readString();
        this.Icon = in.readString();
        byte favoriteVal = in.readByte();
        this.Favorite = favoriteVal == 0 ? null : favoriteVal == 1;
        byte encryptedVal = in.readByte();
        this.Encrypted = encryptedVal == 0 ? null : encryptedVal == 1;
        byte expandVal = in.readByte();
        this.Expand = expandVal == 0 ? null : expandVal == 1;
        this.Created_at = (Date) in.readSerializable();

    }

    /**
     * createFromParcel delegates to the Parcel constructor; newArray returns an array of nulls of
     * the given size.
     */
    public static final Parcelable.Creator<DBRuntimeFile> CREATOR = new Parcelable.Creator<DBRuntimeFile>() {
        @Override
        public DBRuntimeFile createFromParcel(Parcel source) {
            return new DBRuntimeFile(source);
        }

        @Override
        public DBRuntimeFile[] newArray(int size) {
            return new DBRuntimeFile[size];
        }
    };


    public void loadImage(Picasso picasso, Context context, ImageView image){
        // Passes Path, not Icon, to ImageLoader along with a drawable resource id.
        ImageLoader.load(picasso,context,image,Path,R.drawable.ic_widgets_black_24dp);
    }

}
