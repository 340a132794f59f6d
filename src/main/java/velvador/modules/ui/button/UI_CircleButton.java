/*
 * Puts a round floating action button with one icon on a module's front panel and turns each click
 * into an outgoing trigger. onCreateFrontpanelUI builds the button from the color, icon, icon
 * color and icon size settings. On Lollipop and later it also sets the button's elevation to 0 and
 * gives the panel an oval outline. Clicks go through do_work to triggerNext, while process first
 * runs the annotation-driven input read and then triggers the same way.
 */
package velvador.modules.ui.button;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.SettingValue;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.annotation.pin.OutputTrigger;
import com.nio.xcore.annotation.ui.UI_Icon;
import com.nio.xcore.annotation.ui.UI_Mini_ColorPicker_Fill;
import com.nio.xcore.annotation.ui.UI_NumberPicker;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.ix.ixSetting;
import com.nio.xcore.module.ix.ixUI;
import com.nio.xcore.tools.ToolsCategory;

import velvador.modules.ui.R;

@NioPackage(
        name = "Module.UI.Button.Circle",
        date = "2018",
        version = 1
)

@NioTools(
        Category = ToolsCategory.UI,
        IconResource = "tools_icon_ui_button_circle_64",
        ToolsName = "Tools.Module.UI.Button.Circle.Name"
)

@Voice(
        Matched = "circle button"
)

public class UI_CircleButton extends com.nio.xcore.Module implements ixSetting, ixUI {

    final static ModuleModel model = ModuleModel.INDICATOR; // режим работы
    final static int ICON = R.drawable.tools_icon_ui_button_circle_64; // ресурс иконки
    final static int NAME = R.string.Tools_Module_UI_Button_Circle_Name; // ресурс названия

    @InputTrigger( ID = 100,  Location = 1, POSITION = Position.LEFT,  Label = "TRIGGER_IN")
    char inTrigger;

    @OutputTrigger( ID = 101,  Location = 1, POSITION = Position.RIGHT,  Label = "TRIGGER_OUT")
    char outTrigger;

    /**
     * Fill color for the button, applied as a background tint; the ARGB value has fully opaque
     * alpha.
     */
    @SettingValue( key = "color")
    @UI_Mini_ColorPicker_Fill( Pos = 1, Title = "Button color")
    int ButtonColorNormal = 0xFFFF5722;

    @SettingValue( key = "icon")
    @UI_Icon( Pos = 20, Title ="Icon" )
    String value_icon = "faw_plus";

    @SettingValue( key = "icon-color")
    @UI_Mini_ColorPicker_Fill( Pos = 21, Title = "Icon color")
    int TextColor = Color.WHITE;

    /**
     * Icon size in dp, passed to GetDrawableIcon together with the icon name and color.
     */
    @SettingValue( key = "icon-size")
    @UI_NumberPicker( Pos = 23, Title = "Icon size (dp)")
    int IconSizeDP = 24;

    // --

    FloatingActionButton button;

    public UI_CircleButton(Context context, ClassItem item) {
        super(context, model, item);
    } // constructor

    // ---------------------------------------------------------------------------------------------

    @Override
    protected void process( int pinNamber ){
        // pinNamber is ignored, so every call reads the annotated inputs and then fires the output
        // trigger.
        this.onSetProcessInput();
        this.triggerNext();
    }

    @Override
    public void onSetProcessInput(){
        this.AUTO_INPUT_FROM_ANNOTATION();
    }

    @Override
    protected void onSetProcessOutput() {
        this.AUTO_OUTPUT_FROM_ANNOTATION();
    }

    // ---------------------------------------------------------------------------------------------

    @SuppressLint("RestrictedApi")
    @Override
    public void onCreateFrontpanelUI( ViewGroup ui_frontpanel ) {

        if ( ui_frontpanel == null) {
            return;
        } // this plugin without UI

        ViewGroup.LayoutParams p = new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT );

        this.button =  new FloatingActionButton( ui_frontpanel.getContext() );
        this.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                do_work();
            }
        });

        // The button is colored by tinting its background rather than replacing it.
        button.setBackgroundTintList(ColorStateList.valueOf(
                ButtonColorNormal
        ));

        // Elevation 0 removes the default shadow; both calls here need Lollipop APIs.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
            init_OutlineProvider( ui_frontpanel );
            this.button.setElevation( 0 );
        }

        ui_frontpanel.addView( button, p );
        // CENTER draws the icon at its own size without scaling, so IconSizeDP alone decides how
        // large it looks.
        button.setScaleType(ImageView.ScaleType.CENTER);
        button.setImageDrawable( this.GetDrawableIcon( value_icon, TextColor, IconSizeDP ) );
    }

    // if Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
    Rect rect = new Rect();
    /**
     * The oval is a circle on the smaller measured side, anchored at the top-left. For example, a
     * 200x120 panel gets a 120x120 circle at (0,0), which leaves the right 80 px outside it. The
     * shared rect field is overwritten on each call.
     */
    private void init_OutlineProvider( View view ){
        view.setOutlineProvider( new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                int minSize = Math.min( view.getMeasuredWidth(),
                        view.getMeasuredHeight() );
                rect.set( 0, 0, minSize,  minSize );
                outline.setOval( rect );
            }
        });
    }

    // this overriding method User Input
    @Override
    public void onInitializeSettingUI(View view, LinearLayout ui_setting_panel, boolean isTextColorLight) {
    }

    @Override
    public void onSettingActionCancel() {
    }

    @Override
    public void onSettingActionConfirm() {
    }

    @Override
    public void onSettingActionHelp() {
    }

    // ---------------------------------------------------------------------------------------------

    protected void do_work(){
        // Being protected, a subclass can override what a click does; here it only fires the
        // output trigger.
        this.triggerNext();
    }

    // ---------------------------------------------------------------------------------------------

}
