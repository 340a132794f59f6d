/*
 * Wraps a set of existing modules into one block on the back panel and exposes chosen connectors
 * of those modules as the block's own pins. buildFromModules records one ItemConnector per listed
 * child connector, forceRefreshGroup turns the visible ones into dynamic pins and stores each
 * pin's ID on its item, and the lookup methods translate between group pin IDs and the children's
 * real connectors through that list. injectClone copies the children, the routes among them and
 * the force-show flags into a new group. The child set is shared state that releaseModules
 * detaches and clears when the group is removed.
 */
package com.nio.official.velvador.modules.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.annotations.SerializedName;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.nio.xcore.Module;
import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.SettingValue;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.ui.UI_Icon;
import com.nio.xcore.annotation.ui.UI_ImageSelect;
import com.nio.xcore.annotation.ui.UI_List;
import com.nio.xcore.annotation.ui.UI_Mini_ColorPicker_Fill;
import com.nio.xcore.annotation.ui.UI_Mini_TextInput;
import com.nio.xcore.annotation.ui.list.UI_List_Item;
import com.nio.xcore.backpanel.BackPanel;
import com.nio.xcore.backpanel.view.BackPanelViewAbstract;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.Connector;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PinDirection;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.ix.ixLifeCycle;
import com.nio.xcore.module.ix.ixSetting;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import nio.core_nio.R;

@NioPackage(name = "Module.Group.Simple", date = "2018", version = 1)
@Voice(Matched = "Group")
public class ModuleGroup extends Module implements ixLifeCycle, ixSetting {

    private static final String TAG_LOG = ModuleGroup.class.getSimpleName();
    private static final int ICON = R.drawable.ic_cloud_blue_24dp;
    private static final ModuleModel model = ModuleModel.GROUP;

    @SettingValue(key = "name")
    @UI_Mini_TextInput(Title = "Group name", Hint = "Enter a name for group", Pos = 1)
    String groupName = "Group";

    @SettingValue(key = "description")
    @UI_Mini_TextInput(Title = "Group description", Hint = "Enter a description for group", Pos = 2)
    String groupDescription = "";

    @SettingValue(key = "icon")
    @UI_Icon(Title = "Icon", Pos = 20)
    String icon = GoogleMaterial.Icon.gmd_cloud.getName();

    @SettingValue(key = "color")
    @UI_Mini_ColorPicker_Fill(Title = "Icon color", Pos = 21)
    int IconColor = 0xFF8BC34A;

    @SettingValue(key = "image")
    @UI_ImageSelect(Title = "Image", ExtensionFilter = {"jpg", "png", "bmp", "jpeg"}, Pos = 10)
    Bitmap DefaultImage;

    /**
     * Persisted list of child connectors the group may expose, one entry per connector kept by
     * buildFromModules; its order decides pin indices and locations in forceRefreshGroup.
     */
    @SettingValue(key = "connectors")
    @UI_List(Title = "List of all connectors", Pos = 100)
    ArrayList<ItemConnector> ItemConnectors = new ArrayList<ItemConnector>();

    /**
     * Modules inside the group; buildFromModules stores the caller's set itself rather than a
     * copy, so releaseModules clearing it also empties that set.
     */
    private Set<Module> mChilds = new HashSet<Module>();


    /**
     * Builds a group around the given modules at back-panel position X,Y. The position is set and
     * the group is added to the back panel before buildFromModules runs, so the connector scan and
     * pin refresh happen on a group already placed on the panel.
     */
    public static ModuleGroup create(Context context, BackPanel backPanel, Set<Module> childs, int X, int Y) {
        ClassItem item = new ClassItem();
        item.mResources = context.getResources();
        item.PackageName = context.getApplicationContext().getPackageName();

        ModuleGroup grp = new ModuleGroup(context, item);
        grp.getModuleFormat().setX(X);
        grp.getModuleFormat().setY(Y);
        grp.addModuleToBackpanel(backPanel);
        grp.buildFromModules(childs);

        return grp;
    }

    public ModuleGroup(Context context, ClassItem config) {
        super(context, model, config);
        setRingColor(0xFF795548);
    }


    @Override
    public void onModuleRemove() {
        // Children are detached and the child set cleared only after the base removal has run.
        super.onModuleRemove();
        releaseModules();
    }

    @Override
    public void onModuleCreated() {
        super.onModuleCreated();
    }

    @Override
    public synchronized View addModuleToBackpanel(BackPanel backPanel, int requestedUid) {
        return super.addModuleToBackpanel(backPanel, requestedUid);
    }

    /**
     * Clones the whole group: each child is cloned, routes whose two ends both lie inside the
     * group are recreated between the clones, and the new group is placed directly below this one
     * with the same forced pins.
     */
    @Override
    public Module injectClone() {
        Set<Module> mChildrenClone = new HashSet<>();
        // Maps each original child to its clone so routes and force-show flags can be carried
        // across.
        Map<Module, Module> mMapCloneModules = new HashMap<>();
        for (Module m : mChilds) {
            Module cloned = m.injectClone();
            mChildrenClone.add(cloned);
            mMapCloneModules.put(m, cloned);
        }

        ConcurrentHashMap<Connector, LinkedBlockingQueue<Connector>> mAllRoutes = getBackPanel().getRoutes();
        HashMap<Connector, LinkedBlockingQueue<Connector>> mMapRoutesClone = new HashMap<>();

        // Collect routes that run entirely inside the group, mapped onto the cloned modules
        for (Connector mOutputPin : mAllRoutes.keySet()) {
            for (Connector mInputPin : mAllRoutes.get(mOutputPin)) {
                // Routes with one end outside the group are not copied, so the clone starts with
                // no links to the rest of the panel.
                if (mChilds.contains(mOutputPin.getModule()) && mChilds.contains(mInputPin.getModule())) {
                    Module mClonedOutputModule = mMapCloneModules.get(mOutputPin.getModule());
                    Module mClonedInputModule = mMapCloneModules.get(mInputPin.getModule());
                    if (mClonedOutputModule != null && mClonedInputModule != null) {
                        // Connectors on the clones are looked up by the originals' unique
                        // connector IDs.
                        Connector out_clone = mClonedOutputModule.getInputConnectorByID(mOutputPin.getConnectorUniqueID());
                        Connector in_clone = mClonedInputModule.getInputConnectorByID(mInputPin.getConnectorUniqueID());
                        // Creates the queue on first use so several targets of one source pin
                        // collect under one key.
                        if (mMapRoutesClone.get(out_clone) == null) mMapRoutesClone.put(out_clone, new LinkedBlockingQueue<Connector>());
                        Log.i("InjectClone", "out_clone= " + out_clone+ "  in_clone= " + in_clone);
                        mMapRoutesClone.get(out_clone).add(in_clone);
                    }
                }
            }
        }

        // The clone takes this group's X and a Y increased by the measured height of this group's
        // view.
        ModuleGroup clonedGrp = ModuleGroup.create(getContext(), getBackPanel(), mChildrenClone, (int) getX(), (int) getY() + getViewInBackpanel().getMeasuredHeight());

        // create has already built the clone's connector list before these routes exist; the
        // force-show flags copied below and the closing forceRefreshGroup settle which pins the
        // clone exposes.
        for (Connector mOutputClonedPin : mMapRoutesClone.keySet()) {
            for (Connector child : mMapRoutesClone.get(mOutputClonedPin)) {
                getBackPanel().addRoute(mOutputClonedPin, child);
            }
        }

        // Only forced items are copied; if the owner module or its clone cannot be resolved, the
        // resulting exception is caught, logged and the item skipped.
        for (ItemConnector item : ItemConnectors) {
            if (!item.isForceShow()) continue;
            try {

                Module mClonedModule = mMapCloneModules.get(findModule(item.OwnerModuleID));
                // Looks up the clone's item by the cloned module's UUID paired with the unchanged
                // connector ID; a miss leaves the clone's flag as built.
                ItemConnector mClonedConnector = clonedGrp.findItemConnector(mClonedModule.getUUID(), item.OwnerConnectorID);
                if (mClonedConnector != null) mClonedConnector.forceShow = true;

            } catch (Exception wE) {
                wE.printStackTrace();
            }
        }

        // Rebuilds the clone's pins so the copied force-show flags take effect.
        clonedGrp.forceRefreshGroup();
        return clonedGrp;
    }

    @Override
    public void onSettingActionCancel() {

    }

    @Override
    public void onSettingActionConfirm() {
        // Rebuilds the pins once settings are confirmed, so edits to the force-show flags in the
        // connector list take effect.
        forceRefreshGroup();
    }

    @Override
    public void onSettingActionHelp() {

    }

    /**
     * Rebuilds the group's pins from ItemConnectors: the group's connector queue is cleared, one
     * dynamic pin is added per visible item, and each item keeps the ID of its pin, or
     * Integer.MIN_VALUE when hidden. Every child is then marked as belonging to this group and the
     * block view redrawn.
     */
    private void forceRefreshGroup() {
        Log.v(TAG_LOG, "ForceRefreshGroup");

        ArrayList<ItemConnector> childes = ItemConnectors;

        Log.v(TAG_LOG, "childes.size() = " + childes.size());

        LinkedBlockingQueue<Connector> mConnectors = getConnectors();
        mConnectors.clear();

        // index_in numbers every added pin in list order, while Location_in and Location_out count
        // separately down the left and right sides. For items in, out, in all shown: indices 0, 1,
        // 2 at left 1, right 1, left 2.
        int index_in = 0;
        int Location_in = 1;
        int Location_out = 1;

        for (ItemConnector child : childes) {
            Connector route = findConnectedConnector(child.getRealConnector());

            // Hidden unless forced or connected to a module outside the group
            if (!child.isForceShow() && (route == null || containsModule(route.getModule()))) {
                child.setGroupConnectorID(Integer.MIN_VALUE);
                continue;
            }

            Connector realConnector = child.getRealConnector();

            // real_connector_item is transient and set only by the constructor; when it is null
            // the item gets no pin and keeps its previous group connector ID.
            if (realConnector == null) {
                continue;
            }

            Connector external_conn;
            // Outputs become pins on the right side, inputs on the left.
            if (realConnector.getPinDirection() == PinDirection.Output) {
                external_conn = addDynamicPin(realConnector.getPinDirection(), realConnector.getPackingType(), realConnector.getTAG(), index_in, Position.RIGHT, Location_out, realConnector.getLabel());
                index_in++;
                Location_out++;
            } else {
                external_conn = addDynamicPin(realConnector.getPinDirection(), realConnector.getPackingType(), realConnector.getTAG(), index_in, Position.LEFT, Location_in, realConnector.getLabel());
                index_in++;
                Location_in++;
            }
            // getCorrespondingRealConnector and findConnector2 match on this stored ID.
            child.setGroupConnectorID(external_conn.getConnectorUniqueID());
        }

        setConnectors(mConnectors);
        for (Module y : mChilds) {
            y.addToGroup(getUUID());
        }
        refreshBlockView();
    }

    private boolean containsModule(Module m) {
        return mChilds.contains(m);
    }

    /**
     * Replaces the children with the given set and rebuilds ItemConnectors from scratch. Each
     * child's connectors are taken in ascending position order; inputs fed from another child are
     * left out, while every output is kept whatever it is routed to. An item starts force-shown
     * when its connector is routed to a module outside the group.
     */
    private void buildFromModules(Set<Module> s) {
        this.mChilds = s;
        ItemConnectors.clear();

        for (Module mItmChild : mChilds) {
            LinkedBlockingQueue<Connector> colModuleConnectors = mItmChild.getConnectors();

            List<Connector> lstSorted = new ArrayList<Connector>(colModuleConnectors);

            Collections.sort(lstSorted, (o1, o2) -> compareByPosition(o1, o2));

            for (Connector item_connector : lstSorted) {
                Connector route = findConnectedConnector(item_connector);

                if (item_connector.getPinDirection() == PinDirection.Input && route != null && containsModule(route.getModule()))
                    continue;

                ItemConnector in = new ItemConnector(item_connector);
                ItemConnectors.add(in);
                in.forceShow = route != null && !containsModule(route.getModule()) ? true : false;
            }
        }

        forceRefreshGroup();
    }

    /**
     * Orders connectors by the ascending order number of their position.
     */
    private static int compareByPosition(Connector o1, Connector o2) {
        return o1.getConnectorPosition().getOrderNumber() - o2.getConnectorPosition().getOrderNumber();
    }

    @Override
    public void onPrePlay() {

    }

    @Override
    public void onPlay() {

    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    protected void onSetProcessOutput() {

    }

    @Override
    public void onSetProcessInput() {
    }

    /**
     * Detaches each child from the group, then empties the shared child set.
     */
    public void releaseModules() {
        for (Module m : mChilds) {
            m.removeFromGroup();
        }
        mChilds.clear();
    }

    @Override
    public void onInitializeSettingUI(View root, LinearLayout layout, boolean defaultTheme) {

    }

    @Override
    public void onBackpanelViewCreated(BackPanelViewAbstract mView, View root) {

    }

    @Override
    public void onBackpanelViewCreating() {

    }

    /**
     * Redraw failures are logged instead of thrown, so a pin rebuild still runs to its end.
     */
    private void refreshBlockView() {
        try {
            refreshBlockViewInBackpanel();
        } catch (Exception ww) {
            ww.printStackTrace();
        }
    }

    @Override
    protected void process(int Caller_Connector_ID) {
    }

    /**
     * Maps a group pin ID back to the child connector behind it, through the owner module and
     * connector IDs stored on the matching item; null when no item carries that pin ID.
     */
    public Connector getCorrespondingRealConnector(int groupConnectorID) {
        for (ItemConnector c : ItemConnectors) {
            if (c.groupConnectorID == groupConnectorID) {
                Log.v(TAG_LOG, "getCorrespondingRealConnector > OwnerModuleID= " + c.OwnerModuleID + "    OwnerConnectorID= " + c.OwnerConnectorID);
                return findConnector(c.OwnerModuleID, c.OwnerConnectorID);
            }
        }
        return null;
    }

    /**
     * Reverse of getCorrespondingRealConnector: finds the group pin that exposes the given child
     * connector, or null when no pin has the resulting ID.
     */
    public Connector findConnector2(int moduleID, int connectorID) {
        int groupConnectorID = getGroupConnectorID(moduleID, connectorID);
        for (Connector s : getConnectors()) {
            if (s.getConnectorUniqueID() == groupConnectorID) {
                return s;
            }
        }
        return null;
    }

    /**
     * Returns -1 when no item matches the module and connector pair.
     */
    private int getGroupConnectorID(int moduleID, int connectorID) {
        for (ItemConnector c : ItemConnectors) {
            if (c.OwnerModuleID == moduleID && c.OwnerConnectorID == connectorID) {
                return c.groupConnectorID;
            }
        }
        return -1;
    }

    /**
     * Prefers the selected image; otherwise draws the named icon in IconColor, falling back to the
     * group-work icon when that yields null.
     */
    public Drawable getIconDrawable() {
        Drawable DRAWABLE_ICON = null;

        if (DefaultImage != null) DRAWABLE_ICON = new BitmapDrawable(context.getResources(), DefaultImage);
        else DRAWABLE_ICON = GetDrawableIcon(icon, IconColor);

        if (DRAWABLE_ICON != null) return DRAWABLE_ICON;
        else return GetDrawableIcon(GoogleMaterial.Icon.gmd_group_work.getName(), IconColor);
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupDescription() {
        return groupDescription;
    }

    private ItemConnector findItemConnector(int moduleID, int connectorID) {
        for (ItemConnector c : ItemConnectors) {
            if (c.OwnerModuleID == moduleID && c.OwnerConnectorID == connectorID) {
                return c;
            }
        }
        return null;
    }

    /**
     * Owner IDs and the show flag carry serialized names, while the transient fields are left out
     * of serialization and hold runtime data.
     */
    public static class ItemConnector {
        @SerializedName(value = "owner-module-uid")
        int OwnerModuleID;

        @SerializedName(value = "owner-connector-uid")
        int OwnerConnectorID;

        @SerializedName(value = "show")
        @UI_List_Item(Description = "Force show", PosItem = 3, TypeItem = UI_List_Item.BOOLEAN)
        boolean forceShow = false;

        @UI_List_Item(Description = "Module name", PosItem = 1, TypeItem = UI_List_Item.STRING)
        transient String module_name;

        @UI_List_Item(Description = "Connector name", PosItem = 2, TypeItem = UI_List_Item.STRING)
        transient String connector_name;


        /**
         * ID of the group pin exposing this connector, or Integer.MIN_VALUE while hidden.
         */
        transient int groupConnectorID;
        transient Connector real_connector_item;

        ItemConnector(Connector itm) {
            this.OwnerModuleID = itm.getModuleID();
            this.OwnerConnectorID = itm.getConnectorUniqueID();
            real_connector_item = itm;
        }

        Connector getRealConnector() {
            return real_connector_item;
        }

        boolean isForceShow() {
            return forceShow;
        }

        void setGroupConnectorID(int gconn) {
            this.groupConnectorID = gconn;
        }
    }

}
