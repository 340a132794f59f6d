/*
 * Module that shows a bitmap received on its input pin in an ImageView on the front panel. Each
 * process call fills the annotated fields from the inputs, hands the bitmap to the view, writes
 * the outputs and fires the next trigger. The view exists only after onCreateFrontpanelUI has run,
 * and before that Show_Image does nothing. The scale type setting is applied when the front panel
 * is built, and the setting callbacks are empty.
 */
package velvador.modules.ui.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.SettingValue;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.pin.InputPin;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.annotation.pin.OutputTrigger;
import com.nio.xcore.annotation.ui.UI_Spinner_Enum;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.ix.ixSetting;
import com.nio.xcore.module.ix.ixUI;
import com.nio.xcore.tools.ToolsCategory;

import velvador.modules.ui.R;
import velvador.modules.ui.image.enums.ImageScaleTypes;

 @NioPackage(
        date = "2017",
        version = 1.0f,
        name = "Module.UI.View.Bitmap",
        OldVersionNames = "UI_BITMAPVIEW"
)
@NioTools(
        Category = ToolsCategory.UI,
        ToolsName = "Tools.Module.UI.View.Bitmap.Name",
        IconResource = "ic_tools_icon_imageview"
)
@Voice(Matched = {"Bitmap view","view of icon","Bitmapview"})

public class UI_BitmapView extends com.nio.xcore.Module implements ixSetting, ixUI
{

    //region declare

    final static int TRIGGER_OUT = 200;
    final static ModuleModel model = ModuleModel.INDICATOR;
    final static int ICON = R.drawable.ic_tools_icon_imageview;
    final static int NAME = R.string.Tools_Module_UI_View_Bitmap_Name;

    ImageView _imageView;

    @InputTrigger(
            ID = 100,
            Label = "TRIGGER_IN",
            Location = 2,
            POSITION = Position.LEFT
    )
    char trig_in;
    // Filled by AUTO_INPUT_FROM_ANNOTATION from input pin 1; stays null until a bitmap arrives.
    @InputPin(
            CLASS = Bitmap.class,
            ID = 1,
            Label = "auto",
            Location = 1,
            POSITION = Position.LEFT,
            PackingType = PackingType.SINGLE,
            TAG = PortType.BITMAP
    )
    Bitmap mBitmap;

    @OutputTrigger(
            ID = TRIGGER_OUT,
            Label = "TRIGGER_OUT",
            Location = 1,
            POSITION= Position.RIGHT)
    char trigger_out;

    // Read only when the front panel is created, so a changed value takes effect only when that UI
    // is built again.
    @SettingValue(key = "scale-type")
    @UI_Spinner_Enum(Title = "Scale type", Pos = 1)
    ImageScaleTypes imageScaleTypes = ImageScaleTypes.FIT_CENTER;

    //endregion

    //region constructor and process

    public UI_BitmapView(Context context, ClassItem nioDroid)
    {
        super(context, model, nioDroid);
    }

    // The order matters: inputs are read before the image is shown, and outputs are written before
    // triggerNext passes control on.
    @Override
    public void process(int ID)
    {
        onSetProcessInput();

        Show_Image();

        onSetProcessOutput();
        triggerNext();
    }

    @Override
    public void onSetProcessInput()
    {
        AUTO_INPUT_FROM_ANNOTATION();
    }

    @Override
    public void onSetProcessOutput()
    {
        AUTO_OUTPUT_FROM_ANNOTATION();
    }

    //endregion

    //region UI




    @Override
    public void onCreateFrontpanelUI(ViewGroup container)
    {
        LinearLayout wrapper = new LinearLayout(container.getContext());
        container.addView(wrapper);

        // MATCH_PARENT in both directions, so the image fills the wrapper.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        // Create And add Image in Frontpanel
        _imageView = new ImageView(container.getContext());
        // Runs before the view is attached. The posted update waits in the view's queue until
        // attachment, so a bitmap that has already arrived shows on first display.
        Show_Image();
        wrapper.addView(_imageView, lp);

        // set Scale type
        _imageView.setScaleType(imageScaleTypes.scaleType);
    }

    void Show_Image()
    {
        if (_imageView == null)
            return;

        // post runs setImageBitmap on the thread that owns the view, whichever thread called
        // Show_Image.
        _imageView.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (_imageView == null)
                    return;

                // A null bitmap leaves the previously shown image in place.
                if (mBitmap != null)
                    _imageView.setImageBitmap(mBitmap);
            }
        });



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

    }

    @Override
    public void onSettingActionHelp()
    {

    }

    //endregion
}
