/*
 * Rotates the on-screen view of a chosen indicator module to the angle on the number input,
 * animated with the configured delay, duration and interpolator. The settings screen fills a
 * spinner with every INDICATOR module on the back panel. Confirming a choice stores both the live
 * module reference and its UUID under "module-id", and process rebuilds the reference from that
 * UUID when it is empty. Each "Set" trigger starts the animation, which fires the "Start" output
 * trigger as it begins and "End" when it finishes. Stopping animates the target's rotation back to
 * 0.
 */
package velvador.modules.basic.appearance.Rotation;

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

@NioTools(Category = ToolsCategory.UI, ToolsName = ViewProperties_SetRotation_Module.NAME, IconResource = "ic_tools_ui_view_properties_rotation")
@NioPackage(version = 1, name = "Module.FrontPanel.View.Properties.Rotation", date = "2018")
@Voice(Matched = "rotation")
public class ViewProperties_SetRotation_Module extends Module
        implements ixSetting, ixFrontPanel, ixLifeCycle {

    static final String _TAG = ViewProperties_SetRotation_Module.class.getSimpleName();

    /**
     * Model of this module itself, passed to the base constructor; targets are instead required to
     * be INDICATOR.
     */
    static final ModuleModel model = ModuleModel.MODULE;

    static final String NAME = "View properties/Rotation/Set rotation";
    static final int ICON = R.drawable.ic_tools_ui_view_properties_rotation;

    /**
     * Both keys are 1 but belong to different annotation attributes: one pairs the spinner with
     * onValueChange, the other pairs the spinner with frames_list as its item source.
     */
    static final int FRAME_CHANGE_LISTENER = 1;
    static final int FRAME_LIST_RESOURCES = 1;
    //==============================================================================================
    // VARIABLES
    //==============================================================================================
    static final int Input_Trigger_ID = 100;
    static final int Output_Trigger_ID_Start = 200;
    static final int Output_Trigger_ID_End = 201;
    /**
     * Target angle in degrees, absolute rather than relative: sending 90 twice leaves the view at
     * 90, not 180.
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
     * UUID of the target module, saved with the settings; -1 means no target has been confirmed,
     * and process does nothing while it stays -1.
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
     * The callback body is empty, so a spinner selection takes effect only when the settings are
     * confirmed.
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

    // ◊ Constructor ♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦♦
    public ViewProperties_SetRotation_Module(Context context, ClassItem classItem) {
        super(context, model, classItem);
        Log.v(_TAG, "Create module");
        setRingColor(0xff00bcd4);

    }



    /**
     * Runs for any trigger, but only the "Set" trigger animates; other IDs still resolve the
     * target and run the input step.
     */
    @Override
    protected void process(int trigger) {
        Log.v(_TAG, "RUN_PROCESS > Trigger ID= " + trigger);

        if (PositionX_Input != null && moduleUID != -1) {

            // kiểm tra xem nếu module chưa đc khởi tạo --> tìm kiếm và cập nhật module
            if (module == null) {
                // module is not a setting value, so when it is empty it is rebuilt from the stored
                // UUID; a failed lookup leaves it null and is retried on the next call.
                module = findModule_By_FrameID(moduleUID);
            }

            // Runs before PositionX_Input is read below, so the animation uses whatever value this
            // step assigns.
            onSetProcessInput();

            if (trigger == Input_Trigger_ID) {

                // Same INDICATOR filter as the spinner list; a module found by UUID but of another
                // model is ignored.
                if (module != null && module.getModel() == ModuleModel.INDICATOR) {
                    // With delay 500 and duration 1000, Start fires after about 500 ms and End
                    // about 1000 ms after that, since the actions wrap the animation itself.
                    module.getFrontPanelView().getView().animate()
                            .withStartAction(StartAction)
                            .withEndAction(EndAction)
                            .setStartDelay(mAnimationSetting.delay)
                            .setDuration(mAnimationSetting.duration)
                            .setInterpolator(mAnimationSetting.getInterpolator())
                            .rotation(PositionX_Input.floatValue()).start();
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
     * Rebuilds the spinner items each time the settings open; clearing first keeps repeated opens
     * from adding duplicates.
     */
    @Override
    public void onInitializeSettingUI(View settingView, LinearLayout settingLayout, boolean first_initialize) {

        Log.v(_TAG, "Setting > init_GUI_Setting");

        // load danh sach frames

        frames_list.clear();

        // Walked by index with valueAt because the SparseArray keys need not be contiguous.
        SparseArray<Module> list = getBackPanel().getAllModules();

        for (int k = 0; k < list.size(); k++) {
            Module m = list.valueAt(k);
            if (m.getModel() == ModuleModel.INDICATOR) {
                frames_list.add(m);
            }
        }

        // Marks the current target on the back panel; module may still be null if no target has
        // been resolved yet.
        getBackPanel().HighlightModules(module);
    }

    @Override
    public void onSettingActionConfirm() {
        Log.v(_TAG, "Setting > Setting_Action_Confirm");

        // With nothing selected the previous target and UUID are kept.
        if (frameSelected == null) return;
        module = frameSelected;
        // Saving the UUID lets process find the target again whenever the reference is empty.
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

        // Posted to the view's queue so the reset runs on the UI thread; the checks are repeated
        // inside because module or its view may change before the runnable runs.
        module.getFrontPanelView().getView().post(new Runnable() {
            @Override
            public void run() {
                if (module != null
                        && module.getFrontPanelView() != null
                        && module.getFrontPanelView().getView() != null) {

                    // No start or end action is set, so resetting to 0 degrees fires no output
                    // triggers.
                    module.getFrontPanelView().getView().animate()
                            .rotation(0).start();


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
     * Run by the animator on the UI thread as the rotation starts.
     */
    Runnable StartAction = new Runnable() {
        @Override
        public void run() {
            triggerNext(Output_Trigger_ID_Start);
        }
    };

    /**
     * Runs only when the animation ends normally, not when it is canceled.
     */
    Runnable EndAction = new Runnable() {
        @Override
        public void run() {
            triggerNext(Output_Trigger_ID_End);
        }
    };


}
