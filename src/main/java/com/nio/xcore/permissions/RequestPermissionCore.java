/*
 * Asks Android for the runtime permissions listed in a module's Permissions annotation, one
 * category per call. A callback is stored under the category's request code before the check. The
 * host Activity must forward results to onRequestPermissionsResult, which looks that callback up
 * to report accept or deny. On API 22 and below nothing is requested and the callback accepts at
 * once. True means accepted now; false means not accepted yet, or not possible.
 */
package com.nio.xcore.permissions;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.nio.xcore.Module;
import com.nio.xcore.annotation.permisssion.Permissions;
import com.nio.xcore.module.ix.ixPermissionCallback;

import java.util.concurrent.ConcurrentHashMap;

public class RequestPermissionCore
{
    /**
     * Holds one callback per request code; a later request with the same code replaces the earlier
     * callback.
     */
    static ConcurrentHashMap<Integer,ixPermissionCallback> map=new ConcurrentHashMap<>();

    public static boolean verifyPermissions(Module mModule,ixPermissionCallback callable){
        return verifyPermissions(mModule,callable,0);
    }

    public static boolean verifyPermissions(Module mModule,ixPermissionCallback callable,int i)
    {
        // Only an Activity can request permissions; otherwise false is returned and the callback
        // is never called.
        if(!(mModule.getContext() instanceof Activity)){
            return false;
        }
        Permissions mPermissions= mModule.getClass().getAnnotation(Permissions.class);
        if(mPermissions==null){
            if(callable!=null){
                callable.onPermissionAccept();
            }
            return true;
        }
        if(shouldAskPermissions())
        {
            Activity context = (Activity) mModule.getContext();
            // i selects which annotated category to check; an index out of range returns false
            // without calling back.
            if(i>=mPermissions.value().length) return false;
            PermissionCategory mPermissionCategory=mPermissions.value()[i];
            return RequestVerifyPermission(context, mPermissionCategory.getPermissions(), mPermissionCategory.getRequestCode(), callable);
        }
        else{
            if(callable!=null){
                callable.onPermissionAccept();
            }
            return true;
        }
    }

    @Deprecated
    public static  boolean verifyPermissions(Activity activity, PermissionCategory mPermissionCategory,ixPermissionCallback callable)
    {
        // Skips the Activity and annotation checks and goes straight to the given category.
        if(shouldAskPermissions())
        {
            return RequestVerifyPermission(activity,mPermissionCategory.getPermissions(),mPermissionCategory.getRequestCode(),callable);
        }
        else{
            if(callable!=null){
                callable.onPermissionAccept();
            }
            return true;
        }
    }

    private static  boolean shouldAskPermissions() {
        return (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private static boolean RequestVerifyPermission(Activity activity, String[] permissions, int requestCode, ixPermissionCallback callback)
    {
        map.put(requestCode,callback);
        for (String permission : permissions)
        {
            int permissionCheck = ContextCompat.checkSelfPermission(activity, permission);
            Log.v("RX_DownloadAttachment", "permission= " + permissionCheck);
            // At the first permission not granted, the whole array is requested and false is
            // returned; the outcome arrives later through onRequestPermissionsResult.
            if (permissionCheck != PackageManager.PERMISSION_GRANTED)
            {
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
                return false;
            }
        }
        if(callback!=null){
            callback.onPermissionAccept();
        }
        return true;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        ixPermissionCallback callback=map.get(requestCode);
        if(callback==null) return;
        // This early return leaves the callback registered for the code.
        if(grantResults.length==0){
            callback.onPermissionDeny();
            return;
        }
        // Every grant result must be granted for the category to be accepted.
        boolean allGranted=true;
        // Example: GRANTED followed by DENIED sets allGranted to false, so the callback is denied.
        for (int grantResult : grantResults) {
            if (grantResult!=PackageManager.PERMISSION_GRANTED) allGranted=false;
        }
        if (allGranted){
            callback.onPermissionAccept();
        }else {
            callback.onPermissionDeny();
        }
        map.remove(requestCode);
    }
}
