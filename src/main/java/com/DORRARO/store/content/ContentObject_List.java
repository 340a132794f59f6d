/*
 * Holds one file entry of a list block (name, description, file URL and icon URL), parsed by Gson
 * and passed as a Parcelable. Its four strings are written and read in the same order, which the
 * Parcel format depends on.
 */
package com.DORRARO.store.content;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ContentObject_List implements Parcelable {
	@SerializedName(value = "name")
	public String FileName;

	@SerializedName(value = "desc")
	public String Description;

	@SerializedName(value = "url")
	public String FileURL;

	@SerializedName(value = "icon")
	public String IconURL;

	public ContentObject_List() {}

	/**
	 * Any string written as null reads back as null.
	 */
	protected ContentObject_List(Parcel in) {
		FileName = in.readString();
		Description = in.readString();
		FileURL = in.readString();
		IconURL = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(FileName);
		dest.writeString(Description);
		dest.writeString(FileURL);
		dest.writeString(IconURL);
	}

	/**
	 * ContentObject uses this Creator to rebuild its ListData.
	 */
	public static final Creator<ContentObject_List> CREATOR = new Creator<ContentObject_List>() {
		@Override
		public ContentObject_List createFromParcel(Parcel in) {
			return new ContentObject_List(in);
		}

		@Override
		public ContentObject_List[] newArray(int size) {
			return new ContentObject_List[size];
		}
	};
}
