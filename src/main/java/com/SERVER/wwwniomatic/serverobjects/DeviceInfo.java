/*
 * Describes the device: model, device, brand, manufacturer, product, SDK level and app version
 * name, serialized by Gson under the upper-case keys.
 */
package com.SERVER.wwwniomatic.serverobjects;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.google.gson.annotations.SerializedName;

public class DeviceInfo {


    @SerializedName("MODEL")
    public String MODEL = "";

    @SerializedName("DEVICE")
    public String DEVICE = "";

    @SerializedName("BRAND")
    public String BRAND = "";

    @SerializedName("MANUFACTURER")
    public String MANUFACTURER = "";

    @SerializedName("PRODUCT")
    public String PRODUCT = "";

    @SerializedName("OS_VERSION")
    public int OS_VERSION = 0;

    @SerializedName("NIO_VERSION")
    public String NIO_VERSION = "";

    /**
     * A no-argument constructor lets Gson build the object with the field defaults before filling
     * it.
     */
    public DeviceInfo()
    {

    }

    public DeviceInfo(String model,String device,String brand,String manufacturer,String product,int os_ver,String nio_ver)
    {
        MODEL = model;
        DEVICE = device;
        BRAND = brand;
        MANUFACTURER = manufacturer;
        PRODUCT = product;
        OS_VERSION = os_ver;
        NIO_VERSION = nio_ver;
    }

    /**
     * Reads the static Build values and the package's versionName. If the package lookup fails,
     * the version falls back to an empty string.
     */
    public static DeviceInfo collectDeviceInfo(Context ctx)
    {
        String android_id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        String nio_version;
        try {
            PackageInfo pInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            nio_version = pInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            nio_version = "";
        }

        // OS_VERSION receives the SDK level as an integer, for example 33, rather than the release
        // name.
        return new DeviceInfo(Build.MODEL, Build.DEVICE, Build.BRAND,
                Build.MANUFACTURER, Build.PRODUCT, Build.VERSION.SDK_INT,nio_version);
    }

}
