/*
 * Parcelable model for the add entry in the explorer list; it adds no fields beyond FileItem's
 * name and image URI. CREATOR rebuilds instances through the Parcel constructor.
 */
package nio.runtime.home.OfflineFiles.items;

import android.os.Parcel;
import android.os.Parcelable;

public class AddExplorerModel extends FileItem implements Parcelable, Comparable {

    /**
     * The argument is cast to AddExplorerModel before delegating to compareModels.
     */
    @Override
    public int compareTo(Object other) {
        return compareModels((AddExplorerModel) other);
    }

    public AddExplorerModel(String Name, String ImageUri) {
        super(Name, ImageUri);
    }

    protected AddExplorerModel(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order, name then image URI, must match the read order in FileItem's Parcel
        // constructor.
        dest.writeString(Name);
        dest.writeString(ImageUri);
    }

    public int compareModels(AddExplorerModel other) {
        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A raw Creator whose overrides delegate to typed helpers that build single instances and
     * arrays.
     */
    public static final Creator<AddExplorerModel> CREATOR = new Creator() {

        public AddExplorerModel createModel(Parcel in) {
            return new AddExplorerModel(in);
        }

        public AddExplorerModel[] createArray(int size) {
            return new AddExplorerModel[size];
        }

        @Override
        public Object createFromParcel(Parcel source) {
            return createModel(source);
        }

        @Override
        public Object[] newArray(int size) {
            return createArray(size);
        }
    };
}
