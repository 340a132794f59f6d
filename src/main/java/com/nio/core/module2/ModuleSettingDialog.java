/*
 * Builds and shows a fullscreen settings dialog for one module. showSettingDialog places the
 * module's own setting UI and its collected attribute menu in the special container, and the
 * visual-settings menu in the general container only for INDICATOR modules. The OK button makes
 * the attribute menu dispatch its values and then has ModuleHelper confirm and rebuild the front
 * panel. Cancel and Help call the module's setting hooks through ModuleHelper.
 */
package com.nio.core.module2;

import android.app.Dialog;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.generator.AbstractMenuItem;
import com.generator.MenuCollector;
import com.generator.MenuMaster;
import com.generator.core.MasterValueChangeListener;
import com.nio.xcore.Module;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.ix.ixUI;

import java.util.ArrayList;

import nio.core_nio.R;

public class ModuleSettingDialog {


    /**
     * show extends setting to user
     */
    public static void showSettingDialog(final Module module) {
        Dialog dialog = new Dialog(module.getContext(), android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The soft keyboard starts hidden.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.setTitle(module.getModuleToolsName());

        View mainSetting = LayoutInflater.from(module.getContext()).inflate(R.layout.lib_sheet_module_setting, null);
        dialog.setContentView(mainSetting);

        LinearLayout generalMenu = mainSetting.findViewById(R.id.container_general);
        LinearLayout advanceMenu = mainSetting.findViewById(R.id.container_special);
        // The attribute menu goes into the special container; the general container is kept for
        // visual settings.
        MenuMaster generatedMenu_general = createGeneralMenu(module, advanceMenu, false, null);

        TextView textView_title = mainSetting.findViewById(R.id.textView_title);
        textView_title.setText(module.getModuleToolsName());


        ((ImageView) mainSetting.findViewById(R.id.imageView_Icon)).setImageDrawable(module.getModuleIcon());

        // Other models hide the general section's parent. An INDICATOR that is not ixUI or has no
        // visual params keeps the section shown but empty, because addVisualSettingMenu returns
        // early.
        if (module.getModel() == ModuleModel.INDICATOR) {
            addVisualSettingMenu(module, generalMenu, false, null);
        } else {
            ((View) generalMenu.getParent()).setVisibility(View.GONE);
        }


        mainSetting.findViewById(R.id.bootstrap_btn_Cancel).setOnClickListener(v -> {
            onCancelClicked(module, dialog, v);
        });
        mainSetting.findViewById(R.id.bootstrap_btn_Help).setOnClickListener(v -> {
            onHelpClicked(module, v);

        });
        // generatedMenu_general is captured here so OK can make it dispatch its values.
        mainSetting.findViewById(R.id.bootstrap_btn_OK).setOnClickListener(v -> {
            onOkClicked(generatedMenu_general, module, dialog, v);
        });


        dialog.show();

        // make the dialog focusable and let it use the soft keyboard
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    private static void onCancelClicked(Module module, Dialog dialog, View view) {
        // The cancel hook runs before the dialog closes.
        ModuleHelper.cancelSetting(module);
        dialog.dismiss();
    }

    private static void onHelpClicked(Module module, View view) {
        ModuleHelper.showSettingHelp(module);
    }

    private static void onOkClicked(MenuMaster generatedMenu_general, Module module, Dialog dialog, View view) {
        /* save the values of the general menu */
        generatedMenu_general.dispatchShow();
        /*then confirm the settings and refresh the front panel*/
        ModuleHelper.refreshFrontPanel(module);
        // The dialog closes only after the front panel is rebuilt.
        dialog.dismiss();
    }


    /**
     * this module has general settings
     *
     * @param module              we need this module for get its settings and others from its
     * @param containerAdvanceUI
     * @param DefaultTheme        selects the colors and item background of the menu
     */
    public static MenuMaster createGeneralMenu(final Module module, LinearLayout containerAdvanceUI, boolean DefaultTheme, final MasterValueChangeListener menuValueListener) {
        // User add his settings by onInitializeSettingUI
        ModuleHelper.initSettingUI(module, containerAdvanceUI, containerAdvanceUI, DefaultTheme);
        // The module adds its own setting views first, and the attribute menu collected from the
        // module is appended below them.
        ArrayList<AbstractMenuItem> menuItems = MenuCollector.collectMenus(module);

        MenuMaster generatedMenu = new MenuMaster(module.getContext());
        generatedMenu.setMenus(menuItems)
                .setTitle(containerAdvanceUI.getContext().getResources().getString(R.string.Module_Setting_MenuMaster_Attribute_Title))
                .setDescription("")
                .setTitleColor(DefaultTheme ? Color.WHITE : Color.DKGRAY)
                .setTextDescriptionColor(DefaultTheme ? 0xffe1f5fe : Color.GRAY)
                .setTextColor(!DefaultTheme ? Color.DKGRAY : Color.WHITE)
                .setItemBackground(DefaultTheme ? R.drawable.ui_item_transparent : R.drawable.ui_buttonbg)
                .setValueChangeListener(menuValueListener)
                .buildViews(module.getResources(), module.mClassItem == null ? module.getClass().getPackage().getName() : module.mClassItem.PackageName);
        containerAdvanceUI.addView(generatedMenu);
        // Returned so the OK handler can call dispatchShow on it.
        return generatedMenu;
    }

    /**
     * Initilize visual settings menu for indicator modules.
     *
     * @param module
     * @param containerAdvanceUI
     * @param DefaultTheme
     * @param menuValueListener
     */
    public static void addVisualSettingMenu(Module module, LinearLayout containerAdvanceUI, boolean DefaultTheme, MasterValueChangeListener menuValueListener) {
        // Adds nothing when the module has no visual params or does not implement ixUI.
        if (module.getVisualParamsNio() == null || !(module instanceof ixUI))
            return;

        MenuMaster generatedMenu = new MenuMaster(module.getContext());
        // These menu items are collected from the visual params object, not from the module.
        ArrayList<AbstractMenuItem> menuItems2 = MenuCollector.collectMenus(module.getVisualParamsNio());
        generatedMenu.setMenus(menuItems2)
                .setTitle(containerAdvanceUI.getContext().getResources().getString(R.string.Module_Setting_MenuMaster_VisualSetting_Title))
                .setDescription(containerAdvanceUI.getContext().getResources().getString(R.string.Module_Setting_MenuMaster_VisualSetting_Description))
                .setTitleColor(DefaultTheme ? Color.WHITE : Color.DKGRAY)
                .setTextDescriptionColor(DefaultTheme ? 0xffe1f5fe : Color.GRAY)
                .setTextColor(!DefaultTheme ? Color.DKGRAY : Color.WHITE)
                .setItemBackground(DefaultTheme ? R.drawable.ui_item_transparent : R.drawable.ui_buttonbg)
                .setValueChangeListener(menuValueListener)
                .refresh();
        containerAdvanceUI.addView(generatedMenu);
    }

}
