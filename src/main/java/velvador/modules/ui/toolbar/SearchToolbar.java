/*
 * Runs a floating search bar as a UI module. Its settings fields style the FloatingSearchView
 * built in onCreateFrontpanelUI, and its output pins depend on the menu item list and the left
 * action mode. init_PINs lays out those pins and runs from the constructor, then again through
 * RELOAD_GUI when the module is created or settings are confirmed. View listeners write the query
 * text or navigation state into the data map, run onSetProcessOutput, then fire the matching
 * trigger with triggerNext. State shared across these paths is the menu item list, whose pin IDs
 * init_PINs sets and menu clicks read, and the navigation-open flag.
 */
package velvador.modules.ui.toolbar;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.arlib.floatingsearchview.suggestions.SearchSuggestionsAdapter;
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;
import com.nio.xcore.Module;
import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.SettingValue;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.annotation.ui.UI_Mini_ColorPicker_Fill;
import com.nio.xcore.annotation.ui.UI_Mini_TextInput;
import com.nio.xcore.annotation.ui.UI_Spinner_Enum;
import com.nio.xcore.annotation.ui.UI_Switch;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.Connector;
import com.nio.xcore.module.connector.ConnectorPosition;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.ix.ixLifeCycle;
import com.nio.xcore.module.ix.ixSetting;
import com.nio.xcore.module.ix.ixUI;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import velvador.modules.ui.R;
import velvador.modules.ui.toolbar.classes.MenuItemToolbar;
import velvador.modules.ui.toolbar.enums.FloatingToolbarMode;

import static com.nio.xcore.module.connector.enums.ModuleModel.INDICATOR;
import static com.nio.xcore.module.connector.enums.PackingType.SINGLE;
import static com.nio.xcore.module.connector.enums.PinDirection.Output;
import static com.nio.xcore.module.connector.enums.Position.LEFT;
import static com.nio.xcore.module.connector.enums.Position.RIGHT;
import static com.nio.xcore.module.connector.tags.PortType.BOOLEAN;
import static com.nio.xcore.module.connector.tags.PortType.STRING;
import static com.nio.xcore.module.connector.tags.PortType.TRIGGER;
import static com.nio.xcore.tools.ToolsCategory.UI;

@NioPackage(version = 1.0f, date = "2018", name = "Module.UI.Toolbar.SearchBar")
@NioTools(IconResource = "ic_icon_tools_toolbar_searchbar",
        Category = UI,
        ToolsName = "Tools.Module.UI.Toolbar.SearchBar.Name")
@Voice(Matched = "floating toolbar")
public class SearchToolbar extends Module implements ixLifeCycle, ixSetting, ixUI {

    /**
     * Passed to the Module constructor as this block's model.
     */
    static final ModuleModel model = INDICATOR;
    static final int ICON = R.drawable.ic_icon_tools_toolbar_searchbar;
    static final int NAME = R.string.Tools_Module_UI_Toolbar_SearchBar_Name;
    /**
     * Input trigger ID read from the annotation on trig_in by AUTO_PIN_FROM_ANNOTATION.
     */
    static final int Input_Trigger_ID_SHOW = 100;
    /**
     * Fixed output pin IDs used by addDynamicPin, updateValueInDataMap and triggerNext; menu item
     * pins are numbered from 300 in init_PINs, above each of these.
     */
    static final int OutputPin_ID_Navigation_Open = 1;
    static final int OUTPUT_PIN_QUERY = 220;
    static final int TRIGGER_OUT_NAVIGATION = 200;
    static final int TRIGGER_OUT_HOME = 210;
    static final int TRIGGER_OUT_QUERY_CHANGE = 221;
    static final int TRIGGER_OUT_QUERY_SUBMIT = 222;
    /**
     * Assigned only in onCreateFrontpanelUI, so it is null before the front panel is built.
     */
    FloatingSearchView mFloatingSearchView;
    @InputTrigger(ID = Input_Trigger_ID_SHOW,
            Label = "TRIGGER_IN",
            POSITION = LEFT,
            Location = 1)
    char trig_in;

    /**
     * Item order matters: a menu click's item ID is used as an index into this list, and init_PINs
     * gives each item one output trigger pin in the same order.
     */
    List<MenuItemToolbar> list_MenuItemToolbar = new ArrayList<>();

    //Settings
    @UI_Spinner_Enum(Pos = 1, Title = "Left action mode")
    @SettingValue(key = "action-mode")
    FloatingToolbarMode mFloatingToolbarMode = FloatingToolbarMode.Hamburger;

    /**
     * Each SettingValue field is persisted under its key and is read when the front panel view is
     * built.
     */
    @SettingValue(key = "title")
    @UI_Mini_TextInput(Pos = 10, Title = "Title", Hint = "")
    String TitleText = "Title";

    @SettingValue(key = "hint")
    @UI_Mini_TextInput(Pos = 11, Title = "Hint", Hint = "")
    String HintText = "Search..";

    @SettingValue(key = "text-color")
    @UI_Mini_ColorPicker_Fill(Pos = 20, Title = "Text color")
    int TextColor = Color.DKGRAY;

    @SettingValue(key = "icon-color")
    @UI_Mini_ColorPicker_Fill(Pos = 21, Title = "Icon color")
    int IconColor = Color.DKGRAY;

    @SettingValue(key = "hint-color")
    @UI_Mini_ColorPicker_Fill(Pos = 22, Title = "Hint text color")
    int HintColor = Color.LTGRAY;

    @SettingValue(key = "toolbar-color")
    @UI_Mini_ColorPicker_Fill(Pos = 22, Title = "Toolbar color")
    int ToolbarColor = Color.WHITE;

    @SettingValue(key = "dim")
    @UI_Switch(Pos = 30, Title = "Dim background state")
    boolean DimBackgroundState = false;

    /**
     * Set by the left menu listener and published on pin 1 on every onSetProcessOutput pass.
     */
    boolean Output_Navigation_Open = false;

    public SearchToolbar(Context context, ClassItem classItem) {
        super(context, model, classItem);
        // Builds the pins at construction so they exist before onModuleCreated runs.
        init_PINs();
    }

    protected void init_PINs() {
        // Clears the inputs and recreates them from annotations, so repeated calls from RELOAD_GUI
        // do not stack duplicate input pins.
        clearInputPins();
        AUTO_PIN_FROM_ANNOTATION();

        // Right-side slot counter shared by all output pins below, so pins are stacked in the
        // order they are added.
        int localOUT = 1;
        LinkedBlockingQueue<Connector> connectors = getConnectors();

        // one output trigger pin per toolbar menu item
        int toolbarPinListener = 300;
        // With two items, they get IDs 300 and 301 at slots 1 and 2, and Query then lands at slot
        // 3; with an empty list, Query takes slot 1.
        for (MenuItemToolbar m1 : list_MenuItemToolbar) {
            Connector connector = new Connector(TRIGGER, new ConnectorPosition(RIGHT, localOUT), Output, toolbarPinListener, m1.Name);
            connectors.add(connector);
            // The stored pin ID is the connector's unique ID minus 1024; this is the value passed
            // to triggerNext when the item is clicked.
            m1.setPinID(connector.getConnectorUniqueID() - 1024);
            toolbarPinListener++;
            localOUT++;
        }


        // The query pins always follow the menu pins, so their slots shift as items are added.
        addDynamicPin(Output, SINGLE, STRING, OUTPUT_PIN_QUERY, Position.RIGHT, localOUT++, "Query");
        addDynamicPin(Output, SINGLE, TRIGGER, TRIGGER_OUT_QUERY_CHANGE, Position.RIGHT, localOUT++, "Change query");
        addDynamicPin(Output, SINGLE, TRIGGER, TRIGGER_OUT_QUERY_SUBMIT, Position.RIGHT, localOUT++, "Submit query");


        // NON and Search add no extra pins, Back adds the home trigger, and Hamburger adds the
        // boolean state pin plus the navigation trigger.
        if (mFloatingToolbarMode != FloatingToolbarMode.NON && mFloatingToolbarMode != FloatingToolbarMode.Search) {
            if (mFloatingToolbarMode == FloatingToolbarMode.Back) {
                addDynamicPin(Output, SINGLE, TRIGGER, TRIGGER_OUT_HOME, Position.RIGHT, localOUT++, "Back click");
            } else if (mFloatingToolbarMode == FloatingToolbarMode.Hamburger) {
                addDynamicPin(Output, SINGLE, BOOLEAN, OutputPin_ID_Navigation_Open, Position.RIGHT, localOUT++, "Open navigation");
                addDynamicPin(Output, SINGLE, TRIGGER, TRIGGER_OUT_NAVIGATION, Position.RIGHT, localOUT++, "Navigation click");
            }
        }

        // Returns the queue, including the connectors added directly in the loop, to the module.
        setConnectors(connectors);
    }

    @Override
    public void onModuleCreated() {
        super.onModuleCreated();
        // Rebuilds the pins and the backpanel view after base creation.
        RELOAD_GUI();
    }

    @Override
    public void onSettingActionCancel() {
    }

    @Override
    public void onSettingActionConfirm() {
        // Mode and menu settings change the pin set, so a confirmed setting reruns the pin layout.
        RELOAD_GUI();
    }

    @Override
    public void onSettingActionHelp() {
    }


    @Override
    protected void process(int inputTriggerId) {
        // Every input trigger, whatever its ID, leads to the same input pass.
        onSetProcessInput();
    }

    @Override
    public void onSetProcessInput() {
        super.onSetProcessInput();
    }

    @Override
    protected void onSetProcessOutput() {
        // Writes the navigation flag before the base output pass so that pass sees the current
        // value.
        super.updateValueInDataMap(OutputPin_ID_Navigation_Open, Output_Navigation_Open);
        super.onSetProcessOutput();
    }

    @Override
    public void onCreateFrontpanelUI(ViewGroup rotation_Container) {

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );

        // A new view is built on each call and replaces the one held in the field.
        mFloatingSearchView = new FloatingSearchView(rotation_Container.getContext());

        rotation_Container.addView(mFloatingSearchView, layoutParams);

        // Applies the stored settings at build time; a settings change appears in the view only
        // when this method runs again.
        mFloatingSearchView.setBackgroundColor(ToolbarColor);
        mFloatingSearchView.setActionMenuOverflowColor(IconColor);
        mFloatingSearchView.setClearBtnColor(IconColor);
        mFloatingSearchView.setClearBtnColor(IconColor);
        mFloatingSearchView.setLeftActionIconColor(IconColor);
        mFloatingSearchView.setMenuItemIconColor(IconColor);
        mFloatingSearchView.setHintTextColor(HintColor);
        mFloatingSearchView.setQueryTextColor(TextColor);
        mFloatingSearchView.setViewTextColor(TextColor);
        mFloatingSearchView.setCloseSearchOnKeyboardDismiss(true);
        mFloatingSearchView.setDismissFocusOnItemSelection(true);
        mFloatingSearchView.setDimBackground(DimBackgroundState);
        mFloatingSearchView.setDismissOnOutsideClick(true);
        mFloatingSearchView.setShowMoveUpSuggestion(true);
        // Guards against a null mode before reading its mode value.
        if (mFloatingToolbarMode != null) {
            mFloatingSearchView.setLeftActionMode(mFloatingToolbarMode.mode);
        }

        mFloatingSearchView.setSearchBarTitle(TitleText);
        mFloatingSearchView.setSearchHint(HintText);

        mFloatingSearchView.setOnMenuItemClickListener(new FloatingSearchView.OnMenuItemClickListener() {
            @Override
            public void onActionMenuItemSelected(MenuItem menuItem) {

                Log.v("BottomNavigation", "onNavigationItemSelected" + "   getOrder=" + menuItem.getOrder() + "   getItemId=" + menuItem.getItemId());

                // Item IDs outside the list are ignored; with three items, ID 0 fires the first
                // item's pin and ID 5 fires nothing.
                if (menuItem.getItemId() >= 0 && menuItem.getItemId() < list_MenuItemToolbar.size()) {
                    triggerNext(list_MenuItemToolbar.get(menuItem.getItemId()).getPinID());
                }
            }
        });


        mFloatingSearchView.setOnBindSuggestionCallback(new SearchSuggestionsAdapter.OnBindSuggestionCallback() {
            @Override
            public void onBindSuggestion(View v, ImageView leftIcon, TextView textView, SearchSuggestion item, int itemPosition) {
            }
        });

        mFloatingSearchView.setOnSearchListener(new FloatingSearchView.OnSearchListener() {
            @Override
            public void onSuggestionClicked(SearchSuggestion searchSuggestion) {
            }

            @Override
            public void onSearchAction(String currentQuery) {
                // The query is stored and output runs before the trigger fires, so blocks reacting
                // to the trigger read the new text.
                updateValueInDataMap(OUTPUT_PIN_QUERY, currentQuery);
                onSetProcessOutput();
                triggerNext(TRIGGER_OUT_QUERY_SUBMIT);
            }
        });

        mFloatingSearchView.setOnQueryChangeListener(new FloatingSearchView.OnQueryChangeListener() {
            @Override
            public void onSearchTextChanged(String oldQuery, String newQuery) {

                // Runs on every text change, so each typed character fires the change trigger
                // once.
                updateValueInDataMap(OUTPUT_PIN_QUERY, newQuery);
                onSetProcessOutput();
                triggerNext(TRIGGER_OUT_QUERY_CHANGE);
            }
        });


        mFloatingSearchView.setOnClearSearchActionListener(new FloatingSearchView.OnClearSearchActionListener() {
            @Override
            public void onClearSearchClicked() {

            }
        });


        mFloatingSearchView.setOnLeftMenuClickListener(new FloatingSearchView.OnLeftMenuClickListener() {
            @Override
            public void onMenuOpened() {
                // Opening and closing fire the same trigger; the boolean on pin 1 tells the two
                // apart.
                Output_Navigation_Open = true;
                onSetProcessOutput();
                triggerNext(TRIGGER_OUT_NAVIGATION);
            }

            @Override
            public void onMenuClosed() {
                Output_Navigation_Open = false;
                onSetProcessOutput();
                triggerNext(TRIGGER_OUT_NAVIGATION);
            }
        });


        mFloatingSearchView.setOnHomeActionClickListener(new FloatingSearchView.OnHomeActionClickListener() {
            @Override
            public void onHomeClicked() {
                // Reached by the back-style left action that the Back mode pin serves.
                triggerNext(TRIGGER_OUT_HOME);
            }
        });
    }

    /**
     * Exceptions from rebuilding pins or the backpanel are printed and swallowed, so callers such
     * as onModuleCreated continue.
     */
    void RELOAD_GUI() {
        try {
            init_PINs();
            refreshBlockViewInBackpanel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onInitializeSettingUI(View view, LinearLayout parentLayout, boolean isBlockOnPanel) {
    }

    /**
     * Playback lifecycle callbacks do no work; the module acts only through view listeners and
     * input triggers.
     */
    @Override
    public void onPlay() {

    }


    @Override
    public void onPause() {

    }

    @Override
    public void onPrePlay() {

    }


    @Override
    public void onStop() {

    }


    /**
     * Every Menu method here does nothing or returns null, zero or false.
     */
    class fdsfd implements Menu {

        @Override
        public MenuItem add(int titleRes) {
            return null;
        }

        @Override
        public MenuItem add(CharSequence title) {
            return null;
        }

        @Override
        public MenuItem add(int groupId, int itemId, int order, int titleRes) {
            return null;
        }

        @Override
        public MenuItem add(int groupId, int itemId, int order, CharSequence title) {
            return null;
        }

        @Override
        public SubMenu addSubMenu(int titleRes) {
            return null;
        }

        @Override
        public SubMenu addSubMenu(CharSequence title) {
            return null;
        }

        @Override
        public SubMenu addSubMenu(int groupId, int itemId, int order, int titleRes) {
            return null;
        }

        @Override
        public SubMenu addSubMenu(int groupId, int itemId, int order, CharSequence title) {
            return null;
        }

        @Override
        public int addIntentOptions(int groupId, int itemId, int order, ComponentName caller, Intent[] specifics, Intent intent, int flags, MenuItem[] outSpecificItems) {
            return 0;
        }

        @Override
        public void removeItem(int id) {

        }

        @Override
        public void removeGroup(int groupId) {

        }

        @Override
        public void clear() {

        }

        @Override
        public void setGroupCheckable(int group, boolean checkable, boolean exclusive) {

        }

        @Override
        public void setGroupVisible(int group, boolean visible) {

        }

        @Override
        public void setGroupEnabled(int group, boolean enabled) {

        }

        @Override
        public boolean hasVisibleItems() {
            return false;
        }

        @Override
        public MenuItem findItem(int id) {
            return null;
        }

        @Override
        public int size() {
            return 0;
        }

        @Override
        public MenuItem getItem(int index) {
            return null;
        }

        @Override
        public void close() {

        }

        @Override
        public boolean performShortcut(int keyCode, KeyEvent event, int flags) {
            return false;
        }

        @Override
        public boolean isShortcutKey(int keyCode, KeyEvent event) {
            return false;
        }

        @Override
        public boolean performIdentifierAction(int id, int flags) {
            return false;
        }

        @Override
        public void setQwertyMode(boolean isQwerty) {

        }
    }



}
