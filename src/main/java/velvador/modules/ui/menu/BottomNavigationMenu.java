/*
 * A module that shows a bottom navigation bar on its front panel and fires one output trigger per
 * configured menu entry when that entry is selected. The constructor seeds default entries and
 * calls init_PINs, which rebuilds the connectors from the annotated pins plus one output trigger
 * per entry and records each entry's pin ID. onCreateFrontpanelUI builds the bar from the same
 * list, using each entry's list index as its menu item ID and order, and the selection listener
 * maps that ID back to the entry and fires its pin. RELOAD_GUI reruns init_PINs and refreshes the
 * back panel on module creation and when settings are confirmed.
 */
package velvador.modules.ui.menu;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.SettingValue;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.pin.InputPin;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.annotation.ui.UI_List;
import com.nio.xcore.annotation.ui.UI_Mini_ColorPicker_Fill;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.Connector;
import com.nio.xcore.module.connector.ConnectorPosition;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.PinDirection;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.ix.ixLifeCycle;
import com.nio.xcore.module.ix.ixSetting;
import com.nio.xcore.module.ix.ixUI;
import com.nio.xcore.tools.ToolsCategory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import velvador.modules.ui.R;
import velvador.modules.ui.menu.classes.MenuItemNavigation;

@NioPackage(version = 1, date = "2017", OldVersionNames = "BottomNavigationMenu", name = "Module.UI.Menu.BottomNavigation")
@NioTools(ToolsName = "Tools.Module.UI.Menu.BottomNavigation.Name", Category = ToolsCategory.UI, IconResource = "ic_icon_tools_menu_bottom")
@Voice(Matched = {"bottom navigation", "bottom menu"})
public class BottomNavigationMenu extends com.nio.xcore.Module implements ixLifeCycle, ixSetting, ixUI {

    static final ModuleModel model = ModuleModel.INDICATOR;
    static final int ICON = R.drawable.ic_icon_tools_menu_bottom;
    static final int NAME = R.string.Tools_Module_UI_Menu_BottomNavigation_Name;


    @InputPin(
            TAG = PortType.NUMBER,
            Location = 1,
            POSITION = Position.LEFT,
            CLASS = Number.class,
            ID = 1,
            Label = "auto",
            PackingType = PackingType.SINGLE
    )
    Number index_item = 1;

    static final int Input_Trigger_ID_SHOW = 100;

    @InputTrigger(
            ID = 100,
            POSITION = Position.LEFT,
            Location = 2,
            Label = "auto")
    char trig_in;


    public BottomNavigationMenu(Context context, ClassItem baseClass) {
        super(context, model, baseClass);

        // When the list is empty, three default entries, Home, Dashboard and Explore, are added
        // with the same color before the pins are built from them.
        if (list_MenuItemNavigation.size() == 0) {
            list_MenuItemNavigation.add(new MenuItemNavigation("Home", "gmd-home", 0xFFe91e63));
            list_MenuItemNavigation.add(new MenuItemNavigation("Dashboard", "gmd-dashboard", 0xFFe91e63));
            list_MenuItemNavigation.add(new MenuItemNavigation("Explore", "gmd-explore", 0xFFe91e63));
         }
        init_PINs();
    }

    /**
     * initialize connector block view
     */
    protected void init_PINs() {
        // Input pins are cleared and re-created from the field annotations before the output pins
        // are added, so each call through RELOAD_GUI starts again from the annotated pins.
        clearInputPins();
        AUTO_PIN_FROM_ANNOTATION();
        LinkedBlockingQueue<Connector> Checklist = getConnectors();

        // Output connectors take IDs from 100 upward and right-side locations from 1 upward in
        // list order; the three default entries get IDs 100, 101 and 102 at locations 1, 2 and 3.
        int Pin_Start_ID = 100;
        int counter_item = 1;
        for (MenuItemNavigation item : list_MenuItemNavigation) {
            Connector t = new Connector(
                    PortType.TRIGGER,
                    new ConnectorPosition(Position.RIGHT, counter_item),
                    PinDirection.Output,
                    Pin_Start_ID++,
                    item.Name);

            Checklist.add(t);
            // The entry keeps its connector's unique ID minus 1024, and onNavigationItemSelected
            // passes this stored value to triggerNext, so the two must stay in step.
            item.setPinID(t.getConnectorUniqueID() - 1024);

            counter_item++;

        }


        setConnectors(Checklist);

        return;

    }

    @Override
    public void onModuleCreated() {
        super.onModuleCreated();
        RELOAD_GUI();
    }

    @Override
    public void onPrePlay() {

    }

    @Override
    protected void onSetProcessOutput() {

    }

    @Override
    protected void process(int Input_TAG) {
        onSetProcessInput();
    }

    @Override
    public void onSetProcessInput() {

        return;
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


    // Settings
    @SettingValue(key = "menu")
    @UI_List(
            Title = "Setting.Module.UI.Menu.BottomNavigation.list_MenuItemNavigation.Title",
            MaxCount = 5,
            Pos = 1)
    List<MenuItemNavigation> list_MenuItemNavigation = new ArrayList<>();


    @SettingValue(key = "select-color")
    @UI_Mini_ColorPicker_Fill(Title = "Setting.Module.UI.Menu.BottomNavigation.text_color.Title", Pos = 2)
    int text_color = 0xFF444444;


    @SettingValue(key = "inactive-color")
    @UI_Mini_ColorPicker_Fill(Title = "Setting.Module.UI.Menu.BottomNavigation.inactive_color.Title", Pos = 2)
    int inactive_color = 0xFF444444;

    @Override
    public void onSettingActionConfirm() {
        // Confirming settings rebuilds the pins so that added, removed or renamed entries appear
        // as outputs; the front panel bar is not rebuilt here.
        RELOAD_GUI();
    }

    @Override
    public void onSettingActionCancel() {

    }

    @Override
    public void onSettingActionHelp() {

    }


    @Override
    public void onInitializeSettingUI(View v, LinearLayout list, boolean isGetFreeMode) {

    }


    BottomNavigationView bottomNavigationViewExtended;

    @Override
    public void onCreateFrontpanelUI(ViewGroup frontpaneContainer) {
        FrameLayout.LayoutParams frontPanePramas = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        bottomNavigationViewExtended = new BottomNavigationView(frontpaneContainer.getContext());
        frontpaneContainer.addView(bottomNavigationViewExtended, frontPanePramas);

        // Clearing the tint list stops the view from tinting the icons, so the colors drawn by the
        // StateListDrawable below are shown as they are.
        bottomNavigationViewExtended.setItemIconTintList(null);

        for (MenuItemNavigation item : list_MenuItemNavigation) {
            // item color when checked, inactive color otherwise
            StateListDrawable iconSatList_active = new StateListDrawable();
            iconSatList_active.addState(new int[]{android.R.attr.state_checked}, GetDrawableIcon(item.icon, item.color));
            // The empty state set matches every state, and StateListDrawable uses the first match,
            // so this line must stay after the checked state; checked entries use their own color
            // and the others use inactive_color.
            iconSatList_active.addState(new int[]{}, GetDrawableIcon(item.icon, inactive_color));
            SpannableString s = new SpannableString(item.Name);
            s.setSpan(new ForegroundColorSpan(text_color), 0, s.length(), 0);

            // Each item is added in its own try block, so a failing entry, such as one past the
            // view's item limit, is logged and the remaining entries are still added.
            try {
                bottomNavigationViewExtended.getMenu()
                        .add(Menu.NONE, list_MenuItemNavigation.indexOf(item), list_MenuItemNavigation.indexOf(item), item.Name)
                        .setIcon(iconSatList_active)
                        .setTitle(s)
                        .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


        bottomNavigationViewExtended.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                Log.v("BottomNavigation", "onNavigationItemSelected" + "   getOrder=" + item.getOrder() + "   getItemId=" + item.getItemId());
                // The item ID is the list index assigned when the menu was built, so it selects
                // the entry whose stored pin ID is fired; returning true marks the item as
                // selected in the bar.
                triggerNext(list_MenuItemNavigation.get(item.getItemId()).getPinID());
                return true;
            }
        });


        return;
    }


    void RELOAD_GUI() {
        try {
            // Exceptions from rebuilding pins or refreshing the back panel are printed and
            // swallowed, so callers such as onSettingActionConfirm carry on.
            init_PINs();
            refreshBlockViewInBackpanel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
