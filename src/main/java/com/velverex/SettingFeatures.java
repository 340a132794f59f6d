/*
 * Compile-time feature switches for the settings screens, each a public static final Boolean; all
 * are true except the NIO file and QR code switches.
 */
package com.velverex;

public class SettingFeatures {
    /**
     * These are boxed Boolean values rather than boolean, so each switch is unboxed when it is
     * used in a condition.
     */
    public static final Boolean _SETTING_USER_PROFILE =true; // پروفایل کاربر
    public static final Boolean _SETTING_GENERAL = true;
    public static final Boolean _SETTING_NIO_FILE=false;

    public static final Boolean _SETTING_QR_CODE=false;

    public static final Boolean _SETTING_CONNECTIVITY_CLOUD = true ;
    public static final Boolean _SETTING_CONNECTIVITY_LOCALHOST = true ;
    public static final Boolean _SETTING_CONNECTIVITY_ETHERNET = true ;
    public static final Boolean _SETTING_CONNECTIVITY_SMS = true ;
    public static final Boolean _SETTING_CONNECTIVITY_BLUETOOTH = true ;
    public static final Boolean _SETTING_CONNECTIVITY_USB = true ;

    public static final Boolean _SETTING_CHANNEL_CLOUD = true ;
    public static final Boolean _SETTING_CHANNEL_LOCALHOST = true ;
    public static final Boolean _SETTING_CHANNEL_ETHERNET=  true ;
    public static final Boolean _SETTING_CHANNEL_SMS = true ;
    public static final Boolean _SETTING_CHANNEL_BLUETOOTH = true ;

    public static final Boolean _SETTING_USERS = true ;


    public static final Boolean _SETTING_PERIPHERAL_CLOUD = true ;
    public static final Boolean _SETTING_PERIPHERAL_ETHERNET=  true ;


    public static final Boolean _SETTING_DEVICE_CLOUD = true ;

}
