/*
 * Serves as a lightweight back panel that tracks modules by integer id and holds a route-drawing
 * view. Modules live in a SparseArray that addModule, getModule, removeModule and clearAll work
 * on. Adding a module and adding its view are separate calls. Every constructor calls setupDrawer,
 * so the route drawer exists before any route call. Most of the routing, selection and menu
 * operations do nothing, and addRoute and removeRoute always return false.
 */
package com.nio.core.page.lite;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.nio.core.backpanel.drawers.RouteDrawer;
import com.nio.xcore.Module;
import com.nio.xcore.backpanel.BackPanel;
import com.nio.xcore.backpanel.ModuleChangeListener;
import com.nio.xcore.backpanel.interfaces.DebugInterface;
import com.nio.xcore.frontpanel.params.Rotation;
import com.nio.xcore.module.connector.Connector;
import com.nio.xcore.module.format.ModuleFormat;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class HelpLitePageBackpanel extends FrameLayout implements BackPanel {

    DebugInterface mDebugInterface;
    /**
     * Module registry keyed by uid. getAllModules exposes this same instance, so callers see later
     * changes.
     */
    SparseArray<Module> objects_in_Schematic_Page = new SparseArray<Module>();
    /**
     * Replaced by each call to setupDrawer, so routes set on an earlier drawer are not carried
     * over to the new one.
     */
    private RouteDrawer PATH_DRAWER;

    public HelpLitePageBackpanel(Context context) {
        super(context);
        setupDrawer();
    }

    public HelpLitePageBackpanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupDrawer();
    }

    public HelpLitePageBackpanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupDrawer();
    }

    @Override
    public void setModuleBackpanelChangeListener(ModuleChangeListener listener) {

    }

    @Override
    public void setSelectedModule(Module mModuleById) {

    }

    @Override
    public void hideMenu() {

    }

    @Override
    public Connector getConnector(int i, int j) {
        return null;
    }

    @Override
    public void rotateView(View itemView, Rotation rotation) {

    }

    @Override
    public void notifyModuleRemoved(Module m) {

    }

    @Override
    public ViewGroup.LayoutParams createLayoutParam(ModuleFormat format) {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public Module getModule(int id) {
        return objects_in_Schematic_Page.get(id);
    }

    @Override
    public void HighlightModules(Module... ms) {

    }

    @Override
    public Boolean addRoute(Connector output, Connector input) {
        return false;
    }

    @Override
    public Boolean removeRoute(final Connector output, final Connector input) {
        return false;
    }

    @Override
    public void removeModule(Integer index, View module, Boolean Smooth) {
        // Drops the id from the registry and detaches the given view. The two are not checked
        // against each other.
        objects_in_Schematic_Page.remove(index);
        removeView(module);
    }

    @Override
    public int getNewUID(int uid) {
        // Linear probe upward from the requested id until a free slot is found. For example,
        // asking for 3 while 3 and 4 are taken returns 5. The id is not reserved until addModule
        // is called.
        for (; ; ) {
            if (objects_in_Schematic_Page.get(uid) != null)
                uid++;
            else
                break;
        }
        return uid;
    }

    @Override
    public void addModule(Integer uid, Module m) {
        // Only records the module. Its view must be attached separately through addView or
        // addViewPending.
        objects_in_Schematic_Page.put(uid, m);
    }

    @Override
    public void addViewPending(View itemView) {
        // There is no pending stage here: the view is attached at once, and getAllPendingViews
        // always returns a fresh empty queue.
        addView(itemView);
    }

    @Override
    public void addView(View itemView) {
        super.addView(itemView);
    }


    @Override
    public void moveChild(float x, float y, View child) {
        child.setX(x);
        child.setY(y);
    }

    @Override
    public ConcurrentHashMap<Connector, LinkedBlockingQueue<Connector>> getRoutes() {
        return PATH_DRAWER.getRoutes();
    }

    @Override
    public void setRoutes(ConcurrentHashMap<Connector, LinkedBlockingQueue<Connector>> Routes) {
        PATH_DRAWER.setRoutes(Routes);
    }

    @Override
    public SparseArray<Module> getAllModules() {
        return objects_in_Schematic_Page;
    }

    @Override
    public void clearAll() {
        // Views are removed first, and then refresh puts a new route drawer back. Output triggers
        // are cleared on every registered module before the registry itself is emptied.
        super.removeAllViews();
        refresh();
        for (int index = 0; index < objects_in_Schematic_Page.size(); index++) {
            int key = objects_in_Schematic_Page.keyAt(index);
            Module m = objects_in_Schematic_Page.get(key);
            m.clearOutputTriggers();
        }
        objects_in_Schematic_Page.clear();

    }

    @Override
    public void refresh() {
        setupDrawer();
    }

    @Override
    public void refreshRoutes() {
        PATH_DRAWER.invalidate();
    }

    @Override
    public ArrayList<View> getAllChildren(View v) {

        // A plain view yields a list holding only itself.
        if (!(v instanceof ViewGroup)) {
            ArrayList<View> viewArrayList = new ArrayList<View>();
            viewArrayList.add(v);
            return viewArrayList;
        }

        ArrayList<View> result = new ArrayList<View>();

        ViewGroup viewGroup = (ViewGroup) v;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {

            View child = viewGroup.getChildAt(i);

            ArrayList<View> viewArrayList = new ArrayList<View>();
            // The parent is added again before each child's subtree, so a group G with leaf
            // children A and B yields [G, A, G, B], and a group with no children yields an empty
            // list.
            viewArrayList.add(v);
            viewArrayList.addAll(getAllChildren(child));

            result.addAll(viewArrayList);
        }
        return result;
    }

    @Override
    public ConcurrentLinkedQueue<View> getAllPendingViews() {
        return new ConcurrentLinkedQueue<>();
    }

    @Override
    public ViewGroup getViewGroup() {
        return this;
    }



    private void setupDrawer() {
        // removeAllViewsInLayout clears all current children before the new drawer is added as a
        // full-size overlay.
        setLayoutDirection(LAYOUT_DIRECTION_LTR);
        removeAllViewsInLayout();
        LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        PATH_DRAWER = new RouteDrawer(getContext());

        PATH_DRAWER.setLayoutParams(params);
        PATH_DRAWER.setTag(false);
        addView(PATH_DRAWER);
        PATH_DRAWER.setTag(false);

    }


    @Override
    public DebugInterface getDebugInterface() {
        return mDebugInterface;
    }

    @Override
    public void setDebugInterface(DebugInterface debugInterface) {
        mDebugInterface = debugInterface;
    }

    @Override
    public void RequestReCalculateHarnessPaths() {

    }


}
