/*
 * Shows a Material tab bar whose tabs come from an editable list of navigation items, and gives
 * each item its own output trigger that fires when its tab is selected. The constructor fills in
 * three default items when the list is empty, then init_PINs rebuilds the connectors: first the
 * annotated pins, then one right-side trigger per item, storing each item's pin ID on the item.
 * onCreateFrontpanelUI builds the tabs from the same list in the same order. A tab's position
 * therefore indexes back into the list to find the pin to trigger. Module creation and a confirmed
 * settings change both call RELOAD_GUI, which reruns init_PINs and redraws the back panel so the
 * connectors follow edits to the list.
 */
package velvador.modules.ui.tabs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.material.tabs.TabLayout;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.nio.xcore.Module;
import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.SettingValue;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.pin.InputPin;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.annotation.ui.UI_List;
import com.nio.xcore.annotation.ui.UI_Mini_ColorPicker_Fill;
import com.nio.xcore.annotation.ui.UI_NumberPicker;
import com.nio.xcore.annotation.ui.UI_Switch;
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

@NioPackage(date = "2018", name = "Module.UI.Toolbar.Tab", version = 1.0f)
@NioTools(Category = ToolsCategory.UI,
          IconResource = "ic_icon_tools_tab",
          ToolsName = "Tools.Module.UI.Toolbar.Tab.Name")
@Voice(Matched = {"tab"})
public class UI_Tab extends Module implements ixLifeCycle, ixSetting, ixUI {

    static final int Input_Trigger_ID_SHOW = 100;
    static final String TAG_LOG = UI_Tab.class.getSimpleName();
    static final ModuleModel model = ModuleModel.INDICATOR;
    static final int ICON = R.drawable.ic_icon_tools_tab;

    static final int NAME = R.string.Tools_Module_UI_Toolbar_Tab_Name;

    @InputTrigger(ID = Input_Trigger_ID_SHOW,
                  Label = "auto",
                  Location = 2,
                  POSITION = Position.LEFT)
    char trig_in;

    @InputPin(CLASS = Number.class,
            ID = 1,
            Label = "auto",
            Location = 1,
            POSITION = Position.LEFT,
            PackingType = PackingType.SINGLE,
            TAG = PortType.NUMBER)
    Number index_item = 1;

    // Persisted under "tabs"; its order sets both the order of the output connectors and the order
    // of the tabs, which the selection listener depends on.
    @UI_List(Pos = 1, Title = "Tabs")
    @SettingValue(key = "tabs")
    List<MenuItemNavigation> list_MenuItemNavigation = new ArrayList<>();

    @UI_Switch(Pos = 2, Title = "Scrollable tabs")
    @SettingValue(key = "scrollable")
    boolean isScrollAble = true;

    @UI_Switch(Pos = 3, Title = "Show icon?")
    @SettingValue(key = "icon-show")
    boolean ShowIconState = true;

    @UI_Switch(Pos = 4, Title = "Show text?")
    @SettingValue(key = "text-show")
    boolean ShowTextState = true;

    @UI_Switch(Pos = 5, Title = "Fill view")
    @SettingValue(key = "fill")
    boolean FillViewState = true;

    @UI_Mini_ColorPicker_Fill(Pos = 10, Title = "Inactive color")
    @SettingValue(key = "normal-color")
    int TextColorNormal = Color.DKGRAY;

    @UI_Mini_ColorPicker_Fill(Pos = 11, Title = "Text color")
    @SettingValue(key = "select-color")
    int TextColorSelected = Color.DKGRAY;

    @UI_Mini_ColorPicker_Fill(Pos = 20, Title = "Bar color")
    @SettingValue(key = "bar-color")
    int TabBarColor = Color.rgb(
            0x21,
            0x96,
            0xf3
    );

    // Stored in dp and converted with DpToPixel when the indicator is drawn, so the bar looks the
    // same size on screens of different densities.
    @UI_NumberPicker(Pos = 21, Title = "Bar height (dp)")
    @SettingValue(key = "bar-height")
    int TabBarHeight_Dp = 4;

    TabLayout mTabLayout;

    public UI_Tab(Context context, ClassItem classItem) {
        super(context, model, classItem);
        // Defaults are added only when the list holds no items; a list with any items is kept as
        // it is.
        if (list_MenuItemNavigation.size() == 0) {
            //noinspection WrongConstant
            list_MenuItemNavigation.add(new MenuItemNavigation(
                    "Home",
                    GoogleMaterial.Icon.gmd_home.getName(),
                    Color.DKGRAY));
            //noinspection WrongConstant
            list_MenuItemNavigation.add(new MenuItemNavigation(
                    "Alarm",
                    GoogleMaterial.Icon.gmd_alarm.getName(),
                    Color.DKGRAY));
            //noinspection WrongConstant
            list_MenuItemNavigation.add(new MenuItemNavigation(
                    "Map",
                    GoogleMaterial.Icon.gmd_map.getName(),
                    Color.DKGRAY));
        }
        // Connectors are built here, so the per-item output pins exist as soon as the module is
        // constructed.
        init_PINs();

    }

    // Rebuilds all connectors from scratch; clearing first keeps repeated calls from stacking
    // duplicate pins.
    protected void init_PINs() {
        clearInputPins();
        AUTO_PIN_FROM_ANNOTATION();
        LinkedBlockingQueue<Connector> connectors = getConnectors();
        int i = 100;
        int index = 1;
        // Example: the three defaults give output connectors numbered 100, 101 and 102 at
        // right-side slots 1, 2 and 3, labelled Home, Alarm and Map.
        for (MenuItemNavigation nav : list_MenuItemNavigation) {
            Connector connector = new Connector(
                    PortType.TRIGGER,
                    new ConnectorPosition(Position.RIGHT, index),
                    PinDirection.Output,
                    i,
                    nav.Name
            );
            connectors.add(connector);
            // pin id is the unique connector id without the output offset
            nav.setPinID(connector.getConnectorUniqueID() - 1024);
            i++;
            index++;
        }
        // Writes the queue back, with the per-item triggers appended after the annotated pins.
        setConnectors(connectors);
    }

    @Override
    public void onPrePlay() {

    }

    @Override
    public void onPlay() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onModuleCreated() {
        super.onModuleCreated();
        // Runs after the base class has finished creating the module, so the pins and back panel
        // match the list that was loaded.
        RELOAD_GUI();
    }

    @Override
    public void onCreateFrontpanelUI(ViewGroup viewGroup) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );
        // A new TabLayout is built on every call, and the field is pointed at the newest one.
        mTabLayout = new TabLayout(viewGroup.getContext());

        viewGroup.addView(mTabLayout, params);
        // Scrollable mode lets many tabs overflow sideways; fixed mode fits them all into the
        // width. Fill gravity stretches tabs across the bar, center gravity groups them in the
        // middle.
        mTabLayout.setTabMode(isScrollAble ? TabLayout.MODE_SCROLLABLE : TabLayout.MODE_FIXED);
        mTabLayout.setTabGravity(FillViewState ? TabLayout.GRAVITY_FILL : TabLayout.GRAVITY_CENTER);
        mTabLayout.setSelectedTabIndicatorColor(TabBarColor);
        mTabLayout.setSelectedTabIndicatorHeight(DpToPixel(TabBarHeight_Dp));
        for (MenuItemNavigation nav : list_MenuItemNavigation) {
            try {
                final TabLayout.Tab tab = mTabLayout.newTab();
                if (ShowIconState) {
                    // The selected state is added before the empty state set because
                    // StateListDrawable uses the first state that matches, and an empty set
                    // matches every state; in the other order the selected color would never show.
                    StateListDrawable drawable = new StateListDrawable();
                    int colorSelected = nav.color;
                    drawable.addState(new int[]{android.R.attr.state_selected},
                                      GetDrawableIcon(nav.icon, colorSelected));
                    drawable.addState(new int[]{},
                                      GetDrawableIcon(nav.icon, TextColorNormal));
                    tab.setIcon(drawable);
                }
                if (ShowTextState) {
                    // Applies to the whole layout, not to this tab, so it is reset with the same
                    // two colors on every pass.
                    mTabLayout.setTabTextColors(TextColorNormal, TextColorSelected);
                    tab.setText(nav.Name);

                }
                mTabLayout.addTab(tab);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        final TabLayout.OnTabSelectedListener mOnTabSelectedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Log.v(TAG_LOG, "onTabSelected" + "   getPosition=" + tab.getPosition() + "   getText=" + tab.getText());
                // The tab position is used as an index into the list to fetch the pin ID that
                // init_PINs stored, and that output trigger is fired.
                triggerNext(list_MenuItemNavigation.get(tab.getPosition()).getPinID());
                // Tabs built here use setIcon and setText and have no custom view, so this step
                // only matters for tabs that set one.
                View view = tab.getCustomView();
                if (view != null)
                    view.setSelected(true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        };
        //noinspection deprecation
        mTabLayout.addOnTabSelectedListener(mOnTabSelectedListener);
    }

    @Override
    protected void process(int TriggerSrc) {
        onSetProcessInput();
    }

    @Override
    public void onSetProcessInput() {

    }

    @Override
    protected void onSetProcessOutput() {

    }

    @Override
    public void onInitializeSettingUI(View superContentLayoutView, LinearLayout linearLayout, boolean isModuleSettingNotPin) {

    }

    @Override
    public void onSettingActionConfirm() {
        // Confirming settings rebuilds the connectors, so added, removed or renamed items show up
        // as matching output pins.
        RELOAD_GUI();
    }

    @Override
    public void onSettingActionCancel() {
    }

    @Override
    public void onSettingActionHelp() {

    }

    // Rebuilds the pins first and then redraws the back panel from them; any exception is printed
    // so the caller carries on.
    void RELOAD_GUI() {
        try {
            init_PINs();
            refreshBlockViewInBackpanel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
