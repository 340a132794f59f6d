/*
 * Builds an Android Toolbar on a module's front panel and ties it to the module's pins. The icon,
 * title and subtitle inputs set the logo and text. Each configured menu entry gets its own output
 * trigger, and the navigation button fires a fixed trigger. An optional search box publishes its
 * text on a string output plus change and submit triggers. Settings fields drive both the pin
 * layout, rebuilt by init_PINs through RELOAD_GUI, and the views built in onCreateFrontpanelUI.
 * The pin ID that init_PINs stores in each menu entry is what the menu click handler fires later.
 */
package velvador.modules.ui.toolbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.nio.xcore.Module;
import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.SettingValue;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.help.HelpPin;
import com.nio.xcore.annotation.pin.InputPin;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.annotation.pin.OutputTrigger;
import com.nio.xcore.annotation.ui.UI_Icon;
import com.nio.xcore.annotation.ui.UI_ImageSelect;
import com.nio.xcore.annotation.ui.UI_List;
import com.nio.xcore.annotation.ui.UI_Mini_ColorPicker_Fill;
import com.nio.xcore.annotation.ui.UI_Mini_TextInput;
import com.nio.xcore.annotation.ui.UI_NumberPicker;
import com.nio.xcore.annotation.ui.UI_Space;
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
import velvador.modules.ui.toolbar.classes.MenuItemToolbar;

@NioPackage(date = "2018", name = "Module.UI.Toolbar.Top", version = 1.0f)
@NioTools(Category = ToolsCategory.UI, ToolsName = "Tools.Module.UI.Toolbar.Top.Name", IconResource = "ic_icon_tools_toolbar_top")
@Voice(Matched = "top toolbar")

public class TopToolbar extends Module implements ixLifeCycle, ixSetting, ixUI
{

    /**
     * Input trigger ID. process ignores which input fired, so this trigger, like any input, only
     * reloads the logo, title and subtitle.
     */
    final static int Input_Trigger_ID_SHOW = 100;

    /**
     * Fixed output IDs: 200 is the navigation trigger, and 201 to 203 are added as dynamic pins
     * only when hasSearch is on. Menu item triggers get their IDs from the connectors built in
     * init_PINs instead.
     */
    final static int TRIGGER_OUT_NAVIGATION = 200;
    final static int OUTPUT_PIN_QUERY = 201;
    final static int TRIGGER_OUT_QUERY_CHANGE = 202;
    final static int TRIGGER_OUT_QUERY_SUBMITE = 203;

    final static ModuleModel model = ModuleModel.INDICATOR;
    final static int ICON = R.drawable.ic_icon_tools_toolbar_top;
    final static int NAME = R.string.Tools_Module_UI_Toolbar_Top_Name;

    /**
     * The pin inputs override the defaults. A non-null Icon_Input wins over Icon_Default, and a
     * null or empty title or subtitle falls back to Title_Default or SubTitle_Default.
     */
    @InputPin(ID = 1, Label = "Icon", Location = 1, POSITION = Position.LEFT, CLASS = Bitmap.class, PackingType = PackingType.SINGLE, TAG = PortType.BITMAP)
    Bitmap Icon_Input;

    @InputPin(ID = 2, Label = "Title", Location = 2, POSITION = Position.LEFT, CLASS = String.class, PackingType = PackingType.SINGLE, TAG = PortType.STRING)
    String Title_Input;

    @InputPin(ID = 3, Label = "Sub title", Location = 3, POSITION = Position.LEFT, CLASS = String.class, PackingType = PackingType.SINGLE, TAG = PortType.STRING)
    String SubTitle_Input;

    @InputTrigger(ID = Input_Trigger_ID_SHOW, Label = "TRIGGER_IN", Location = 4, POSITION = Position.LEFT)
    char trig_in;

    @HelpPin(Note = "Trigger when navigation button has been clicked")
    @OutputTrigger(ID = TRIGGER_OUT_NAVIGATION, Label = "Navigation", Location = 1, POSITION = Position.RIGHT)
    Object trig_out_navigation;


    @SettingValue(key = "icon")
    @UI_ImageSelect(Pos = 0, Title = "Icon default")
    Bitmap Icon_Default;

    /**
     * Target logo height in dp, converted to pixels in scaleImage.
     */
    @SettingValue(key = "icon-size")
    @UI_NumberPicker(Pos = 1, Title = "Icon size (dp)")
    int Icon_Size_DP = 64;

    /**
     * Each entry yields one right-side trigger pin in init_PINs and one toolbar menu item in
     * onCreateFrontpanelUI; the list index links the two.
     */
    @SettingValue(key = "menu")
    @UI_List(Pos = 10, Title = "Menu", MaxCount = 5)
    List<MenuItemToolbar> list_MenuItemToolbar = new ArrayList<>();

    @SettingValue(key = "text-color")
    @UI_Mini_ColorPicker_Fill(Pos = 11, Title = "Menu text color")
    int text_color = Color.DKGRAY;

    @SettingValue(key = "item-color")
    @UI_Mini_ColorPicker_Fill(Pos = 12, Title = "Menu item color")
    int MenuItemColor = Color.DKGRAY;

    @SettingValue(key = "title-color")
    @UI_Mini_ColorPicker_Fill(Pos = 20, Title = "Title color")
    int title_color = Color.DKGRAY;

    @SettingValue(key = "subtitle-color")
    @UI_Mini_ColorPicker_Fill(Pos = 21, Title = "Sub title color")
    int subtitle_color = Color.DKGRAY;

    @SettingValue(key = "title")
    @UI_Mini_TextInput(Pos = 22, Title = "Title", Hint = "")
    String Title_Default = "Title";

    @SettingValue(key = "subtitle")
    @UI_Mini_TextInput(Pos = 23, Title = "Sub title", Hint = "")
    String SubTitle_Default = "Sub title";

    /**
     * Resolved through GetDrawableIcon, tinted with MenuItemColor at size 24.
     */
    @SettingValue(key = "nav-icon")
    @UI_Icon(Pos = 30, Title = "Navigation icon")
    String NavigationIconName = GoogleMaterial.Icon.gmd_menu.getName();

    @SettingValue(key = "more-icon")
    @UI_Icon(Pos = 31, Title = "More menu icon")
    String MoreMenuIconName = GoogleMaterial.Icon.gmd_more_vert.getName();

    @SettingValue(key = "margin-start")
    @UI_NumberPicker(Pos = 32, Title = "Margin start (dp)")
    int Margin_DP = 8;

    @UI_Space(Pos = 40, Title = "Search")
    String label_search = "Add search box in toolbar";

    /**
     * Turns on both the three search output pins and the SearchView menu item.
     */
    @SettingValue(key = "search-enable")
    @UI_Switch(Pos = 41, Title = "Search enable")
    boolean hasSearch = false;

    @SettingValue(key = "search-name")
    @UI_Mini_TextInput(Pos = 42, Title = "Search label", Hint = "")
    String SearchLabel = "Search";

    @SettingValue(key = "search-hint")
    @UI_Mini_TextInput(Pos = 43, Title = "Search hint", Hint = "")
    String SearchHint = "Search a word..";


    /**
     * Null until onCreateFrontpanelUI creates it; LoadValuesFromInput depends on it.
     */
    Toolbar mToolbar;

    public TopToolbar(Context context, ClassItem classItem)
    {
        super(context, model, classItem);
        // init_PINs runs before the defaults below are added. With an empty list, the default
        // entries get no pins until init_PINs runs again, as RELOAD_GUI does from onModuleCreated.
        init_PINs();

        if (list_MenuItemToolbar.size() == 0)
        {
            list_MenuItemToolbar.add(new MenuItemToolbar("Home", "gmd-home"));
            list_MenuItemToolbar.add(new MenuItemToolbar("Dashboard", "gmd-dashboard"));
            list_MenuItemToolbar.add(new MenuItemToolbar("Explore", "gmd-explore"));
        }
    }


    protected void init_PINs()
    {
        // Pins are cleared and regenerated from the annotations on every call, so this method can
        // run again after the settings change.
        clearInputPins();
        AUTO_PIN_FROM_ANNOTATION();

        LinkedBlockingQueue<Connector> connectors = getConnectors();
        // Right-side location 1 belongs to the navigation trigger, so menu pins start at 2. With
        // three entries, the menu pins take locations 2, 3, 4 and port values 210, 211, 212, and
        // the search pins then take 5, 6, 7.
        int ConnectorLoc = 2;
        int PortLocation = 10 + 200;
        for (MenuItemToolbar menu : list_MenuItemToolbar)
        {
            Connector e = new Connector(PortType.TRIGGER, new ConnectorPosition(Position.RIGHT, ConnectorLoc), PinDirection.Output, PortLocation, menu.Name);
            connectors.add(e);
            // The stored pin ID is the connector's unique ID minus 1024. This value is passed to
            // triggerNext when the matching menu item is clicked.
            menu.setPinID(e.getConnectorUniqueID() - 1024);
            ConnectorLoc++;
            PortLocation++;
        }
        if (hasSearch)
        {
            // Each post-increment places the next search pin one location below the previous one,
            // after the last menu pin.
            addDynamicPin(PinDirection.Output, PackingType.SINGLE, PortType.STRING, OUTPUT_PIN_QUERY, Position.RIGHT, ConnectorLoc++, "Query");
            addDynamicPin(PinDirection.Output, PackingType.SINGLE, PortType.TRIGGER, TRIGGER_OUT_QUERY_CHANGE, Position.RIGHT, ConnectorLoc++, "Change query");
            addDynamicPin(PinDirection.Output, PackingType.SINGLE, PortType.TRIGGER, TRIGGER_OUT_QUERY_SUBMITE, Position.RIGHT, ConnectorLoc++, "Submit query");
        }
        // Writes the extended queue back so the menu pins become part of the module's connectors.
        setConnectors(connectors);
    }


    @Override
    public void onModuleCreated()
    {
        super.onModuleCreated();
        // Rebuilds the pins once creation is finished, picking up menu entries added in the
        // constructor.
        RELOAD_GUI();
    }

    @Override
    public void onPrePlay()
    {

    }

    @Override
    public void onPlay()
    {

    }

    @Override
    public void onPause()
    {

    }

    @Override
    public void onStop()
    {

    }

    @Override
    public void onSettingActionCancel()
    {

    }

    @Override
    public void onSettingActionConfirm()
    {
        // Clearing the incoming bitmap makes LoadValuesFromInput fall back to Icon_Default, so a
        // newly chosen default icon shows. RELOAD_GUI then rebuilds the pins, since the menu list
        // or hasSearch may have changed.
        Icon_Input = null;
        RELOAD_GUI();

    }

    @Override
    public void onSettingActionHelp()
    {

    }


    @Override
    protected void process(int input_connector_id)
    {
        // input_connector_id is not used: every input refreshes all three values.
        // LoadValuesFromInput dereferences mToolbar, so this relies on the front panel already
        // existing.
        onSetProcessInput();
        LoadValuesFromInput();
    }


    @Override
    public void onSetProcessInput()
    {
        super.onSetProcessInput();

    }

    @Override
    protected void onSetProcessOutput()
    {
        super.onSetProcessOutput();
    }

    // ix functions
    @Override
    public void onInitializeSettingUI(View view, LinearLayout layout, boolean SettingUI_isConstructedBefore)
    {

    }

    @Override
    public void onCreateFrontpanelUI(ViewGroup layout_FP)
    {
        // The toolbar fills the whole front panel container.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mToolbar = new Toolbar(layout_FP.getContext());
        layout_FP.addView(mToolbar, params);

        LoadValuesFromInput();

        // The navigation and overflow icons share MenuItemColor and a fixed size of 24.
        mToolbar.setNavigationIcon(GetDrawableIcon(NavigationIconName, MenuItemColor, 24));
        mToolbar.setOverflowIcon(GetDrawableIcon(MoreMenuIconName, MenuItemColor, 24));
        // The margin setting is in dp and is converted to pixels before use.
        mToolbar.setTitleMarginStart(DpToPixel(Margin_DP));
        mToolbar.setTitleTextColor(title_color);
        mToolbar.setSubtitleTextColor(subtitle_color);

        if (hasSearch)
        {
            try
            {

                // The search item's ID is the list size, one past the last menu ID. It therefore
                // can't collide with menu IDs 0 to n-1, and the click listener's range check skips
                // it. Its order 0 puts it ahead of the menu items, whose orders start at 2.
                int index = list_MenuItemToolbar.size();
                mToolbar.getMenu()
                        .add(0, index, 0, SearchLabel)
                        .setActionView(new SearchView(getContext()))
                        .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

                // The action view is read back by ID and cast so the hint and listener can be set
                // on it.
                SearchView searchView = (SearchView) mToolbar.getMenu().findItem(index).getActionView();

                searchView.setQueryHint(SearchHint);
                // The search box starts collapsed to its icon.
                searchView.setIconified(true);
                searchView.setIconifiedByDefault(true);
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
                {
                    @Override
                    public boolean onQueryTextSubmit(String query)
                    {
                        // Each handler stores the text under the Query pin and pushes the outputs
                        // before firing its trigger, so downstream modules read the current text.
                        // Reversing the order would hand them the previous value.
                        updateValueInDataMap(OUTPUT_PIN_QUERY, query);
                        onSetProcessOutput();
                        triggerNext(TRIGGER_OUT_QUERY_SUBMITE);
                        // Returning true marks the event as handled by this listener.
                        return true;
                    }

                    @Override
                    public boolean onQueryTextChange(String newText)
                    {
                        updateValueInDataMap(OUTPUT_PIN_QUERY, newText);
                        onSetProcessOutput();
                        triggerNext(TRIGGER_OUT_QUERY_CHANGE);
                        return true;
                    }
                });

            } catch (Exception e)
            {
                e.printStackTrace();
            }

        }

        for (MenuItemToolbar menu : list_MenuItemToolbar)
        {
            SpannableString name_span = new SpannableString(menu.Name);
            // The color span covers the whole name. Setting it as the title below replaces the
            // plain name, so text_color applies.
            name_span.setSpan(new ForegroundColorSpan(text_color), 0, name_span.length(), 0);
            try
            {
                // The item ID is the entry's list position and its order is the position plus 2;
                // for example, the third entry gets ID 2 and order 4. isShowing chooses between
                // the toolbar itself and the overflow menu.
                mToolbar.getMenu()
                        .add(0, list_MenuItemToolbar.indexOf(menu), list_MenuItemToolbar.indexOf(menu) + 2, menu.Name)
                        .setIcon(GetDrawableIcon(menu.icon, MenuItemColor))
                        .setTitle(name_span)
                        .setShowAsAction(menu.isShowing ? MenuItem.SHOW_AS_ACTION_IF_ROOM : MenuItem.SHOW_AS_ACTION_NEVER);

            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }


        // callback: item selection
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener()
        {
            @Override
            public boolean onMenuItemClick(MenuItem item)
            {
                Log.v("BottomNavigation", "onNavigationItemSelected   getOrder=" + item.getOrder() + "   getItemId=" + item.getItemId());
                // Only IDs from 0 to size-1 map back to a menu entry and its pin ID; the search
                // item (ID equal to size) fires nothing. Returning true consumes the click.
                if (item.getItemId() >= 0 && item.getItemId() < list_MenuItemToolbar.size())
                {
                    triggerNext(list_MenuItemToolbar.get(item.getItemId()).getPinID());
                }
                return true;
            }
        });

        // callback: navigation
        mToolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The navigation button always fires the fixed navigation trigger, whatever the
                // menu contents.
                triggerNext(TRIGGER_OUT_NAVIGATION);
            }
        });
    }


    /**
     * Needs mToolbar to be non-null. When neither icon is set, the current logo is left unchanged.
     */
    private void LoadValuesFromInput()
    {
        // Icon
        if (Icon_Input != null)
        {
            BitmapDrawable draw = new BitmapDrawable(getResources(), Icon_Input);
            BitmapDrawable scaleImage = scaleImage(draw);
            mToolbar.setLogo(scaleImage);
        } else if (Icon_Default != null)
        {
            BitmapDrawable draw = new BitmapDrawable(getResources(), Icon_Default);
            BitmapDrawable scaleImage = scaleImage(draw);
            mToolbar.setLogo(scaleImage);
        }
        // Title
        mToolbar.setTitle(TextUtils.isEmpty(Title_Input) ? Title_Default : Title_Input);
        // Sub title
        mToolbar.setSubtitle(TextUtils.isEmpty(SubTitle_Input) ? SubTitle_Default : SubTitle_Input);
    }

    /**
     * Rescales the bitmap so its height matches Icon_Size_DP in pixels, with width scaled by the
     * same factor to keep the aspect ratio. A null image is returned as is.
     */
    private BitmapDrawable scaleImage(BitmapDrawable image)
    {
        if (image != null)
        {
            if (image instanceof BitmapDrawable || image.getIntrinsicHeight() == 0)
            {
                image.setFilterBitmap(true);

                // Example: if DpToPixel(64) returns 128 and the bitmap is 256 wide and 512 tall,
                // the factor is 0.25 and the result is 64 by 128.
                float scaleFactor = (float) DpToPixel(Icon_Size_DP) / (float) image.getIntrinsicHeight();
                Log.v("scaleImage", "scaleFactor= " + scaleFactor);
                // The last argument enables filtering, which smooths the resampled pixels.
                Bitmap bitmap = Bitmap.createScaledBitmap(image.getBitmap(),
                        Math.round(image.getIntrinsicWidth() * scaleFactor),
                        Math.round(image.getIntrinsicHeight() * scaleFactor),
                        true);
                return new BitmapDrawable(getResources(), bitmap);
            }
        }
        return image;
    }


    /**
     * Exceptions are printed, not rethrown, so a failure here leaves the pins as far as init_PINs
     * got and the caller carries on.
     */
    void RELOAD_GUI()
    {
        try
        {
            init_PINs();
            refreshBlockViewInBackpanel();
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }


}
