/*
 * Stretches the on-screen view of a chosen indicator module vertically to the factor on the number
 * input, using the configured delay, duration and interpolator. The settings screen lists every
 * INDICATOR module on the back panel in a spinner. Confirming keeps the chosen module and saves
 * its UUID under "module-id", which process uses to find the module again when the reference is
 * empty. Each "Set" trigger starts the animation, firing the "Start" output trigger at its start
 * and "End" at its finish. Stopping animates the vertical scale back to 1.
 */
package velvador.modules.basic.appearance.Scale;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;

import com.nio.xcore.Module;
import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.SettingValue;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.pin.InputPin;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.annotation.pin.OutputTrigger;
import com.nio.xcore.annotation.ui.LinkedField;
import com.nio.xcore.annotation.ui.UI_Animation;
import com.nio.xcore.annotation.ui.UI_Spinner;
import com.nio.xcore.annotation.ui.UI_Spinner_ListResource;
import com.nio.xcore.annotation.ui.listener.OnValueChangeListener;
import com.nio.xcore.frontpanel.FrontPanel;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.ix.ixFrontPanel;
import com.nio.xcore.module.ix.ixLifeCycle;
import com.nio.xcore.module.ix.ixSetting;
import com.nio.xcore.tools.ToolsCategory;
import com.nio.xcore.types.animation.AnimationSetting;

import java.util.ArrayList;
import java.util.List;

import velvador.modules.basic.R;

@NioTools(Category = ToolsCategory.UI, ToolsName = ViewProperties_SetScaleY_Module.NAME, IconResource = "ic_tools_ui_view_properties_scale")
@NioPackage(version = 1, name = "Module.FrontPanel.View.Properties.Scale.Y", date = "2018")
@Voice(Matched = "scale y")
public class ViewProperties_SetScaleY_Module extends Module
        implements ixSetting, ixFrontPanel, ixLifeCycle {

    static final String _TAG = ViewProperties_SetScaleY_Module.class.getSimpleName();

    /**
     * Model of this module itself, given to the base constructor; animated targets must be
     * INDICATOR instead.
     */
    static final ModuleModel model = ModuleModel.MODULE;

    static final String NAME = "View properties/Scale/Scale Y";
    static final int ICON = R.drawable.ic_tools_ui_view_properties_scale;

    /**
     * Same value in different annotation attributes: one links the spinner to onValueChange, the
     * other links the spinner to frames_list as its items.
     */
    static final int FRAME_CHANGE_LISTENER = 1;
    static final int FRAME_LIST_RESOURCES = 1;
    //==============================================================================================
    static final int Input_Trigger_ID = 100;
    static final int Output_Trigger_ID_Start = 200;
    static final int Output_Trigger_ID_End = 201;
    /**
     * Absolute vertical scale factor around the view's pivot, despite the X in its name and label:
     * 3 makes the view three times as tall, 1 restores it.
     */
    @InputPin(ID = 1, TAG = PortType.NUMBER, CLASS = Number.class, Label = "X", Location = 1, POSITION = Position.LEFT, PackingType = PackingType.SINGLE)
    public Number PositionX_Input = 0;
    @InputTrigger(Label = "Set", POSITION = Position.LEFT, Location = 2, ID = Input_Trigger_ID)
    char trig_in;
    @OutputTrigger(Label = "Start", POSITION = Position.RIGHT, Location = 1, ID = Output_Trigger_ID_Start)
    char trig_out_start;
    @OutputTrigger(Label = "End", POSITION = Position.RIGHT, Location = 2, ID = Output_Trigger_ID_End)
    char trig_out_end;

    /**
     * UUID of the target, saved with the settings; -1 means none confirmed, and process skips all
     * work while it stays -1.
     */
    @SettingValue(key = "module-id")
    int moduleUID = -1;


    @SettingValue(key = "animate")
    @UI_Animation(Pos = 1)
    AnimationSetting mAnimationSetting = new AnimationSetting();

    //Chua cac frames co the view trong exapanels
    @UI_Spinner_ListResource(ListResource = FRAME_LIST_RESOURCES)
    List<Module> frames_list = new ArrayList<>();

    /**
     * Its body is empty, so the spinner choice only applies when the settings are confirmed.
     */
    @LinkedField(KEY = FRAME_CHANGE_LISTENER)
    OnValueChangeListener onValueChange = new OnValueChangeListener<Module>() {
        @Override
        public void OnValueChange(Module value) {

        }
    };

    /**
     * Read only in onSettingActionConfirm.
     */
    @UI_Spinner(KEY_LISTENER = FRAME_CHANGE_LISTENER, ListResource = FRAME_LIST_RESOURCES, Pos = 1, Title = "Select frame")
    Module frameSelected;
    //==============================================================================================
    Module module;

    // ◊ Constructor ♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦
    public ViewProperties_SetScaleY_Module(Context context, ClassItem classItem) {
        super(context, model, classItem);
        Log.v(_TAG, "Create module");
        setRingColor(0xff00bcd4);
    }


    @Override
    protected void process(int trigger) {
        // Any trigger resolves the target and runs the input step; only the "Set" trigger starts
        // an animation.
        Log.v(_TAG, "RUN_PROCESS > Trigger ID= " + trigger);

        if (PositionX_Input != null && moduleUID != -1) {

            // kiểm tra xem nếu module chưa đc khởi tạo --> tìm kiếm và cập nhật module
            if (module == null) {
                // module is not a setting value, so an empty reference is looked up from the
                // stored UUID; a failed lookup leaves it null and is retried next call.
                module = findModule_By_FrameID(moduleUID);
            }

            // Precedes the read of PositionX_Input, so the factor used is whatever this step
            // assigns.
            onSetProcessInput();

            if (trigger == Input_Trigger_ID) {

                // Uses the INDICATOR filter of the spinner list; a matching UUID on any other
                // model is ignored.
                if (module != null && module.getModel() == ModuleModel.INDICATOR) {
                    // With delay 0 and duration 400, Start fires at once and End about 400 ms
                    // later, as the actions wrap the animation.
                    module.getFrontPanelView().getView().animate()
                            .withStartAction(StartAction)
                            .withEndAction(EndAction)
                            .setStartDelay(mAnimationSetting.delay)
                            .setDuration(mAnimationSetting.duration)
                            .setInterpolator(mAnimationSetting.getInterpolator())
                            .scaleY(PositionX_Input.floatValue()).start();
                }
            }
        }
    }

    @Override
    public void onSetProcessInput() {
        AUTO_INPUT_FROM_ANNOTATION();
    }

    @Override
    protected void onSetProcessOutput() {
        AUTO_OUTPUT_FROM_ANNOTATION();
    }

    /**
     * Rebuilds the spinner items each time; clearing first stops repeated opens from adding
     * duplicates.
     */
    @Override
    public void onInitializeSettingUI(View settingView, LinearLayout settingLayout, boolean first_initialize) {

        Log.v(_TAG, "Setting > init_GUI_Setting");

        // load danh sach frames

        frames_list.clear();

        // Iterated by index with valueAt because the keys may not be contiguous.
        SparseArray<Module> list = getBackPanel().getAllModules();

        for (int k = 0; k < list.size(); k++) {
            Module m = list.valueAt(k);
            if (m.getModel() == ModuleModel.INDICATOR) {
                frames_list.add(m);
            }
        }

        // Highlights the current target, possibly null before any target is resolved.
        getBackPanel().HighlightModules(module);
    }

    @Override
    public void onSettingActionConfirm() {
        Log.v(_TAG, "Setting > Setting_Action_Confirm");

        // Without a selection the previous target and UUID stay in place.
        if (frameSelected == null) return;
        module = frameSelected;
        // The saved UUID lets process find the target again later.
        moduleUID = module.getUUID();

        getBackPanel().HighlightModules(module);
    }

    @Override
    public void onSettingActionCancel() {

    }

    @Override
    public void onSettingActionHelp() {
    }

    @Override
    public void onFrontPanelAdded(FrontPanel frontPanel) {
        Log.v(_TAG, "ixFrontPanel > onFrontPanelAdded");
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onPlay() {
    }

    @Override
    public void onPrePlay() {

    }

    @Override
    public void onStop() {
        // reset vi tri
        if (module == null || module.getFrontPanelView() == null || module.getFrontPanelView().getView() == null)
            return;

        // Posted so the reset runs on the UI thread; the checks repeat inside because the module
        // or its view may change before it runs.
        module.getFrontPanelView().getView().post(new Runnable() {
            @Override
            public void run() {
                if (module != null
                        && module.getFrontPanelView() != null
                        && module.getFrontPanelView().getView() != null) {

                    // Back to normal height with no start or end action, so no output triggers
                    // fire.
                    module.getFrontPanelView().getView().animate()
                            .scaleY(1).start();


                }
            }
        });
    }

    //==========================================================================================
    private Module findModule_By_FrameID(int ID) {
        // process treats a null result as no target.
        Module temp = super.findModule(ID);
        return temp;
    }

    /**
     * Run on the UI thread when the animation starts.
     */
    Runnable StartAction = new Runnable() {
        @Override
        public void run() {
            triggerNext(Output_Trigger_ID_Start);
        }
    };

    /**
     * Runs only if the animation ends normally, not when it is canceled.
     */
    Runnable EndAction = new Runnable() {
        @Override
        public void run() {
            triggerNext(Output_Trigger_ID_End);
        }
    };


}
