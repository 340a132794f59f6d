/*
 * Draws a configurable shape as the background of a view that fills the module's front panel. The
 * annotated fields hold the persisted settings: shape, colors, border, corner radius, orientation
 * and gradient type. Show_Shape reads them into a fresh GradientDrawable each time it runs.
 * onCreateFrontpanelUI creates that view and keeps it in the view field, and
 * onSettingActionConfirm redraws it after settings change. Until the panel exists, confirm does
 * nothing. process only moves the annotated inputs and outputs and then triggers the next module.
 */
package velvador.modules.nio_package_DECORs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.SettingValue;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.ui.UI_Mini_ColorGradientPicker;
import com.nio.xcore.annotation.ui.UI_Mini_ColorPicker_Stroke;
import com.nio.xcore.annotation.ui.UI_NumberPicker;
import com.nio.xcore.annotation.ui.UI_Spinner_Enum;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.ix.ixSetting;
import com.nio.xcore.module.ix.ixUI;
import com.nio.xcore.tools.ToolsCategory;
import com.nio.xcore.types.AppearanceTypes.GradientSetting;

import java.util.ArrayList;
import java.util.List;

import velvador.modules.decor.R;
import velvador.modules.nio_package_DECORs.enumes.SHAPES;

@NioPackage(OldVersionNames = {"DECOR_SHAPE"},
        version = 1.00f,
        date = "2017",
        name = "Module.Decor.Shape")
@NioTools(ToolsName = "Tools.Module.Decor.Shape.Name",IconResource = "tools_icon_decor_shape_64",Category = ToolsCategory.Decor)
@Voice(Matched = {"decor Shape","decor Shape"})
public class DECOR_SHAPE extends com.nio.xcore.Module implements ixSetting,ixUI
{
    // Model handed to the base Module constructor.
    static final ModuleModel model = ModuleModel.INDICATOR;

    static final int ICON = R.drawable.tools_icon_decor_shape_64;
    static final int NAME = R.string.Tools_Module_Decor_Shape_Name;
    // Passed to setRingColor in the constructor.
    static final int backgroundColor = 0xDDDDDD;


    @UI_Mini_ColorPicker_Stroke(
            Title = "Setting.Module.Decor.Shape.border_color.Title",Pos = 3)
    @SettingValue(key = "border-color")
    int border_color = 0xFF000000;


    @SettingValue(key = "border-size")
    @UI_NumberPicker(
            Title = "Setting.Module.Decor.Shape.Border_size.Title",Pos = 5)
    int Border_size = 3;

    @SettingValue(key = "corner")
    @UI_NumberPicker(
            Title = "Setting.Module.Decor.Shape.corner.Title",Pos = 6)
    int corner = 7;


    @SettingValue(key = "orientation")
    @UI_Spinner_Enum(
            Title = "Setting.Module.Decor.Shape.orientation.Title",Pos = 7)
    GradientDrawable.Orientation orientation = GradientDrawable.Orientation.TL_BR;

    @SettingValue(key = "shape")
    @UI_Spinner_Enum(
            Title = "Setting.Module.Decor.Shape.mShape.Title",Pos = 1)
    SHAPES mShape = SHAPES.RECTANGLE;


    @SettingValue(key = "gradient")
    @UI_Mini_ColorGradientPicker(
            Title = "Setting.Module.UI.ProgressBar.Circle.colors.Title",
            Pos = 49,hasAngleOption = false,hasTypeOption = true)
    GradientSetting gradient = new GradientSetting();



    public DECOR_SHAPE(Context context, ClassItem classItem)
    {
        super(context, model, classItem);
        // Seeds a default three-colour linear gradient at angle 0.
        ArrayList<Integer> colors=new ArrayList<>();
        colors.add(0xFF459BA8);
        colors.add(0xFF79C267);
        colors.add(0xFFC5D647);
        gradient.setColors(colors);
        gradient.setAngle(0);
        gradient.setGradient_type(GradientSetting.GRADIENT_TYPE.LINEAR);
        this.setRingColor(backgroundColor);
    }



    @Override
    protected void process(int inputNumber)
    {
        // Inputs are read before outputs are written, and the next module is triggered last, so it
        // sees the updated outputs.
        onSetProcessInput();
        onSetProcessOutput();
        triggerNext();
    }

    @Override
    public void onSetProcessInput()
    {
        AUTO_INPUT_FROM_ANNOTATION();
    }

    @Override
    protected void onSetProcessOutput()
    {
        AUTO_OUTPUT_FROM_ANNOTATION();
    }

    @Override
    public void onSettingActionCancel()
    {

    }

    @Override
    public void onSettingActionHelp()
    {

    }

    @Override
    public void onSettingActionConfirm()
    {
        // view stays null until onCreateFrontpanelUI has run.
        if(view!=null)Show_Shape(view);
    }

    @Override
    public void onInitializeSettingUI(View root, LinearLayout layoutParent, boolean isInToolsBarFrontPanel)
    {

    }

    View view;
    @Override
    public void onCreateFrontpanelUI(ViewGroup layoutParent)
    {
        // Without a parent there is nowhere to draw, and view stays null.
        if(layoutParent==null)return;
        view=new View(layoutParent.getContext());
        // The shape fills the panel.
        layoutParent.addView(view,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        Show_Shape(view);
    }


    public void Show_Shape(View view)
    {
        GradientDrawable gd = new GradientDrawable();
        // mShape.value is the integer shape constant GradientDrawable expects.
        gd.setShape(mShape.value);

        List<Integer> colors = gradient.getColors();
        // GradientDrawable.setColors needs at least two colours. An empty list therefore becomes a
        // transparent pair, and a single colour is doubled into a solid fill, so [red] becomes
        // {red, red}.
        if(colors.size()==0)
        {
            gd.setColors(new int[]{Color.TRANSPARENT,Color.TRANSPARENT});
        }
        else
        if(colors.size()==1)
        {
            gd.setColors(new int[]{colors.get(0),colors.get(0)});
        }
        else
        {
            // Unboxes the Integer list into the int array GradientDrawable takes.
            int[] colors_int = new int[colors.size()];
            for (int x = 0; x < colors.size(); x++) colors_int[x] = colors.get(x).intValue();
            gd.setColors(colors_int);

        }


        gd.setCornerRadius(corner);
        // Radius for radial gradients is half the measured height, so a 200 px tall view gives
        // 100.
        gd.setGradientRadius(view.getMeasuredHeight() / 2);
        gd.setOrientation(orientation);
        gd.setStroke(Border_size, border_color);
        // Any gradient type not matched below leaves GradientDrawable's default linear type.
        if (gradient.getGradient_type() == GradientSetting.GRADIENT_TYPE.SWEEP)
        {
            gd.setGradientType(GradientDrawable.SWEEP_GRADIENT);
        }
        else if (gradient.getGradient_type() == GradientSetting.GRADIENT_TYPE.CIRCULAR)
        {
            gd.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        }
        else if (gradient.getGradient_type() == GradientSetting.GRADIENT_TYPE.LINEAR)
        {
            gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        }
        // Dithering smooths banding in the colour transitions.
        gd.setDither(true);
        view.setBackground(gd);
    }



}
