/*
 * Front-panel module that shows a single number inside a colored circle with an icon. The settings
 * supply the icon name, the circle and text colors, and a default value. onCreateFrontpanelUI
 * builds the CircleIndicator from these settings, and onPrePlay copies the default into
 * input_value. Each process call runs the inherited input step, updates the shown text, then runs
 * the output step. Text changes are skipped until the front panel exists, and they are posted to
 * the view rather than applied directly.
 */
package velvador.modules.ui.gages;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.LinearLayout;

import androidx.annotation.RequiresApi;

import com.nio.xcore.Module;
import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.SettingValue;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.pin.InputPin;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.annotation.pin.OutputTrigger;
import com.nio.xcore.annotation.ui.UI_Icon;
import com.nio.xcore.annotation.ui.UI_Mini_ColorPicker_Fill;
import com.nio.xcore.annotation.ui.UI_Mini_ColorPicker_Stroke;
import com.nio.xcore.annotation.ui.UI_Mini_NumberInput;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.ix.ixLifeCycle;
import com.nio.xcore.module.ix.ixSetting;
import com.nio.xcore.module.ix.ixUI;
import com.nio.xcore.tools.ToolsCategory;

import velvador.modules.ui.R;
import velvador.modules.ui.gages.classes.CircleIndicator;

@NioTools(IconResource = "ic_icon_tools_ui_gage_value_indicator"  , ToolsName = "Tools.Module.UI.Indicator.Circle.Name"    , Category = ToolsCategory.UI )
@NioPackage(name="Module.UI.Indicator.Circle"  , version=1.0f , date = "2018"  , OldVersionNames = "TOGGLE_Indicator" )
@Voice(Matched = "value indicator")
public class UI_Circle_Value_Indicator extends Module implements ixLifeCycle , ixSetting , ixUI {
    static final ModuleModel model = ModuleModel.INDICATOR ;
    static final int ICON = R.drawable.ic_icon_tools_ui_gage_value_indicator ;
    static final int NAME = R.string.Tools_Module_UI_Indicator_Circle_Name ;

    @SettingValue(key = "icon") @UI_Icon(Title = "Setting.Module.UI.Indicator.Circle.Icon.Title", Pos = 2) String IconName ;
    @SettingValue(key = "bg-color") @UI_Mini_ColorPicker_Fill(Title = "Setting.Module.UI.Indicator.Circle.BackGroundColor.Title" , Pos = 4) int BackGroundColor = Color.WHITE ;
    @SettingValue(key = "text-color") @UI_Mini_ColorPicker_Stroke(Title = "Setting.Module.UI.Indicator.Circle.TextColor.Title" , Pos = 3) int TextColor = Color.DKGRAY ;
    /**
     * Shown when the front panel is created, and copied into input_value before each run starts.
     */
    @SettingValue(key = "default") @UI_Mini_NumberInput(Title = "Setting.Module.UI.Indicator.Circle.default_value.Title"  , Hint = "Setting.Module.UI.Indicator.Circle.default_value.Hint", Pos = 1) Number default_value = 0 ;
    CircleIndicator mCircleIndicator ;
    /**
     * Value pin 1. It is rendered by string concatenation, so a Double 3.0 shows as 3.0, not 3.
     */
    @InputPin(ID = 1, TAG = PortType.NUMBER , POSITION = Position.LEFT, Label = "Value" ,  Location = 1 , PackingType = PackingType.SINGLE   , CLASS = Number.class ) Number input_value = 0 ;
    @InputTrigger( ID = 100, POSITION = Position.LEFT, Label = "TRIGGER_IN" ,  Location = 2    ) char input_trigger_pin ;
    @OutputTrigger( ID = 200, POSITION = Position.RIGHT, Label = "TRIGGER_OUT" ,  Location = 1   ) char test_output_trigger_pin ;

    public UI_Circle_Value_Indicator(Context context, ClassItem classItem) {
        super(context, model, classItem);
    }

    @Override
    protected void process(int I) {

        onSetProcessInput();

        Set_Process_Output_UI();

        onSetProcessOutput();

    }
    public void Set_Process_Output_UI()
    {if(mCircleIndicator == null)return;
        Runnable r = new Runnable() {
            @Override
            public void run() {
                mCircleIndicator.setText(input_value + "");
            }
        };
        // post() queues the text change on the view's UI thread, so it is applied there whichever
        // thread process runs on.
        mCircleIndicator.post(r);
    }
    @Override
    public void onSetProcessInput() {

        AUTO_INPUT_FROM_ANNOTATION();

    }

    @Override
    protected void onSetProcessOutput() {
        AUTO_OUTPUT_FROM_ANNOTATION();
    }

    @Override
    public void onSettingActionConfirm() {

    }

    @Override
    public void onSettingActionCancel() {

    }

    @Override
    public void onSettingActionHelp() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onPlay() {

    }

    @Override
    public void onPrePlay() {
        // Resets the shown value before play, so a run starts from default_value instead of the
        // last value of a previous run.
        input_value = default_value ;
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onInitializeSettingUI(View view,  LinearLayout drawer, boolean landMode) {

    }

    @Override
    public void onCreateFrontpanelUI(ViewGroup block_layer) {

        // The indicator fills the whole block layer. Colors, and the icon tinted with TextColor,
        // are read from the settings only here, so changed settings appear only when this method
        // runs again.
        mCircleIndicator = new CircleIndicator(block_layer.getContext() , null) ;
        ViewGroup.LayoutParams vr = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT , ViewGroup.LayoutParams.MATCH_PARENT) ;
        mCircleIndicator.setLayoutParams(vr);
        block_layer.addView(mCircleIndicator);

        mCircleIndicator.setColor(BackGroundColor);
        mCircleIndicator.setDrawable(GetDrawableIcon(IconName , TextColor));
        mCircleIndicator.setTextColor(TextColor);
        mCircleIndicator.setText(default_value + "");

        // ViewOutlineProvider needs API 21. The provider is set on the block layer passed in, not
        // on the indicator.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { init_OutlineProvider(block_layer);  }

    }
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void init_OutlineProvider(View v)
    {
        v.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Or read size directly from the view's width/height
                int size =  Math.min(view.getMeasuredWidth() / 2, view.getMeasuredHeight() / 2)  ;
                outline.setOval(view.getMeasuredWidth() / 2 - size , view .getMeasuredHeight()/ 2  - size , view.getMeasuredWidth() /2 + size,  view.getMeasuredHeight() / 2 + size);

            }
        });
    }


}
