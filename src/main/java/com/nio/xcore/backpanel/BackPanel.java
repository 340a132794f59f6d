/*
 * Contract for a panel that keeps modules by integer UID and routes between connectors, along with
 * view-group operations such as adding, moving, rotating and removing child views. Routes are kept
 * as a concurrent map from a connector to a blocking queue of connectors and can be read back or
 * replaced as a whole. Modules are added and removed by UID, new UIDs come from a type id, and
 * connectors are found by module UID plus connector id. A change listener and a debug interface
 * are supplied through setters.
 */
package com.nio.xcore.backpanel;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.nio.xcore.Module;
import com.nio.xcore.backpanel.interfaces.DebugInterface;
import com.nio.xcore.frontpanel.params.Rotation;
import com.nio.xcore.module.connector.Connector;
import com.nio.xcore.module.format.ModuleFormat;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingQueue;

public interface BackPanel {

    /**
     * 將線路註冊到此BackPanel中，並且確實地連接
     */
    Boolean addRoute(Connector from, Connector to);

    Boolean removeRoute(Connector from, Connector to);

    /**
     * Replaces the whole route map, where each connector key maps to a queue of connectors.
     */
    void setRoutes(ConcurrentHashMap<Connector, LinkedBlockingQueue<Connector>> routes);

    ConcurrentHashMap<Connector, LinkedBlockingQueue<Connector>> getRoutes();

    SparseArray<Module> getAllModules();

    /**
     * 將所有的線路相遇的點，進行點的位置計算。
     */
    void RequestReCalculateHarnessPaths();

    /**
     * Produces a UID from a type id; the same UIDs serve as keys for addModule, getModule,
     * removeModule and getConnector.
     */
    int getNewUID(int typeID);

    Module getModule(int _UID);

    /**
     * 一次性更新所有的線路，很耗時間
     */
    void refreshRoutes();

    /**
     * 根據選中的模組，選擇所有的線路
     */
    void HighlightModules(Module... modules);

    void setModuleBackpanelChangeListener(ModuleChangeListener listener);

    ViewGroup getViewGroup();

    int getChildCount();

    void removeAllViews();

    View getChildAt(int index);

    void notifyModuleRemoved(Module module);

    void clearAll();

    void addModule(Integer UID, Module module);

    /**
     * Views queued through addViewPending are read back here as a concurrent queue.
     */
    ConcurrentLinkedQueue<View> getAllPendingViews();

    void addViewPending(View view);

    void setSelectedModule(Module module);

    void refresh();

    void hideMenu();

    void rotateView(View view, Rotation rotation);

    void addView(View view);

    void moveChild(float x, float y, View view);

    boolean post(Runnable action);

    void requestLayout();

    /**
     * removeConnector is a boxed Boolean, so callers may pass null as well as true or false.
     */
    void removeModule(Integer UID, View moduleToDelete, Boolean removeConnector);

    ViewGroup.LayoutParams createLayoutParam(ModuleFormat moduleFormat);

    ArrayList<View> getAllChildren(View parent);

    /**
     * Finds a connector using the owning module's UID together with the connector's id within that
     * module.
     */
    Connector getConnector(int moduleUID, int connectorID);

    void setDebugInterface(DebugInterface debugBackpanel);

    DebugInterface getDebugInterface();
}
