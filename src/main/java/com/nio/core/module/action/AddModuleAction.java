/*
 * Records and performs adding one module described by a ModuleFormat. The Gson names "muid" and
 * "module" give it a serialised form. The live Module is transient and filled in only when
 * doExecute succeeds. Placement on the front panel is applied only when a UI position was supplied
 * at creation.
 */
package com.nio.core.module.action;

import android.content.Context;
import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.nio.core.module2.ModuleLoader;
import com.nio.core.module2.ModuleLoader.ModuleResult;
import com.nio.xcore.Module;
import com.nio.xcore.backpanel.BackPanel;
import com.nio.xcore.frontpanel.FrontPanel;
import com.nio.xcore.module.connector.Connector;
import com.nio.xcore.module.format.ModuleFormat;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

public class AddModuleAction extends ModuleAction {

    @SerializedName(value = "muid")
    public int MUID_MODULE = -1;
    Boolean haveUIPosition = false;
    float uiX, uiY;

    @SerializedName(value = "module")
    public ModuleFormat moduleFormat;
    /**
     * Transient, so Gson skips it, and it stays null after deserialisation until the action runs
     * again.
     */
    public transient Module module;

    AddModuleAction(){
    }

    AddModuleAction(ModuleFormat moduleFormat, Boolean haveUIPosition, float uiX, float uiY){
        this.moduleFormat = moduleFormat;
        this.haveUIPosition = haveUIPosition;
        this.uiX = uiX;
        this.uiY = uiY;
    }

    public static AddModuleAction create(ModuleFormat moduleFormat, Boolean haveUIPosition, float uiX, float uiY) {
        return new AddModuleAction(moduleFormat, haveUIPosition, uiX, uiY);
    }

    @Override
    protected Boolean doExecute(Context context, BackPanel backpanel, FrontPanel frontPanelLayout) {
        if (moduleFormat == null || backpanel == null) {
            return false;
        }

        // Creates through the module2 loader with a null first argument and a new empty connector
        // map, so the new module shares no connector queues with other calls.
        ModuleResult moduleResult = ModuleLoader.createModule(null, moduleFormat, context, new ConcurrentHashMap<Connector, LinkedBlockingQueue<Connector>>());
        if (moduleResult != null && moduleResult.success) {
            module = moduleResult.module;
            module.addModuleToBackpanel(backpanel, this.moduleFormat.getUID());
            module.addUserInterfaceToFrontpanel(frontPanelLayout);

            if(haveUIPosition) {
                if(module.getFrontPanelView() != null) {
                    if(module.getFrontPanelView().getView() != null) {
                        if(module.getUILayoutParam() != null) {
                            // Subtracts 100 from both UI coordinates before positioning, so a drop
                            // at (300, 250) places the view at (200, 150). This step is skipped
                            // unless the view and its layout params exist.
                            frontPanelLayout.setPositionChildInScreen(uiX - 100, uiY - 100, module.getFrontPanelView().getView());
                        }
                    }
                }
            }

            // Stores the created module's id so a later action can find this module by MUID.
            MUID_MODULE = module.getUUID();
            Log.i("JC_INSERT_MODULE", "MUID_MODULE " + MUID_MODULE);
            return true;
        } else {
            return false;
        }
    }
}
