/*
 * Logging callbacks for debug output, one method for each kind of value: string, colour, boolean,
 * trigger index, JSON text, error pack and number. Each call carries a severity level, the module
 * UID and the module name.
 */
package com.nio.xcore.backpanel.interfaces;

import com.nio.xcore.types.DataTypes.ErrorPack;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface DebugInterface
{
    /**
     * Severity levels 0 to 2 for the type argument of every log method.
     */
    int NORMAL = 0;
    int WARNING = 1;
    int ERROR = 2;

    void onLogString(@DebugType int type, int moduleUID, String moduleName, String newValue);
    void onLogColor(@DebugType int type, int moduleUID, String moduleName, Number hex);
    void onLogBoolean(@DebugType int type, int moduleUID, String moduleName, boolean newValue);
    void onLogTrigger(@DebugType int type, int moduleUID, String moduleName, int index);
    void onLogJson(@DebugType int type, int moduleUID, String moduleName, String json);
    void onLogError(@DebugType int type, int moduleUID, String moduleName, ErrorPack exception);

    /**
     * Only this method takes a colour alongside its value.
     */
    void onLogNumber(@DebugType int type, int moduleUID, String moduleName, Number newValue, int color);

    /**
     * Source-retained annotation with no elements that marks the type parameters; it is used only
     * for the int severity values above.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface DebugType
    {
    }
}
