/*
 * Each helper first checks that the module has a back panel and that the panel has a debug
 * interface. If either is missing it returns without doing anything. Otherwise it forwards a
 * type-specific call carrying the NORMAL level, the module's UUID and the given name. There is no
 * shared state and no required call order.
 */
package com.nio.xcore.debug;

import com.nio.xcore.Module;
import com.nio.xcore.backpanel.interfaces.DebugInterface;
import com.nio.xcore.types.DataTypes.ErrorPack;

/**
 * Forwards named debug values to the back panel's debug interface, tagged with the module's UUID.
 * Every call logs at the NORMAL level.
 */
public class DebugHelper {
    public static void LogStringNormal(Module module, String Name, String value) {
        // The check makes logging a silent no-op on a module with no back panel or no debug
        // interface. The module argument itself must not be null, because getBackPanel is called
        // on it directly.
        if (module.getBackPanel() == null || module.getBackPanel().getDebugInterface()==null) return;

        module.getBackPanel().getDebugInterface().onLogString(DebugInterface.NORMAL, module.getUUID(), Name, value);
    }

    /**
     * color is passed through untouched; this class does not interpret it.
     */
    public static void LogNumberNormal(Module module, String Name, Number value, int color) {
        if (module.getBackPanel() == null || module.getBackPanel().getDebugInterface()==null) return;

        module.getBackPanel().getDebugInterface().onLogNumber(DebugInterface.NORMAL, module.getUUID(), Name, value, color);

    }

    /**
     * The JSON arrives as a String and is handed on without parsing or validation here.
     */
    public static void LogJsonNormal(Module module, String Name, String json) {
        if (module.getBackPanel() == null || module.getBackPanel().getDebugInterface()==null) return;

        module.getBackPanel().getDebugInterface().onLogJson(DebugInterface.NORMAL, module.getUUID(), Name, json);

    }

    public static void LogBooleanNormal(Module module, String Name, boolean bools) {
        if (module.getBackPanel() == null || module.getBackPanel().getDebugInterface()==null) return;

        module.getBackPanel().getDebugInterface().onLogBoolean(DebugInterface.NORMAL, module.getUUID(), Name, bools);
    }

    /**
     * Unlike LogNumberNormal, the color here is the logged value itself and is passed as a Number
     * rather than an int.
     */
    public static void LogColorNormal(Module module, String Name, Number color) {
        if (module.getBackPanel() == null || module.getBackPanel().getDebugInterface()==null) return;

        module.getBackPanel().getDebugInterface().onLogColor(DebugInterface.NORMAL, module.getUUID(), Name, color);
    }


    public static void LogErrorNormal(Module module, String Name, ErrorPack err) {
        if (module.getBackPanel() == null || module.getBackPanel().getDebugInterface()==null) return;

        module.getBackPanel().getDebugInterface().onLogError(DebugInterface.NORMAL, module.getUUID(), Name, err);
    }
    /**
     * The index is forwarded unchanged, and this class puts no range on it.
     */
    public static void LogTriggerNormal(Module module, String Name, int index) {
        if (module.getBackPanel() == null || module.getBackPanel().getDebugInterface()==null) return;

        module.getBackPanel().getDebugInterface().onLogTrigger(DebugInterface.NORMAL, module.getUUID(), Name, index);
    }

}
