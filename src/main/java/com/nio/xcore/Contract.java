package com.nio.xcore;

public class Contract {

    /**
     * These are plain substrings. The external pattern contains the internal one, so testing for
     * the internal pattern also matches external names.
     */
    public static final String PACKAGE_NAME_MATCH_PATTERN_INTERNAL = "velvador.modules";

    public static final String PACKAGE_NAME_MATCH_PATTERN_EXTERNAL = "external.velvador.modules";

    //Components
    /**
     * nio - applet file extension
     */
    public static final String APPLET_EXTENSION = "nio";

    /**
     * npr - applet projects file extension
     */
    public static final String APPLET_PROJECT_EXTENSION = "npr";


    //Directory Constant
    /**
     * Folder Contains all repositories folder
     */
    public static final String APPLET_DATA_FOLDER = "nioreps";
}
