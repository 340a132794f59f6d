/*
 * Turns a resource key into its localized string through Android's string resources, falling back
 * to the key itself when no string resource matches. resolveLocalizedString can first build that
 * key from a class name, a mode and an index, then does the same lookup that lookupResourceString
 * does on explicit resources.
 */
package com.miretec;

import android.content.res.Resources;

import com.nio.xcore.module.ClassItem;

public class StringResolver {
    /**
     * The module supplies both the Resources object and the package name for the lookup. For
     * example, key "Auto", mode 2, className "Mixer" and index 3 give the key
     * "PinName.Mixer.InputPin.ID.3", and the string stored under that name is returned.
     */
    public static String resolveLocalizedString(ClassItem module, String className, String key, int mode, int index) {
        // "auto" builds the resource name from the class name, the mode and the pin index
        if (key.toLowerCase().contentEquals("auto")) {
            try {
                switch (mode) {
                    case 0:
                        key = "Help." + className + ".BackPanel";
                        break;
                    case 1:
                        key = "Help." + className + ".FrontPanel";
                        break;
                    case 2:
                        key = "PinName." + className + ".InputPin.ID." + index;
                        break;
                    case 3:
                        key = "PinName." + className + ".OutputPin.ID." + index;
                        break;
                    case 4:
                        key = "PinName." + className + ".InputTrigger.ID." + index;
                        break;
                    case 5:
                        key = "PinName." + className + ".OutputTrigger.ID." + index;
                        break;
                    case 6:
                        key = "HelpField." + className + ".InputPin.ID." + index;
                        break;
                    case 7:
                        key = "HelpField." + className + ".OutputPin.ID." + index;
                        break;
                    case 8:
                        key = "HelpField." + className + ".InputTrigger.ID." + index;
                        break;
                    case 9:
                        key = "HelpField." + className + ".OutputTrigger.ID." + index;
                        break;
                    case 10:
                        key = "Tools." + className + ".Name";
                        break;
                    // Modes outside 0 to 10 replace the key with an empty one before the lookup.
                    default:
                        key = "";
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // getIdentifier returns 0 when no string of that name exists in the package, so the
            // check below leaves the key unchanged.
            int resourceId = module.mResources.getIdentifier(key, "string", module.PackageName);
            if (resourceId > 0) {
                key = module.mResources.getString(resourceId);
            }
        } catch (Exception exception) {
            // Lookup failed; the key is returned as is
        }
        return key;
    }

    /**
     * Does the same lookup and fallback on a caller-given Resources and package, without any key
     * building.
     */
    public static String lookupResourceString(Resources resources, String packageName, String key) {
        try {
            int resourceId = resources.getIdentifier(key, "string", packageName);
            if (resourceId > 0) {
                key = resources.getString(resourceId);
            }
        } catch (Exception exception) {
            // Lookup failed; the key is returned as is
        }
        return key;
    }
}
