/*
 * Module that shows a single icon from the Iconics library in an ImageView on the front panel,
 * chosen by name in the settings and tinted with a chosen color. It has no pins and process does
 * nothing. The icon is therefore drawn when the front panel is created and redrawn when the
 * settings are confirmed.
 */
package velvador.modules.ui.image;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mikepenz.iconics.IconicsDrawable;
import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.SettingValue;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.ui.UI_Icon;
import com.nio.xcore.annotation.ui.UI_Mini_ColorPicker_Fill;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.ix.ixSetting;
import com.nio.xcore.module.ix.ixUI;
import com.nio.xcore.tools.ToolsCategory;

import velvador.modules.ui.R;

@NioPackage(
        date = "2118",
        version = 1.0f,
        name = "Module.UI.View.Icon"
)
@NioTools(
        Category = ToolsCategory.UI,
        ToolsName = "Tools.Module.UI.View.Icon.Name",
        IconResource = "ic_tools_icon_image_icon"
)
@Voice(Matched = {"icon view"})

/**
 * Create the image view for icon
 * Verwende Iconics lib
 */
public class UI_IconView extends com.nio.xcore.Module implements ixSetting, ixUI
{

    //region declare

    final static ModuleModel model = ModuleModel.INDICATOR;
    final static int ICON = R.drawable.ic_tools_icon_image_icon;
    final static int NAME = R.string.Tools_Module_UI_View_Icon_Name;

    ImageView _imageView;


    // Icon name passed to IconicsDrawable; Show_Image ignores null names and names of three
    // characters or fewer.
    @SettingValue(key = "icon")
    @UI_Icon(Title = "Icon",Pos = 12)
    String icon;

    // Tint applied to the icon; dark gray until it is set.
    @SettingValue(key = "color")
    @UI_Mini_ColorPicker_Fill(Title = "Icon color",Pos = 13)
    int IconColor=Color.DKGRAY;

    Uri imageURI=null;

    //endregion

    //region constructor and process

    public UI_IconView(Context context, ClassItem nioDroid)
    {
        super(context, model, nioDroid);
    }


    @Override
    protected void process(int ID)
    {

    }

    //endregion

    //region UI




    @Override
    public void onCreateFrontpanelUI(ViewGroup container)
    {
        FrameLayout wrapper = new FrameLayout(container.getContext());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        container.addView(wrapper,lp);

        // Create And add Image in Frontpanel
        _imageView = new ImageView(container.getContext());
        container.addView(_imageView, lp);

        // Show Image
        Show_Image();
    }

    // Needs _imageView to exist: onCreateFrontpanelUI creates it before calling here, and
    // onSettingActionConfirm checks it for null first. A short or null name leaves the current
    // image unchanged.
    void Show_Image()
    {

        if(icon!=null && icon.length()>3)
        {

            // Builds the drawable from the icon name, then colors it with IconColor.
            IconicsDrawable icons = new IconicsDrawable(getContext(), icon).color(IconColor);

            _imageView.setImageDrawable(icons.getCurrent());
        }

    }


    @Override
    public void onInitializeSettingUI(View rootView, LinearLayout settingCells, boolean isDarkMode)
    {

    }

    @Override
    public void onSettingActionCancel()
    {

    }

    @Override
    public void onSettingActionConfirm()
    {
        // Skips redrawing while the front panel has not been created.
        if(_imageView!=null)Show_Image();
    }

    @Override
    public void onSettingActionHelp()
    {

    }

    //endregion
}
