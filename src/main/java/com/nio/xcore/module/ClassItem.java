package com.nio.xcore.module;

import android.content.res.Resources;

/**
 * Keeps a class together with its package name and the Resources to resolve it against.
 */
public class ClassItem {

    public Class<?> CLASS;

    public String PackageName;

    /**
     * 3rd party library classes should be accessed with the library's resources
     */
    public Resources mResources;
}
