package velvador.modules.ui.pad;

import android.content.Context;
import android.graphics.Outline;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.LinearLayout;

import com.nio.xcore.Module;
import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.SettingValue;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.pin.OutputPin;
import com.nio.xcore.annotation.pin.OutputTrigger;
import com.nio.xcore.annotation.ui.UI_Mini_ColorPicker_Fill;
import com.nio.xcore.annotation.ui.UI_NumberPicker;
import com.nio.xcore.annotation.ui.UI_Switch;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.ix.ixSetting;
import com.nio.xcore.module.ix.ixUI;
import com.nio.xcore.tools.ToolsCategory;

import velvador.modules.ui.R;
import velvador.modules.ui.pad.view.GamePadView;

/**
 * Front-panel joystick module. The view reports stick motion through a callback, and each report
 * is written to the three number pins and then followed by triggerNext().
 */
@NioPackage(OldVersionNames = {"UI_Joystick"},
        date = "2017",
        name = "Module.UI.Joystick",
        version = 1f)
@NioTools(Category = ToolsCategory.UI,
        IconResource = "tools_icon_ui_joystick_64",
        ToolsName = "Tools.Module.UI.Joystick.Name")
@Voice(Matched = "Joystick")
public class UI_Joystick extends Module implements ixSetting, ixUI {

    static final ModuleModel model = ModuleModel.INDICATOR;
    static final int ICON = R.drawable.tools_icon_ui_joystick_64;
    static final int NAME = R.string.Tools_Module_UI_Joystick_Name;

    @OutputPin(ID = 1, Location = 1, CLASS = Number.class, Label = "auto", POSITION = Position.RIGHT, PackingType = PackingType.SINGLE, TAG = PortType.NUMBER)
    Number Distance = 0;
    @OutputPin(ID = 2, Location = 2, CLASS = Number.class, Label = "auto", POSITION = Position.RIGHT, PackingType = PackingType.SINGLE, TAG = PortType.NUMBER)
    Number Angle = 0;
    // Holds -1 until the view sends its first report.
    @OutputPin(ID = 3, Location = 3, CLASS = Number.class, Label = "auto", POSITION = Position.RIGHT, PackingType = PackingType.SINGLE, TAG = PortType.NUMBER)
    Number KeyCode = -1;

    @OutputTrigger(ID = 100, Location = 4, Label = "TRIGGER_IN", POSITION = Position.RIGHT)
    char trig_in;

    GamePadView mGamepadView;

    // Passed to GamePadView as MAX_DISTANCE, the value the Distance output reaches at the stick's
    // limit.
    @SettingValue(key = "mds")
    @UI_NumberPicker(Title = "Setting.Module.UI.Joystick.MaxDistance.Title", Pos = 1)
    int MaxDistance = 200;

    // Milliseconds between repeated reports while the stick is held.
    @SettingValue(key = "dms")
    @UI_NumberPicker(Title = "Setting.Module.UI.Joystick.DelayEmission.Title", Pos = 1)
    int DelayEmission = 40;

    // When true, the pins carry distance and angle. When false, the same pins carry the vertical
    // and horizontal components.
    @SettingValue(key = "mod")
    @UI_Switch(Title = "Setting.Module.UI.Joystick.MODE_R_ANGLE.Title", Pos = 1)
    boolean MODE_R_ANGLE = true;

    @SettingValue(key = "bg-color")
    @UI_Mini_ColorPicker_Fill(Title = "Setting.Module.UI.Joystick.BackGroundColor.Title", Pos = 4)
    int BackGroundColor = 0xff212121;

    @SettingValue(key = "pointer-color")
    @UI_Mini_ColorPicker_Fill(Title = "Setting.Module.UI.Joystick.PointerColor.Title", Pos = 4)
    int PointerColor = 0xff1976D2;

    public UI_Joystick(Context context, ClassItem item) {
        super(context, model, item);
    }


    GamePadView.GamePadView_Interface mGamepadView_Interface = new GamePadView.GamePadView_Interface() {
        @Override
        public void onJoystick(float distance, float angle, int keyCode, int mode) {
            // The view's angle runs counter-clockwise from the right with y up, so sin gives the
            // vertical part: distance 100 at 90 degrees gives Distance 100 and Angle about 0.
            if (MODE_R_ANGLE) {
                Distance = distance;
                Angle = angle;
            } else {
                // polar to cartesian components
                Distance = (float) ((double) distance * Math.sin(Math.toRadians((double) angle)));
                Angle = (float) ((double) distance * Math.cos(Math.toRadians((double) angle)));
            }
            KeyCode = keyCode;
            // Outputs are published before triggerNext() so downstream modules read this report's
            // values.
            onSetProcessOutput();
            triggerNext();
        }
    };


    @Override
    protected void process(int trig_id) {
        // Nothing is computed here; the last stick values are published again.
        onSetProcessInput();
        onSetProcessOutput();
        triggerNext();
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
    public void onInitializeSettingUI(View dialogView, LinearLayout group, boolean isAdded) {

    }


    @Override
    public void onSettingActionHelp() {

    }

    @Override
    public void onSettingActionCancel() {

    }


    @Override
    public void onSettingActionConfirm() {
        // Only MaxDistance reaches a live view; the colours and the delay are read only when the
        // front panel is built.
        mGamepadView.setMAX_DISTANCE(MaxDistance);
    }


    /******************************* end setting dialog *************************************************************************************/


    @Override
    public void onCreateFrontpanelUI(ViewGroup view_container) {
        Log.i("tile_main_view", "" + view_container);
        LinearLayout layout_Content = new LinearLayout(view_container.getContext());
        view_container.addView(layout_Content);
        Log.i("layout_Content", "" + layout_Content);
        LinearLayout.LayoutParams match = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        mGamepadView = new GamePadView(view_container.getContext());
        mGamepadView.setBack_color(BackGroundColor);
        mGamepadView.setPointer_color(PointerColor);
        layout_Content.addView(mGamepadView, match);
        // Until the listener is set, the view's null check drops every report.
        mGamepadView.setGamepadView_Interface(mGamepadView_Interface);
        mGamepadView.setMAX_DISTANCE(MaxDistance);
        mGamepadView.setDelayEmition(DelayEmission);

        // setOutlineProvider exists only from API 21 onward.
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP) {
            init_OutlineProvider(view_container);
        }
    }

    // Clips the container to a circle as wide as the view and centred vertically: 480 wide and 600
    // tall gives y 60 to 540.
    private void init_OutlineProvider(View mTileView) {
        mTileView.setOutlineProvider(new ViewOutlineProvider() {
            @Override public void getOutline(View view, Outline outline) {
                int diameter = view.getMeasuredWidth();
                int circle_y_pos = (view.getMeasuredHeight() - diameter) / 2;
                outline.setOval(0, circle_y_pos, diameter, circle_y_pos + diameter);
            }
        });
    }


}
