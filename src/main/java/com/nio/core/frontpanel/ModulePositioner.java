/*
 * Keeps the front panel's views in step with its modules by building one view per INDICATOR
 * module, tagging it with that module and handing it to the FrontPanel. The views list is shared
 * state: createModuleView appends to it, RemoveModuleView finds an entry by its tag, and
 * SynthesizeAllModules clears both the panel and the list before rebuilding. On a full rebuild,
 * modules are sorted by index_position so their views reach the panel in that order, and
 * finishAddInLayout is called once after the last one.
 */
package com.nio.core.frontpanel;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.nio.xcore.Module;
import com.nio.xcore.frontpanel.FrontPanel;
import com.nio.xcore.frontpanel.PositionerInterface;
import com.nio.xcore.module.connector.enums.ModuleModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public class ModulePositioner implements PositionerInterface {
    /**
     * Panel that receives every view built here; it also supplies each view's layout params
     * through createParam.
     */
    private FrontPanel mFrontPanel;
    /**
     * Views built by createModuleView, in creation order; each view's tag is its Module, which
     * removal and the rebuild rely on.
     */
    private ArrayList<View> views = new ArrayList<>();

    public ModulePositioner(FrontPanel frontPanel) {
        mFrontPanel = frontPanel;
    }

    @Override
    public void AddModuleView(Module module) {
        // The view is added on its own with false as the third argument, the same value
        // addViewsToPanel gives only the last view of a rebuild.
        View view = createModuleView( module );
        mFrontPanel.frontPanelAddView( view, module.getUILayoutParam(), false );
    }

    @Override
    public void RemoveModuleView(Module module) {

        // The match uses reference identity on the tag, so only the exact Module instance finds
        // its view. The break right after views.remove stops the for-each from advancing over the
        // changed list, which would throw ConcurrentModificationException.
        for (View view : views) {
            if (view.getTag() != null && view.getTag() == module) {
                mFrontPanel.frontPanelRemoveView( view );
                views.remove( view );
                break;
            }
        }

    }

    @Override
    public void SynthesizeAllModules(SparseArray<Module> modules) {
        // Clearing both keeps views from holding entries whose views are no longer on the panel,
        // before every module is built again.
        mFrontPanel.removeAll();
        views.clear();
        ArrayList<Module> mods = new ArrayList<>();
        //用modules中的Module创建一个临时ArrayList，按INDEX排序
        for (int i = 0; i < modules.size(); i++) {
            // SparseArray is walked by position and each key fetched through keyAt; the key order
            // is then replaced by the sort below.
            mods.add( modules.get( modules.keyAt( i ) ) );
        }
        // Ascending by index_position: modules with indexes 3, 1, 2 come out as 1, 2, 3, and views
        // are created and added in that order.
        Collections.sort( mods, comparator );

        for (Module mod : mods) {
            // Each module is linked to this panel before its view is built.
            mod.setFrontPanel( mFrontPanel );
            createModuleView( mod );
        }
        addViewsToPanel();

    }

    /**
     * Comparator handed to Collections.sort in SynthesizeAllModules.
     */
    private Comparator<Module> comparator = (o1, o2) -> compareByIndex( o1, o2 );

    private static int compareByIndex(Module o1, Module o2) {
        // The difference is negative when o1 has the smaller index: 2 - 5 = -3 puts o1 first.
        return o1.getUILayoutParam().index_position - o2.getUILayoutParam().index_position;
    }

    private void addViewsToPanel() {
        Iterator<View> iterator = views.iterator();
        while (iterator.hasNext()) {
            View v = iterator.next();
            // The third argument is true while more views follow and false for the last, after
            // which finishAddInLayout completes the batch.
            mFrontPanel.frontPanelAddView( v, ((Module) v.getTag()).getUILayoutParam(), iterator.hasNext() );
        }

        mFrontPanel.finishAddInLayout();
    }

    //创建
    private View createModuleView(Module module) {
        View ret = null;


        // Only INDICATOR modules get a view; any other model returns null and leaves views
        // unchanged.
        if (module.getModel() == ModuleModel.INDICATOR) {
            ViewGroup ret_layout = module.getFrontPanelView().getViewGroup();
            ret_layout.setLayoutParams( mFrontPanel.createParam( module ) );
            // The module tag lets RemoveModuleView find this view and lets addViewsToPanel read
            // its layout param back.
            ret_layout.setTag( module );
            ret_layout.setRotation( module.getUILayoutParam().rotation.floatValue() );
            views.add( ret_layout );
            ret = ret_layout;
        }


        return ret;
    }

}
