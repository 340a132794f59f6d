/*
 * Animates the scale of a chosen indicator module's front-panel view when the "Set" trigger fires,
 * using the number on the X input for both axes. The target is picked in the settings dialog from
 * the indicator modules on the back panel. Its ID is stored in moduleUID, and process looks the
 * module up from that ID when no reference is cached. The animation's start and end callbacks fire
 * the Start and End output triggers, so modules downstream can chain on either moment. On stop,
 * the target view's scale is reset to 1 by a runnable posted to that view.
 */
package velvador.modules.basic.appearance.Scale;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;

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

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import velvador.modules.basic.R;

@NioPackage(name = "Module.FrontPanel.View.Properties.Scale", date = "2018", version = 1.0f)
@NioTools(ToolsName = ViewProperties_SetScale_Module.NAME, Category = ToolsCategory.UI, IconResource = "ic_tools_ui_view_properties_scale")
@Voice(Matched = {"set scale"})
public class ViewProperties_SetScale_Module extends com.nio.xcore.Module implements ixFrontPanel, ixLifeCycle, ixSetting {
    final static String _TAG = ViewProperties_SetScale_Module.class.getSimpleName();
    final static String NAME = "View properties/Scale/Set scale";
    final static ModuleModel model = ModuleModel.MODULE;
    final static int ICON = R.drawable.ic_tools_ui_view_properties_scale;
    // Shared key that ties the frame spinner to frames_list through their annotations, so both
    // must keep the same value.
    final static int FRAME_LIST_RESOURCES = 1;
    // process only acts on this trigger ID, and the two output IDs below are the ones passed to
    // triggerNext by StartAction and EndAction.
    final static int Input_Trigger_ID = 100;
    final static int Output_Trigger_ID_Start = 200;
    final static int Output_Trigger_ID_End = 201;
    // Key that links the spinner's change listener to onValueChange through LinkedField; it is a
    // separate attribute from the list resource key even though both are 1.
    final static int FRAME_CHANGE_LISTENER = 1;
    //#Module input 
    @InputPin(ID = 1, Label = "X", Location = 1, POSITION = Position.LEFT, PackingType = PackingType.SINGLE, TAG = PortType.NUMBER, CLASS = Number.class)
    public Number PositionX_Input = 0;
    //#Module Trigger 
    @InputTrigger(ID = Input_Trigger_ID, Label = "Set", Location = 2, POSITION = Position.LEFT)
    char trig_in;
    @OutputTrigger(ID = Output_Trigger_ID_Start, Label = "Start", Location = 1, POSITION = Position.RIGHT)
    char trig_out_start;
    @OutputTrigger(ID = Output_Trigger_ID_End, Label = "End", Location = 2, POSITION = Position.RIGHT)
    char trig_out_end;
    //#Module Setting
    @SettingValue(key = "module-id")
    int moduleUID = -1;
    // Cached target module; it is not a setting, so after loading only moduleUID is known and this
    // stays null until process or a confirmed selection fills it.
    com.nio.xcore.Module module;
    //#GUI Setting
    @UI_Animation(Pos = 1)
    @SettingValue(key = "animate")
    AnimationSetting mAnimationSetting = new AnimationSetting();
    // Filled by the spinner from frames_list and only read when the settings are confirmed.
    @UI_Spinner(Pos = 1, Title = "Select frame", ListResource = FRAME_LIST_RESOURCES, KEY_LISTENER = FRAME_CHANGE_LISTENER)
    com.nio.xcore.Module frameSelected;
    @UI_Spinner_ListResource(ListResource = FRAME_LIST_RESOURCES)
    List<com.nio.xcore.Module> frames_list = new ArrayList<com.nio.xcore.Module>();
    // The listener is empty, so a new spinner choice takes effect only through
    // onSettingActionConfirm.
    @LinkedField(KEY = FRAME_CHANGE_LISTENER)
    OnValueChangeListener onValueChange = new OnValueChangeListener<com.nio.xcore.Module>() {
        @Override
        public void OnValueChange(com.nio.xcore.Module value) {
        }
    };
    //#Constructor
    public ViewProperties_SetScale_Module(Context context, ClassItem classitem) {
        super(context, model, classitem);
        android.util.Log.v(_TAG, "Create module");
        // ring color of the module on the back panel
        setRingColor(-16728876);
    }

    //#Module Process Pin_Active@Trigger
    //this order is important : 1- get Values from input 2- Process according to the given trigger
    @Override
    protected void process(int input_id) {
        android.util.Log.v(_TAG, "RUN_PROCESS > Trigger ID= " + input_id);
        // Nothing happens without an X value or while moduleUID still holds the -1 "no target"
        // default.
        if (PositionX_Input != null)
            if (moduleUID != -1) {
                // Looks the module up only while no reference is cached; a null result is retried
                // on the next call.
                if (null == module) {
                    module = findModule_By_FrameID(moduleUID);
                }
                // Keeps the delay, duration and interpolator reads below from failing on a null
                // setting.
                if (mAnimationSetting == null)
                    mAnimationSetting = new AnimationSetting();
                // Reads the pins first so the scale uses the X value present at this trigger.
                onSetProcessInput();
                switch (input_id) {
                    case Input_Trigger_ID:
                        if (module != null)
                            if (module.getModel() == ModuleModel.INDICATOR) {
                                // The same value goes to both axes, so an X of 1.5 animates the
                                // view to 150% width and height from its current scale, after the
                                // configured delay. Only INDICATOR targets are animated.
                                module.getFrontPanelView().getView().animate()
                                        .withStartAction(StartAction)
                                        .withEndAction(EndAction)
                                        .setStartDelay(mAnimationSetting.delay)
                                        .setDuration(mAnimationSetting.duration)
                                        .setInterpolator(mAnimationSetting.getInterpolator())
                                        .scaleX(PositionX_Input.floatValue())
                                        .scaleY(PositionX_Input.floatValue())
                                        .start();
                            }
                        break;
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

    //#Application GUI
    @Override
    public void onInitializeSettingUI(View view, LinearLayout canvas, boolean first_init) {
        android.util.Log.v(_TAG, "Setting > init_GUI_Setting");
        // The list is rebuilt on every opening so modules that were removed drop out and entries
        // are not added twice.
        frames_list.clear();
        SparseArray<com.nio.xcore.Module> modulesOnSurface = getBackPanel().getAllModules();
        for (int i = 0; i < modulesOnSurface.size(); i++) {
            com.nio.xcore.Module module = modulesOnSurface.valueAt(i);
            if (module.getModel() == ModuleModel.INDICATOR) {
                frames_list.add(module);
            }
        }
        // Marks the current target, if any, on the back panel.
        getBackPanel().HighlightModules(module);
    }

    @Override
    public void onSettingActionConfirm() {
        android.util.Log.v(_TAG, "Setting > Setting_Action_Confirm");
        // An empty selection keeps the previous target unchanged.
        if (frameSelected == null) return;
        this.module = frameSelected;
        // Stores the ID that process uses later to find this module again.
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
    public void onFrontPanelAdded(FrontPanel panel) {
        android.util.Log.v(_TAG, "ixFrontPanel > onFrontPanelAdded");
    }

    private com.nio.xcore.Module findModule_By_FrameID(int fID) {
        //looks up the surface module with the given ID
        return findModule(fID);
    }

    // Kept as fields so the same runnable instances are handed to every animation.
    Runnable StartAction = new Runnable() {
        @Override
        public void run() {
            triggerNext(Output_Trigger_ID_Start);
        }
    };

    Runnable EndAction = new Runnable() {
        @Override
        public void run() {
            triggerNext(Output_Trigger_ID_End);
        }
    };

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {
        // All three checks must pass before the reset is posted to the view's own message queue.
        if  (module != null)
        if (module.getFrontPanelView() != null)
        if (module.getFrontPanelView().getView() != null) {
            // The posted runnable holds the view only through this weak reference.
            final WeakReference<View> weakSelf = new WeakReference<View>(module.getFrontPanelView().getView());
            module.getFrontPanelView().getView().post(new Runnable() {
                public void run() {
                    android.util.Log.v("onStop", "-------set scale--------");
                    // 1.0 is the unscaled size, which undoes whatever scale the last animation
                    // left.
                    weakSelf.get().setScaleX(1.0f);
                    weakSelf.get().setScaleY(1.0f);
                }
            });
        }
    }

    @Override
    public void onPlay() {

    }

    @Override
    public void onPrePlay() {

    }

}
