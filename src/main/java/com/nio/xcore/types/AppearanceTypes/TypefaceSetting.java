/*
 * Pairs a font's display name and source path, both serialized by Gson, with a Typeface loaded
 * from that path. The typeface field is transient, so after deserialization it is null until
 * rebuilt with GenerateTypeface.
 */
package com.nio.xcore.types.AppearanceTypes;

import android.content.Context;
import android.graphics.Typeface;

import com.google.gson.annotations.SerializedName;

public class TypefaceSetting {
    @SerializedName(value = "name")
    public String name;

    @SerializedName(value = "path")
    public String path;
    public transient Typeface typeface;

    public TypefaceSetting() {
    }

    public TypefaceSetting(Context context, String name, String path) {
        this(name, path, GenerateTypeface(context,path));
    }


    public TypefaceSetting(String name, String path, Typeface typeface) {
        this.name = name;
        this.path = path;
        this.typeface = typeface;
    }

    @Override
    public String toString() {
        // Drops the last dot and what follows it: "Roboto-Bold.ttf" becomes "Roboto-Bold",
        // "a.b.ttf" becomes "a.b", and a name without a dot is unchanged.
        return name.replaceFirst("[.][^.]+$", ""); // get file name and remove extension name
    }

    public static Typeface GenerateTypeface(Context context, String path) {
        try {
            // Only paths starting with "asset:" are loaded; any other path, a load failure, or a
            // null path (its NullPointerException is caught) ends in null.
            if (path.startsWith("asset:")) {
                // Strips the prefix so the rest is relative to the app's assets:
                // "asset:fonts/a.ttf" becomes "fonts/a.ttf".
                String asset_path = path.replaceFirst("asset:", "");
                return Typeface.createFromAsset(context.getAssets(), asset_path);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }


}
