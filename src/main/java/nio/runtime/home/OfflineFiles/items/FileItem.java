/*
 * Holds a name and image URI; the Parcel constructor reads them in that order.
 */
package nio.runtime.home.OfflineFiles.items;

import android.os.Parcel;

public class FileItem {

    public String Name;
    public String ImageUri;

    public FileItem(String Name, String ImageUri) {
        this.Name = Name;
        this.ImageUri = ImageUri;
    }

    protected FileItem(Parcel in) {
        Name = in.readString();
        ImageUri = in.readString();
    }

}
