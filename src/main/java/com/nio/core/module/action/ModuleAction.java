/*
 * Template for undoable module operations, and execute wraps the subclass's doExecute.
 */
package com.nio.core.module.action;

import android.content.Context;

import com.nio.core.history.HistoryStack;
import com.nio.xcore.backpanel.BackPanel;
import com.nio.xcore.frontpanel.FrontPanel;

public abstract class ModuleAction {

    public static void prepare() {
    }

    /**
     * Any exception from doExecute is printed and gives false. Only an explicit TRUE with
     * isHistory set pushes this action onto the back panel's HistoryStack.
     */
    public Boolean execute(Context context, BackPanel backpanel, FrontPanel frontPanelLayout, Boolean isHistory) {

        try {
            Boolean ret = doExecute(context, backpanel, frontPanelLayout);

            if(isHistory && Boolean.TRUE.equals(ret)) {
                HistoryStack.push(backpanel, this);
            }
            return ret;
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    protected abstract Boolean doExecute(Context context, BackPanel backpanel, FrontPanel frontPanelLayout);
}
