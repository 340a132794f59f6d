/*
 * Front-panel gauge module that draws a needle dial with SpeedometerGauge and a row of on/off
 * icons. The settings define the range, ticks, colors, unit text and an Indicators list. init_PINs
 * turns each enabled indicator into a Boolean input pin, adds an update-status trigger, and
 * records which pin belongs to which list position. Each process call first reads the annotated
 * inputs and every indicator pin into the items' ON flags. Trigger 100 then moves the needle and
 * fires the next block, while trigger 110 copies the flags onto the dial's icons. Setting changes
 * rebuild the pins and the block view through RELOAD_GUI.
 */
package velvador.modules.ui.gages;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.RequiresApi;

import com.lornenor.widget.gages.SwitchDrawables;
import com.lornenor.widget.gages.gauge.SpeedometerGauge;
import com.mikepenz.iconics.IconicsDrawable;
import com.nio.xcore.Module;
import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.SettingValue;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.pin.InputPin;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.annotation.pin.OutputTrigger;
import com.nio.xcore.annotation.ui.UI_List;
import com.nio.xcore.annotation.ui.UI_Mini_ColorPicker_Fill;
import com.nio.xcore.annotation.ui.UI_Mini_NumberInput;
import com.nio.xcore.annotation.ui.UI_Mini_TextInput;
import com.nio.xcore.annotation.ui.UI_NumberPicker;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.Connector;
import com.nio.xcore.module.connector.ConnectorPosition;
import com.nio.xcore.module.connector.Pin;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.PinDirection;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.ix.ixSetting;
import com.nio.xcore.module.ix.ixUI;
import com.nio.xcore.tools.ToolsCategory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import velvador.modules.ui.R;
import velvador.modules.ui.gages.classes.IndicatorGaugeItem;

@NioPackage(name="Module.UI.Gage"  , version=1.0f   , date = "2017"  , OldVersionNames = "auto" )
@Voice(Matched = "gauge")
@NioTools(IconResource = "ic_tools_icon_ui_gauge"  , ToolsName = "Tools.Module.UI.Gage.Name"    , Category = ToolsCategory.UI )
public class UI_Gages_Speedometer extends Module implements ixSetting  , ixUI {

    static final ModuleModel model = ModuleModel.INDICATOR ;
    static final int ICON = R.drawable.ic_tools_icon_ui_gauge ;
    static final int NAME = R.string.Tools_Module_UI_Gage_Name ;

    /**
     * Trigger ids: 100 moves the needle, 200 is the output trigger, and 110 is the update-status
     * trigger added by init_PINs. Per-indicator input pins start at id 10.
     */
    static final int TRIGGER_OUT = 200 , TRIGGER_IN_VALUE  = 100 ,  KEY_TRIGGER_UPDATE_STATUS = 110 ;

    @SettingValue(key = "SA") @UI_Mini_NumberInput(Title = "Setting.Module.UI.Gage.SweepAngle.Title", Hint = "Setting.Module.UI.Gage.SweepAngle.Hint", Pos = 1) Number SweepAngle = 180 ;
    @SettingValue(key = "MV") @UI_Mini_NumberInput(Title = "Setting.Module.UI.Gage.MaxValue.Title", Hint = "Setting.Module.UI.Gage.MaxValue.Hint", Pos = 1) Number MaxValue = 100 ;
    @SettingValue(key = "DV") @UI_Mini_NumberInput(Title = "Setting.Module.UI.Gage.DefaultValue.Title", Hint = "Setting.Module.UI.Gage.DefaultValue.Hint", Pos = 2) Number DefaultValue = 0 ;
    @SettingValue(key = "UT") @UI_Mini_TextInput(Title = "Setting.Module.UI.Gage.UnitText.Title", Hint = "Setting.Module.UI.Gage.UnitText.Hint", Pos = 3) String UnitText = "Km/h" ;

    @SettingValue(key = "MT") @UI_NumberPicker(Title = "Setting.Module.UI.Gage.MajorTickStep.Title", Pos = 4) int MajorTickStep = 20 ;
    @SettingValue(key = "mT") @UI_NumberPicker(Title = "Setting.Module.UI.Gage.MinorTickStep.Title", Pos = 5) int MinorTickStep = 5 ;

    @SettingValue(key = "CB") @UI_Mini_ColorPicker_Fill(Title = "Setting.Module.UI.Gage.ColorBackground.Title", Pos = 6) int ColorBackground = 0xFF006064 ;
    @SettingValue(key = "BOC") @UI_Mini_ColorPicker_Fill(Title = "Setting.Module.UI.Gage.BackgroundOuterColor.Title", Pos = 7) int BackgroundOuterColor =  Color.BLACK ;
    @SettingValue(key = "BIC") @UI_Mini_ColorPicker_Fill(Title = "Setting.Module.UI.Gage.BackgroundInnerColor.Title", Pos = 8) int BackgroundInnerColor = Color.BLACK ;

    @SettingValue(key = "TC") @UI_Mini_ColorPicker_Fill(Title = "Setting.Module.UI.Gage.TicksColor.Title", Pos = 20) int TicksColor = 0xFFF57F17;
    @SettingValue(key = "LC") @UI_Mini_ColorPicker_Fill(Title = "Setting.Module.UI.Gage.LineColor.Title", Pos = 21) int LineColor = Color.WHITE ;

    /**
     * Each enabled item gets a Boolean input pin and an icon on the dial. Disabled items keep
     * their list position but get neither.
     */
    @SettingValue(key = "Ind") @UI_List(Title = "Setting.Module.UI.Gage.Indicators.Title", Pos = 30) List<IndicatorGaugeItem>Indicators = new ArrayList<>() ;

    /**
     * Value pin 1, sent to the needle when trigger 100 fires. onModuleCreated sets it to
     * DefaultValue.
     */
    @InputPin(ID = 1, TAG = PortType.NUMBER , POSITION = Position.LEFT, Label = "auto" ,  Location = 1 , PackingType = PackingType.SINGLE   , CLASS = Number.class ) Number float_value = 0 ;
    @InputTrigger( ID = TRIGGER_IN_VALUE, POSITION = Position.LEFT, Label = "TRIGGER_IN" ,  Location = 2    ) char trig_in  ;
    @OutputTrigger( ID = TRIGGER_OUT, POSITION = Position.RIGHT, Label = "TRIGGER_OUT" ,  Location = 1   ) char trig_out  ;

    SpeedometerGauge speedometer ;
    public UI_Gages_Speedometer(Context context, ClassItem classItem) {
        super(context, model, classItem);
        // Pins are built here and rebuilt on every settings reload, because the indicator pins
        // depend on the Indicators list.
        init_PINs();
    }

    /**
     * Maps a position in Indicators to the id of its input pin, for enabled items only. init_PINs
     * clears and refills it.
     */
    SparseIntArray Indicators_index_InputKey_StateMap = new SparseIntArray() ;
    public void init_PINs()
    {
        clearInputPins();
        AUTO_PIN_FROM_ANNOTATION();
        LinkedBlockingQueue<Connector> connectors =  getConnectors() ;
        Indicators_index_InputKey_StateMap.clear();
        // xIndicator follows the list position, xPIN the pin id, and Y the left-side row. For
        // [enabled, disabled, enabled]: item 0 gets pin 10, labeled Ind 1, at row 3. Item 1 is
        // skipped. Item 2 gets pin 12, labeled Ind 3, at row 4. The update trigger then goes to
        // row 5.
        int xIndicator = 0 , xPIN = 10,  Y = 3 ;

        for(IndicatorGaugeItem indicator : Indicators) {

            // A disabled item still advances the index and the pin id, so each pin id stays 10
            // plus the list position, but the item takes no row.
            if(!indicator.Enable)
            {
                xIndicator ++ ;
                xPIN ++ ;
                continue;
            }

            String pin_label = "Ind "+ (xIndicator + 1) ;
            ConnectorPosition connectorPosition = new ConnectorPosition(Position.LEFT , Y ) ;
            connectors.add(new Connector(PortType.BOOLEAN, connectorPosition, PinDirection.Input, xPIN, pin_label ));
            addInputPin(xPIN , new Pin(pin_label , null ));
            Indicators_index_InputKey_StateMap.put(xIndicator , xPIN );

            xIndicator ++ ;
            xPIN ++ ;
            Y++;
        }

        // The update-status trigger (id 110) is added whenever the list is non-empty, even if
        // every item is disabled.
        if(Indicators.size() > 0)
        {
            ConnectorPosition connectorPosition = new ConnectorPosition(Position.LEFT , Y ) ;
            connectors.add(new Connector(PortType.TRIGGER, connectorPosition, PinDirection.Input, KEY_TRIGGER_UPDATE_STATUS, "Update status" ));
        }

        setConnectors(connectors);
    }

    @Override
    public void onModuleCreated() {
        super.onModuleCreated();
        // The needle value starts at DefaultValue, then the pins and the block view are rebuilt
        // from the loaded settings.
        float_value  = DefaultValue;
        RELOAD_GUI();
    }

    @Override
    protected void process(int I) {
        // Inputs are read on every trigger, so the items' ON flags change even when only trigger
        // 100 fires. The dial icons change only on trigger 110.
        onSetProcessInput() ;

        // Trigger 100 moves the needle and fires the next block. Any id other than 100 and 110
        // only reads the inputs.
        if (I ==  TRIGGER_IN_VALUE)
        {
            Set_Process_Output_UI();
            triggerNext();
        }
        else if(I == KEY_TRIGGER_UPDATE_STATUS)
        {
            // Icons exist only for enabled indicators, in list order.
            int I_indicator = 0 ;
            for(IndicatorGaugeItem indicator : Indicators){
                if(!indicator.Enable)continue;
                // I_indicator counts enabled items only, which matches the order in which
                // init_add_gui_tile built the icons. This needs the front panel to exist.
                SwitchDrawables drawable = speedometer.getListIcons().get(I_indicator++);
                drawable.ON = indicator.ON ;

            }
            // postInvalidate requests the redraw on the UI thread, so it can be called from the
            // processing thread.
            speedometer.postInvalidate();
        }


    }
    public void Set_Process_Output_UI()
    {
        // speedometer is null until the front panel is built, so earlier triggers leave no visible
        // change.
        if(speedometer != null)
        {
            speedometer.setSpeed(float_value.doubleValue());

        }
    }
    @Override
    public void onSetProcessInput() {
        AUTO_INPUT_FROM_ANNOTATION();
        // Any exception in the loop, such as a failed Boolean cast, is printed, and the remaining
        // indicators are not read for this call.
        try {
            if(Indicators.size() > 0)
            {
                // For each mapped indicator, the pin is looked up by its id and read as a Boolean
                // into that item's ON flag.
                for(int I = 0 ; I < Indicators_index_InputKey_StateMap.size() ; I++)
                {
                    int key = Indicators_index_InputKey_StateMap.valueAt(I);
                    int index_indicator = Indicators_index_InputKey_StateMap.keyAt(I);
                    Log.v("Gauge" , "key:"+key  + "  index_indicator="+index_indicator );
                    Pin pin =   getInputPin(key);
                    Log.v("Gauge" , "pin="+pin );
                    Boolean input = (Boolean) getData(pin , false , Boolean.class );
                    // The bounds check skips map entries whose position lies past the end of
                    // Indicators.
                    if(index_indicator < Indicators.size())
                    {
                        Indicators.get(index_indicator).ON = input ;
                    }
                    Log.v("Gauge" , "index_indicator:"+index_indicator  + "  Input="+input );
                }

            }


        }catch (Exception w){w.printStackTrace();}

    }

    @Override
    protected void onSetProcessOutput() {
        AUTO_OUTPUT_FROM_ANNOTATION();
    }

    @Override
    public void onSettingActionConfirm() {
        // Confirm and cancel both rebuild the pins and the block view, so the panel is redrawn
        // from the setting values in place after either choice.
        RELOAD_GUI();

    }

    @Override
    public void onSettingActionCancel() {
        RELOAD_GUI();
    }

    @Override
    public void onSettingActionHelp() {

    }

    @Override
    public void onInitializeSettingUI(View view, LinearLayout drawer, boolean landMode) {

    }

    @Override
    public void onCreateFrontpanelUI(ViewGroup block_layer) {
        FrameLayout layout = new FrameLayout(block_layer.getContext()) ;
        block_layer.addView(layout);
        init_add_gui_tile(layout) ;
    }

    Rect Outline = new Rect() ;
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void init_OutlineProvider(View v)
    {
        v.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Or read size directly from the view's width/height
                int size =    Math.min(view.getMeasuredWidth(),  view.getMeasuredHeight() ) ;
                Outline.set(0,0,size , size);


                Outline.offset((view.getMeasuredWidth() - size) / 2 , (view.getMeasuredHeight() - size) / 2 );

                outline.setOval( 0, 0,size , size );

            }
        });
    }



    private void init_add_gui_tile(FrameLayout block_layer )
    {
        // The gauge fills its frame, with a minimum width of 300 pixels. Every setting is applied
        // here, so new values appear only after the block view is rebuilt.
        FrameLayout.LayoutParams fr_params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT , FrameLayout.LayoutParams.MATCH_PARENT , Gravity.NO_GRAVITY );
        speedometer = new SpeedometerGauge(block_layer.getContext());
        speedometer.setMinimumWidth(300);
        block_layer.addView(speedometer, fr_params);

        speedometer.setLabelConverter(new SpeedometerGauge.LabelConverter() {
            @Override
            public String getLabelFor(double progress, double maxProgress) {
                // Tick labels are the rounded value with no unit, so both 19.6 and 20.4 are
                // labeled 20.
                return String.valueOf((int) Math.round(progress));
            }
        });
        // configure value range and ticks
        speedometer.setMaxSpeed(MaxValue.doubleValue());
        speedometer.setMajorTickStep(MajorTickStep);
        speedometer.setMinorTicks(MinorTickStep);
        speedometer.setSpeed(DefaultValue.doubleValue());
        speedometer.setUnitsText(UnitText);

        // Configure value range colors
        speedometer.addColoredRange(MaxValue.doubleValue() * .8f, MaxValue.doubleValue(),0xffF44336);

        speedometer.getBackgroundPaint().setColor(BackgroundOuterColor);
        speedometer.getBackgroundInnerPaint().setColor(BackgroundInnerColor);
        speedometer.getNeedlePaint().setColor(TicksColor);
        // Widths are converted from dp to pixels by the gauge: 5 dp for the needle and the colored
        // line, 1 dp for the ticks.
        speedometer.getNeedlePaint().setStrokeWidth(speedometer.dpToPx(5));
        speedometer.getTicksPaint().setStrokeWidth(speedometer.dpToPx(1));
        speedometer.getTicksPaint().setColor(LineColor);
        speedometer.getColorLinePaint().setStrokeWidth(speedometer.dpToPx(5));
        speedometer.setDefaultColor(LineColor);
        // SRC_IN makes the mask keep its own alpha while taking ColorBackground as its color.
        speedometer.getMaskPaint().setColorFilter(new PorterDuffColorFilter(ColorBackground, PorterDuff.Mode.SRC_IN));
        speedometer  .setSweepAngle(SweepAngle.floatValue());

        ArrayList<SwitchDrawables> listDrawables =  new ArrayList<>() ;
        // Icons are built only for enabled items and in list order, which is the order process
        // relies on when it sets their ON flags. Each icon is 24 dp, in the item's ON or OFF
        // color.
        for(IndicatorGaugeItem indicator : Indicators)
        {if(!indicator.Enable)continue;

            // If an icon cannot be created, the exception is printed and that item adds no entry.
            try {
                IconicsDrawable drawableON = new IconicsDrawable(getContext()).icon(indicator.DrawableON).color(indicator.OnColor ).sizeDp(24);
                IconicsDrawable drawableOFF = new IconicsDrawable(getContext()).icon(indicator.DrawableOFF).color(indicator.OffColor ).sizeDp(24);
                listDrawables.add(new SwitchDrawables(drawableON , drawableOFF , indicator.ON   ));
            }catch (Exception w){w.printStackTrace();}

        }

        speedometer.setListIcons(listDrawables);
    }


    /**
     * Rebuilds the pin set, then refreshes the block view. Any exception is printed instead of
     * thrown.
     */
    void RELOAD_GUI()
    {
        try{
            init_PINs();
            refreshBlockViewInBackpanel();

        }catch (Exception w){w.printStackTrace();}
    }


}
