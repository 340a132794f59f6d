package com.nio.xcore.backpanel.interfaces;

import com.nio.xcore.types.DataTypes.ErrorPack;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface DebugInterface
{
    int NORMAL = 0;
    int WARNING = 1;
    int ERROR = 2;

    void onLogString(@DebugType int type, int typeID, String moduleName, String newValue);
    void onLogColor(@DebugType int type, int typeID, String moduleName, Number hex);
    void onLogBoolean(@DebugType int type, int typeID, String moduleName, boolean newValue);
    void onLogTrigger(@DebugType int type, int typeID, String moduleName, int pt);
    void onLogJson(@DebugType int type, int typeID, String moduleName, String json);
    void onLogError(@DebugType int type, int typeID, String moduleName, ErrorPack exception);

    /**
     * Only this method takes a radix alongside its value.
     */
    void onLogNumber(@DebugType int type, int typeID, String moduleName, Number newValue, int radix);

    /**
     * DebugType has no members and SOURCE retention, so it is discarded at compile time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface DebugType
    {
    }
}
