package com.nio.core.module.empty;

import android.content.Context;
import android.content.res.Resources;

import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.Connector;
import com.nio.xcore.module.format.ModuleFormat;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * EmptyModuleFactory is a factory for creating an empty module
 */
public class EmptyModuleFactory {

    /**
     * Create an empty module with pins for the connectors that belong to the given module format
     *
     * @return the created module
     */
    public static com.nio.xcore.Module create(Context context, Resources mResources, ModuleFormat callerModuleInfo,
                                              ConcurrentHashMap<Connector, LinkedBlockingQueue<Connector>> map_connectors) {


        ClassItem class_item = new ClassItem();
        class_item.mResources=mResources;
        class_item.PackageName=context.getApplicationContext().getPackageName();


        EmptyModule tmp = new EmptyModule(context, class_item);
        tmp.setFormat(callerModuleInfo, map_connectors);
        return tmp;
    }
}
