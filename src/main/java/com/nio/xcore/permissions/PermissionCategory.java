/*
 * Pairs each permission category with a request code and the Android manifest permissions
 * requested together under that code. RequestPermissionCore requests the whole array with the code
 * and finds its callback again by code, so each code must be unique, as 1 to 11 and 101 are.
 */
package com.nio.xcore.permissions;

import android.Manifest;

public enum PermissionCategory {
    EXTERNAL_STORAGE(1, new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    }),
    EXTERNAL_STORAGE_READ(101, new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE
    }),
    RECORD_AUDIO(2, new String[]{Manifest.permission.RECORD_AUDIO}),
    CAMERA(3, new String[]{Manifest.permission.CAMERA}),
    NFC(4, new String[]{
            Manifest.permission.NFC
    }),
    BLUETOOTH(5, new String[]{
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN
    }),
    GPS_FINE_LOCATION(6, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}),
    CALL_PHONE(7, new String[]{Manifest.permission.CALL_PHONE}),
    COARSE_LOCATION(8, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}),
    GET_ACCOUNTS(9, new String[]{Manifest.permission.GET_ACCOUNTS}),
    SEND_SMS(10, new String[]{Manifest.permission.SEND_SMS}),
    RECEIVE_SMS(11, new String[]{Manifest.permission.RECEIVE_SMS});

    int requestCode;
    String[] permissions;

    public int getRequestCode() {
        return requestCode;
    }

    public String[] getPermissions() {
        // Returns the constant's own array, so a caller that changes it changes the category for
        // everyone.
        return permissions;
    }

    PermissionCategory(int requestCode, String[] permissions) {
        this.requestCode = requestCode;
        this.permissions = permissions;
    }
}
