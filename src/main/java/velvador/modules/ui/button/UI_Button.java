/*
 * Puts one full-size button on a module's front panel and turns each click into an outgoing
 * trigger. onCreateFrontpanelUI builds the AppCompatButton from the setting fields (caption,
 * colors, corner radius and four edge icons). On Lollipop and later it gets a ripple background;
 * before that it gets a state-list background. The ripple mask and the outline provider both read
 * the shared Radius field, so background and outline get the same corners. Clicks go through
 * do_work to triggerNext, while process first runs the annotation-driven input read and then
 * triggers the same way.
 */
package velvador.modules.ui.button;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;

import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.SettingValue;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.annotation.pin.OutputTrigger;
import com.nio.xcore.annotation.ui.UI_Icon;
import com.nio.xcore.annotation.ui.UI_Mini_ColorPicker_Fill;
import com.nio.xcore.annotation.ui.UI_Mini_TextInput;
import com.nio.xcore.annotation.ui.UI_NumberPicker;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.ix.ixSetting;
import com.nio.xcore.module.ix.ixUI;
import com.nio.xcore.tools.ToolsCategory;

import java.util.Arrays;

import velvador.modules.ui.R;

@NioPackage(
        name = "Module.UI.Button.Simple",
        date = "2017",
        OldVersionNames = "UI_Button",
        version = 1
)

@NioTools(
        Category = ToolsCategory.UI,
        IconResource = "tools_icon_ui_button_64",
        ToolsName = "Tools.Module.UI.Button.Simple.Name"
)

@Voice(
        Matched = "simple button"
)

public class UI_Button extends com.nio.xcore.Module implements ixSetting, ixUI {

    final static ModuleModel model = ModuleModel.INDICATOR; // режим работы
    final static int ICON = R.drawable.tools_icon_ui_button_64; // ресурс иконки
    final static int NAME = R.string.Tools_Module_UI_Button_Simple_Name; // ресурс названия

    /**
     * Trigger pins: the input sits on the left and the output on the right, both at Location 1,
     * and IDs 100 and 101 tell them apart.
     */
    @InputTrigger( ID = 100,  Location = 1, POSITION = Position.LEFT,  Label = "TRIGGER_IN")
    char inTrigger;

    @OutputTrigger( ID = 101,  Location = 1, POSITION = Position.RIGHT,  Label = "TRIGGER_OUT")
    char outTrigger;

    @SettingValue( key = "caption" )
    @UI_Mini_TextInput( Pos = 1 , Title = "Setting.Module.UI.Button.Simple.caption.Title" , Hint = "Setting.Module.UI.Button.Simple.caption.Hint" )
    String caption = "Button";

    @SettingValue( key = "normal-color")
    @UI_Mini_ColorPicker_Fill( Pos = 2, Title = "Button color normal")
    int ButtonColorNormal = Color.WHITE;

    /**
     * Colors are ARGB ints; the leading FF makes this pressed blue fully opaque.
     */
    @SettingValue( key = "press-color")
    @UI_Mini_ColorPicker_Fill( Pos = 3, Title = "Button color press")
    int ButtonColorPress = 0xFF2196F3;

    @SettingValue( key = "text-color")
    @UI_Mini_ColorPicker_Fill( Pos = 10, Title = "Text color")
    int TextColor = 0xFF444444;

    /**
     * Corner radius in pixels, used for every corner of the background shape and for the outline;
     * 0 gives square corners.
     */
    @SettingValue( key = "radius")
    @UI_NumberPicker( Pos = 11, Title = "Corner radius")
    int Radius = 0;

    // --

    @SettingValue(key = "icon-left")
    @UI_Icon( Pos = 20, Title ="Left icon" )
    String value_icon_left;

    @SettingValue(key = "icon-right")
    @UI_Icon( Pos = 21, Title ="Right icon" )
    String value_icon_right;

    @SettingValue(key = "icon-top")
    @UI_Icon( Pos = 22, Title ="Top icon" )
    String value_icon_top;

    @SettingValue(key = "icon-bottom")
    @UI_Icon( Pos = 23, Title ="Bottom icon" )
    String value_icon_bottom;

    // --

    AppCompatButton button;

    // --

    public UI_Button(Context context, ClassItem item) {
        super(context, model, item);
    } // constructor

    // ---------------------------------------------------------------------------------------------

    @Override
    protected void process( int pinNamber ){
        // pinNamber is ignored, so any input pin runs the annotated inputs and then fires the
        // output trigger.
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

        // Fills the panel in both directions; applied when the button is added below.
        ViewGroup.LayoutParams p = new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT );

        this.button =  new AppCompatButton( ui_frontpanel.getContext() );
        this.button.setText( this.caption );

        // A click skips the input step of process and only fires the trigger through do_work.
        this.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                do_work();
            }
        });

        button.setTextColor( TextColor );

        // Colors and radius are read once here, when the button is built.
        this.button.setBackgroundDrawable( getAdaptiveRippleDrawable(ButtonColorNormal, ButtonColorPress) );

        // ViewOutlineProvider exists only from Lollipop on, and it is set on the panel, not the
        // button, so the panel's outline gets the rounded corners.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
            init_OutlineProvider( ui_frontpanel );
        }

        ui_frontpanel.addView( button, p );

        // Arguments go left, top, right, bottom, so value_icon_top is second; each icon is built
        // with TextColor so it matches the caption.
        button.setCompoundDrawablesWithIntrinsicBounds(
                this.GetDrawableIcon( value_icon_left, TextColor ),
                this.GetDrawableIcon( value_icon_top, TextColor ),
                this.GetDrawableIcon( value_icon_right, TextColor ),
                this.GetDrawableIcon( value_icon_bottom, TextColor )
        );
    }

    // if Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
    Rect rect = new Rect();
    /**
     * Every outline request refills the single rect field instead of allocating a new one; for
     * example, a 300x100 panel with Radius 12 gives a 300x100 rounded rectangle with 12 px
     * corners.
     */
    private void init_OutlineProvider( View view ){
        view.setOutlineProvider( new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                view.getDrawingRect( rect );
                outline.setRoundRect(rect, Radius);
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

    public Drawable getAdaptiveRippleDrawable(int normalColor, int pressedColor) {
        // pressedColor becomes the ripple color, and the same rounded normalColor shape serves as
        // content (the resting background) and as mask, which keeps the ripple inside the corners;
        // older versions get a state list with no ripple or rounding.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
        return new RippleDrawable( ColorStateList.valueOf( pressedColor),
                                    getRippleMask( normalColor ),
                                    getRippleMask( normalColor ));
        } else {
            return getStateListDrawable( normalColor, pressedColor );
        }
    }

    // style main view

    private Drawable getRippleMask(int color) {

        // RoundRectShape takes eight radii, an x and y pair per corner; filling them all with
        // Radius rounds each corner equally, e.g. Radius 8 gives eight 8s, and the null inset
        // makes the shape solid.
        float[] outerRadii = new float[8];
        Arrays.fill( outerRadii, Radius );

        RoundRectShape r = new RoundRectShape(outerRadii, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(r);
        shapeDrawable.getPaint().setColor(color);

        return shapeDrawable;
    }

    public static StateListDrawable getStateListDrawable( int normalColor, int pressedColor ) {
        // A StateListDrawable uses the first entry that matches, so the empty catch-all entry must
        // stay last; pressed, focused and activated show pressedColor. Being static, this method
        // ignores Radius, so corners stay square.
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState( new int[]{android.R.attr.state_pressed}, new ColorDrawable(pressedColor));
        stateListDrawable.addState( new int[]{android.R.attr.state_focused}, new ColorDrawable(pressedColor));
        stateListDrawable.addState( new int[]{android.R.attr.state_activated}, new ColorDrawable(pressedColor));
        stateListDrawable.addState( new int[]{}, new ColorDrawable(normalColor));
        return stateListDrawable;
    }


}
