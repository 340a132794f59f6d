/*
 * Holds one file explorer entry: display name, a data string shown as size, date, path, optional
 * drawable id, item type and two flags. It is Parcelable so entries can travel in Bundles, and it
 * orders itself by case-insensitive name. The extension is derived once in the constructor from
 * the text after the path's last dot. writeToParcel and the Parcel constructor must keep the same
 * field order, since each reads what the other wrote.
 */
package com.dalnovan;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalnovan.item.ItemType;

/**
 * Raw Comparable: compareTo casts its argument, so comparing with any other type throws
 * ClassCastException.
 */
public class FileExplorerModel implements Parcelable, Comparable {
        private String name;
        private String data;
        private String date;
        private String path;
        private int image;
        private ItemType mFileType;
        private String file_extension;
        /**
         * Public Boolean flags that can become null after unparcelling, when the stored byte was
         * 0.
         */
        public Boolean Encrypted=false;
        public Boolean Favorite=false;

        @Override
        public int compareTo(Object o) {
            return compareByName((FileExplorerModel)o);
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them; changing one method without
         * the other shifts every later field.
         */
        protected FileExplorerModel(Parcel in) {
            name = in.readString();
            data = in.readString();
            date = in.readString();
            path = in.readString();
            image = in.readInt();
            byte tmpEncrypted = in.readByte();
            // The byte maps 0 to null, 1 to true and any other value to false.
            Encrypted = tmpEncrypted == 0 ? null : tmpEncrypted == 1;
            byte tmpFavorite = in.readByte();
            Favorite = tmpFavorite == 0 ? null : tmpFavorite == 1;
            mFileType = (ItemType) in.readValue(ItemType.class.getClassLoader());
            file_extension = in.readString();
        }

        public FileExplorerModel(String name, String data, String date, String path, int image, ItemType itemType,Boolean Encrypted,Boolean Favorite) {
            this.Encrypted=Encrypted;
            this.Favorite=Favorite;
            this.name = name;
            this.data = data;
            this.date = date;
            this.path = path;
            this.image = image;
            this.mFileType = itemType;

            // "/sdcard/photo.jpg" gives "jpg". A path without a dot leaves the extension null, and
            // a null path throws inside contains, which the catch absorbs, also leaving it null.
            try{
            if(path.contains("."))
            this.file_extension =path.substring(path.lastIndexOf(".")+1);

            }catch (Exception ex){ex.printStackTrace();}

        }

    /**
     * Same as the full constructor with both flags false.
     */
    public FileExplorerModel(String name, String data, String date, String path, int image, ItemType itemType) {
            this(name, data,  date, path, image, itemType,false,false);
    }

        public String getName() {
            return name;
        }

        public String getData() {
            return data;
        }

        public String getPath() {
            return path;
        }

        public int getImage() {
            return image;
        }

        /**
         * Compares lowercased names; "apple" against "Banana" gives a negative result. A null name
         * on this side throws IllegalArgumentException.
         */
        public int compareByName(FileExplorerModel other){
            if (name != null) {
                return name.toLowerCase().

                        compareTo(other.getName().toLowerCase());
            } else {
                throw new IllegalArgumentException();
            }
        }


    public ItemType getFileType() {
            return mFileType;
        }

    public String getFileExtension() {
        return file_extension;
    }

    @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(data);
            dest.writeString(date);
            dest.writeString(path);
            dest.writeInt(image);
            // Encodes each flag as a byte: null is 0, true is 1, false is 2.
            dest.writeByte((byte) (Encrypted == null ? 0 : Encrypted ? 1 : 2));
            dest.writeByte((byte) (Favorite == null ? 0 : Favorite ? 1 : 2));
            dest.writeValue(mFileType);
            dest.writeString(file_extension);
        }

        /**
         * Required by Parcelable for rebuilding entries and arrays of entries from a Parcel.
         */
        public static final Creator<FileExplorerModel> CREATOR = new Creator<FileExplorerModel>() {
            @Override
            public FileExplorerModel createFromParcel(Parcel in) {
                return new FileExplorerModel(in);
            }

            @Override
            public FileExplorerModel[] newArray(int size) {
                return new FileExplorerModel[size];
            }
        };
    }
