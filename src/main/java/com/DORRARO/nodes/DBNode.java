/*
 * Holds one row of the Room table Nodes and also travels between Android components as a
 * Parcelable. The Parcel constructor and writeToParcel must handle the same fields in the same
 * order (id, category, prefix, name, password, api, icon, color, creation date), or every field
 * after the first mismatch is read wrongly.
 */
package com.DORRARO.nodes;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.nio.xcore.permissions.AccessCategory;

import java.util.Date;

@Entity(tableName = "Nodes")
public class DBNode  implements Parcelable {
	/**
	 * Left at 0 on new nodes; the insert statement turns 0 into NULL so SQLite picks the next id.
	 */
	@PrimaryKey(autoGenerate = true)
	@ColumnInfo(name = "id")
	public int id;
  public int getId() {
    return id;
  }
  @ColumnInfo(name = "handler")
  public AccessCategory accessCategory;
  @ColumnInfo(name = "prefix")
  public String PREFIX;
	@ColumnInfo(name = "name")
	public String Name; 
	@ColumnInfo(name = "password")
	public String Password;
	@ColumnInfo(name = "api")
	public String API;
	@ColumnInfo(name = "icon")
	public String Icon;
	@ColumnInfo(name = "color")
	public int Color = android.graphics.Color.BLACK;
	/**
	 * Defaults to the moment the object is built; findById overwrites it with the stored value.
	 */
	@ColumnInfo(name = "created_at")
	public Date Created_at = new Date(System.currentTimeMillis());

	public DBNode() {

	}

	protected DBNode(Parcel in) {
		id = in.readInt();
		accessCategory = in.readParcelable(AccessCategory.class.getClassLoader());
		PREFIX = in.readString();
		Name = in.readString();
    Password = in.readString();
		API = in.readString();
    Icon = in.readString();
    Color = in.readInt();
    Created_at = (Date) in.readSerializable();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeParcelable(accessCategory, flags);
    dest.writeString(PREFIX);
    dest.writeString(Name);
    dest.writeString(Password);
    dest.writeString(API);
    dest.writeString(Icon);
    dest.writeInt(Color);
    dest.writeSerializable(Created_at);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<DBNode> CREATOR = new Creator<DBNode>() {
		@Override
		public DBNode createFromParcel(Parcel in) {
			return new DBNode(in);
		}

		@Override
		public DBNode[] newArray(int size) {
			return new DBNode[size];
		}
	};
}
