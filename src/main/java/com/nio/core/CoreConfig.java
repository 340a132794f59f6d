/*
 * Static defaults: a plugin folder under external storage, and a default width and height.
 */
package com.nio.core;

import android.os.Environment;

public class CoreConfig {
    public static String PATH_LOAD_PLUGIN = Environment.getExternalStorageDirectory()+"/nio-plugins/";
    public static int DEFAULT_WIDTH = 2200;
    public static int DEFAULT_HEIGHT = 1800;
}
