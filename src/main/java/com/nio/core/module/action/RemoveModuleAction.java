/*
 * Removes a module, found by its MUID, from a back panel. Before removal it captures the module's
 * format and back-panel position in moduleFormat, which Gson stores under "cn" alongside "muid".
 */
package com.nio.core.module.action;

import android.content.Context;
import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.nio.core.module2.ModuleLoader;
import com.nio.xcore.Module;
import com.nio.xcore.backpanel.BackPanel;
import com.nio.xcore.frontpanel.FrontPanel;
import com.nio.xcore.module.format.ModuleFormat;

public class RemoveModuleAction extends ModuleAction {

    @SerializedName(value = "muid")
    public int MUID_MODULE = -1;
    @SerializedName(value = "cn")
    public ModuleFormat moduleFormat;

    RemoveModuleAction() {
    }

    RemoveModuleAction(int MUID) {
        this.MUID_MODULE = MUID;
    }

    public static RemoveModuleAction fromModule(Module module) {
        // Reads getUUID through intValue, so module must be non-null.
        return new RemoveModuleAction(module.getUUID().intValue());
    }

    @Override
    protected Boolean doExecute(Context context, BackPanel backpanel, FrontPanel frontPanelLayout) {

        if (backpanel == null) {
            return false;
        }

        Log.i("Remove", "MUID_MODULE " + MUID_MODULE);
        // An id with no matching module gives false, so nothing is recorded in history.
        Module module = backpanel.getModule(this.MUID_MODULE);

        if (module == null) {
            return false;
        }

        Log.e("Remove", "module " + module);

        // The snapshot is taken before removeDirect, while the view still has its X/Y on the back
        // panel.
        moduleFormat = ModuleLoader.buildModuleFormat(module);
        moduleFormat.setX(module.getViewInBackpanel().getX());
        moduleFormat.setY(module.getViewInBackpanel().getY());
        module.removeDirect();

        return true;
    }
}
