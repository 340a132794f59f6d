/*
 * Stretches the on-screen view of a chosen indicator module horizontally to the factor on the
 * number input, animated with the configured delay, duration and interpolator. The settings screen
 * fills a spinner with every INDICATOR module on the back panel. Confirming a choice keeps the
 * module reference and saves its UUID under "module-id", from which process rebuilds the reference
 * when it is empty. Each "Set" trigger starts the animation, firing the "Start" output trigger as
 * it begins and "End" when it finishes. Stopping animates the horizontal scale back to 1.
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

@NioTools(Category = ToolsCategory.UI, ToolsName = ViewProperties_SetScaleX_Module.NAME, IconResource = "ic_tools_ui_view_properties_scale")
@NioPackage(version = 1, name = "Module.FrontPanel.View.Properties.Scale.X", date = "2018")
@Voice(Matched = "scale x")
public class ViewProperties_SetScaleX_Module extends Module
        implements ixSetting, ixFrontPanel, ixLifeCycle {

    static final String _TAG = ViewProperties_SetScaleX_Module.class.getSimpleName();

    /**
     * Model of this module itself, passed to the base constructor; targets must instead be
     * INDICATOR.
     */
    static final ModuleModel model = ModuleModel.MODULE;

    static final String NAME = "View properties/Scale/Scale X";
    static final int ICON = R.drawable.ic_tools_ui_view_properties_scale;

    /**
     * Equal values in different annotation attributes: one ties the spinner to onValueChange, the
     * other ties the spinner to frames_list as its items.
     */
    static final int FRAME_CHANGE_LISTENER = 1;
    static final int FRAME_LIST_RESOURCES = 1;
    //==============================================================================================
    static final int Input_Trigger_ID = 100;
    static final int Output_Trigger_ID_Start = 200;
    static final int Output_Trigger_ID_End = 201;
    /**
     * Absolute horizontal scale factor around the view's pivot: 2 doubles the width, 0.5 halves
     * it, 1 is normal size, whatever the previous factor was.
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
     * UUID of the target module, saved with the settings; -1 means no target confirmed, and
     * process does nothing while it stays -1.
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
     * Empty callback, so a spinner choice only applies once the settings are confirmed.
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
    public ViewProperties_SetScaleX_Module(Context context, ClassItem classItem) {
        super(context, model, classItem);
        Log.v(_TAG, "Create module");
        setRingColor(0xff00bcd4);
    }

    // ❉ Module Implement Methods ♥♥♥♥♥♥♥♥♥♥♥♥♥♥♥♥♥♥♥♥♥♥♥♥♥♥♥♥♥♥♥♥♥♥♥♥♥♥♥♥♥♥♥♥♥♥♥♥♥♥♥♥♥♥♥♥♥♥♥♥♥♥♥♥♥
    @Override
    protected void process(int trigger) {
        // Any trigger resolves the target and runs the input step, but only the "Set" trigger
        // animates.
        Log.v(_TAG, "RUN_PROCESS > Trigger ID= " + trigger);

        if (PositionX_Input != null && moduleUID != -1) {

            // kiểm tra xem nếu module chưa đc khởi tạo --> tìm kiếm và cập nhật module
            if (module == null) {
                // module is not a setting value, so when empty it is looked up again from the
                // stored UUID; a miss leaves it null and is retried next call.
                module = findModule_By_FrameID(moduleUID);
            }

            // Falls back to default settings if the field is null, so the delay, duration and
            // interpolator reads below always have an object.
            if (mAnimationSetting == null)
                mAnimationSetting = new AnimationSetting();

            // Must come before PositionX_Input is read, so the factor used is whatever this step
            // assigns.
            onSetProcessInput();

            if (trigger == Input_Trigger_ID) {

                // Same INDICATOR filter as the spinner list; a module of any other model is
                // skipped even if its UUID matches.
                if (module != null && module.getModel() == ModuleModel.INDICATOR) {
                    // For delay 200 and duration 800, Start fires after about 200 ms and End about
                    // 800 ms later, wrapping the scale animation itself.
                    module.getFrontPanelView().getView().animate()
                            .withStartAction(StartAction)
                            .withEndAction(EndAction)
                            .setStartDelay(mAnimationSetting.delay)
                            .setDuration(mAnimationSetting.duration)
                            .setInterpolator(mAnimationSetting.getInterpolator())
                            .scaleX(PositionX_Input.floatValue()).start();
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
     * Rebuilds the spinner items on every open; clearing first avoids duplicates across repeated
     * opens.
     */
    @Override
    public void onInitializeSettingUI(View settingView, LinearLayout settingLayout, boolean first_initialize) {

        Log.v(_TAG, "Setting > init_GUI_Setting");

        // load danh sach frames

        frames_list.clear();

        // Iterated by index with valueAt since the SparseArray keys may have gaps.
        SparseArray<Module> list = getBackPanel().getAllModules();

        for (int k = 0; k < list.size(); k++) {
            Module m = list.valueAt(k);
            if (m.getModel() == ModuleModel.INDICATOR) {
                frames_list.add(m);
            }
        }

        // Highlights the current target, which may still be null if none has been resolved.
        getBackPanel().HighlightModules(module);
    }

    @Override
    public void onSettingActionConfirm() {
        Log.v(_TAG, "Setting > Setting_Action_Confirm");

        // An empty selection keeps the previous target and UUID.
        if (frameSelected == null) return;
        module = frameSelected;
        // The saved UUID is what process uses to find the target again when the reference is
        // empty.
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

        // Posted so the reset runs on the UI thread; the null checks are repeated because module
        // or its view may change before the runnable runs.
        module.getFrontPanelView().getView().post(new Runnable() {
            @Override
            public void run() {
                if (module != null
                        && module.getFrontPanelView() != null
                        && module.getFrontPanelView().getView() != null) {

                    // Resets to normal width with no start or end action, so no output triggers
                    // fire.
                    module.getFrontPanelView().getView().animate()
                            .scaleX(1).start();


                }
            }
        });
    }

    //==========================================================================================
    private Module findModule_By_FrameID(int ID) {
        // A null result is handled by process as no target.
        Module temp = super.findModule(ID);
        return temp;
    }

    /**
     * Run on the UI thread as the animation starts.
     */
    Runnable StartAction = new Runnable() {
        @Override
        public void run() {
            triggerNext(Output_Trigger_ID_Start);
        }
    };

    /**
     * Runs only when the animation finishes normally, not on cancel.
     */
    Runnable EndAction = new Runnable() {
        @Override
        public void run() {
            triggerNext(Output_Trigger_ID_End);
        }
    };


}
