/*
 * Fades the front-panel view of a chosen indicator module to the number on the Alpha pin when the
 * Set trigger fires, and fires the Start and End triggers as that view animation begins and
 * finishes. The target is picked in settings: onInitializeSettingUI fills frames_list with every
 * INDICATOR module on the back panel, and onSettingActionConfirm stores the choice in module and
 * its UUID in moduleUID. process looks the target up again from moduleUID while module is still
 * null, so an id saved in settings is enough to find it. onStop animates the target back to full
 * opacity.
 */
package velvador.modules.basic.appearance.alpha;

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

@NioPackage(date = "2018",
        name = "Module.FrontPanel.View.Properties.Alpha",
        version = 1f)

@NioTools(
        Category = ToolsCategory.UI,
        IconResource = "ic_tools_ui_view_properties_alpha",
        ToolsName = ModuleAlpha.NAME)

@Voice(
        Matched = {"view properties",
                "properties of view"
        })

public class ModuleAlpha extends Module implements ixFrontPanel, ixLifeCycle, ixSetting {
    // This must stay a compile-time constant because the @NioTools annotation above uses it as its
    // ToolsName.
    static final String NAME = "View properties/Transparency/Alpha";

    //..............................................................................................


    //..............................................................................................

    private static final String TAG_LOG = "ModuleAlpha";
    final static ModuleModel model = ModuleModel.MODULE;
    final static int ICON = R.drawable.ic_tools_ui_view_properties_alpha;

    // The target module. It stays null until a settings confirm sets it or process finds it by
    // moduleUID, and once set it is reused on every later run.
    private Module module;

    private static final int FRAME_LIST_RESOURCES = 1;
    private static final int FRAME_CHANGE_LISTENER = 1;

    //..............................................................................................

    @InputTrigger(ID = Input_Trigger_ID, Label = "Set", POSITION = Position.LEFT, Location = 2)
    char trig_in;

    // IDs 200 and 201 are the values StartAction and EndAction pass to triggerNext, so they must
    // match the constants below.
    @OutputTrigger(ID = Output_Trigger_ID_Start, Label = "Start", POSITION = Position.RIGHT, Location = 1)
    char trig_out_start;

    @OutputTrigger(ID = Output_Trigger_ID_End, Label = "End", POSITION = Position.RIGHT, Location = 2)
    char trig_out_end;

    // The value is passed as a float to the view animator's alpha, where 0 is fully transparent
    // and 1 is fully opaque.
    @InputPin(ID = 1, Label = "Alpha", POSITION = Position.LEFT, Location = 1, CLASS = Number.class, PackingType = PackingType.SINGLE, TAG = PortType.NUMBER)
    Number AlphaInput = 0;

    //..............................................................................................

    private static final int Input_Trigger_ID = 100;
    private static final int Output_Trigger_ID_Start = 200;
    private static final int Output_Trigger_ID_End = 201;

    //..............................................................................................


    //..............................................................................................


    @UI_Spinner(Title = "Select frame", Pos = 1, ListResource = FRAME_LIST_RESOURCES, KEY_LISTENER = FRAME_CHANGE_LISTENER)
    com.nio.xcore.Module frameSelected;

    // The shared ListResource id binds this list to the spinner above. It is rebuilt each time the
    // settings UI opens.
    @UI_Spinner_ListResource(ListResource = FRAME_LIST_RESOURCES)
    List<Module> frames_list = new ArrayList<Module>();

    @LinkedField(KEY = FRAME_CHANGE_LISTENER)
    OnValueChangeListener onValueChange = (OnValueChangeListener<Module>) Selected_frame -> {

    };


    //Module UI Setting

    @SettingValue(key = "module-id")
    int moduleUID = -1;

    // This setting supplies the delay, duration and interpolator for every alpha animation that
    // process starts.
    @UI_Animation(Pos = 1)
    @SettingValue(key = "animate")
    AnimationSetting mAnimationSetting = new AnimationSetting();
    //..............................................................................................

    //[constructor]
    public ModuleAlpha(Context context, ClassItem classItem) {
        super(context, model, classItem);
        Log.v(TAG_LOG, "Create module");
        setRingColor(0xFF00BCD4);
    }

    //[override]
    @Override
    protected void process(int pin_ID) {
        Log.v(TAG_LOG, "RUN_PROCESS > Trigger ID= " + pin_ID);
        // Without an alpha value, or with moduleUID still at its unset value of -1, there is
        // nothing to animate. Returning here also skips the target lookup.
        if (AlphaInput == null || moduleUID == -1) return;

        //..........................................................................................
        if (module == null) {
            // The lookup runs only while module is null, so a target chosen in settings is not
            // replaced by a fresh lookup.
            module = findModule_By_FrameID(moduleUID);
        }


        //..........................................................................................
        onSetProcessInput();
        // Only the Set trigger (ID 100) animates, and only when the target is an INDICATOR, which
        // is the same kind of module the spinner offers. Any other pin ID only refreshes the
        // inputs.
        if (pin_ID == Input_Trigger_ID && (module != null && module.getModel() == ModuleModel.INDICATOR)) {


            // The start action runs when the animation begins after its delay, and the end action
            // runs when it finishes. For example, with delay 100 ms and duration 500 ms, Start
            // fires at about 100 ms and End at about 600 ms.
            module.getFrontPanelView().getView().animate()

                    .withStartAction(StartAction)
                    .withEndAction(EndAction)
                    .setStartDelay(mAnimationSetting.delay)
                    .setDuration(mAnimationSetting.duration)
                    .setInterpolator(mAnimationSetting.getInterpolator())
                    .alpha((AlphaInput).floatValue())
                    .start();


        }
        //..........................................................................................

    }

    // The two Runnables are created once per instance and reused by every animation.
    private Runnable StartAction = () -> triggerNext(Output_Trigger_ID_Start);
    private Runnable EndAction = () -> triggerNext(Output_Trigger_ID_End);

    //..............................................................................................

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
        // A target that is missing or has no front-panel view means there is nothing to reset.
        if (module==null||module.getFrontPanelView()==null||module.getFrontPanelView().getView()==null) return;
        // Posting runs the reset on the view's own message queue rather than directly inside
        // onStop.
        module.getFrontPanelView().getView().post(()->{

                    // The checks are repeated because module or its view may change between
                    // posting and running.
                    if (module==null||module.getFrontPanelView()==null||module.getFrontPanelView().getView()==null) return;
                    // The view returns to alpha 1, fully opaque, with the animator's default
                    // timing rather than mAnimationSetting.
                    module.getFrontPanelView().getView().animate()
                            .alpha(1)
                            .start();

                }
        );
    }

    //..............................................................................................

    @Override
    public void onInitializeSettingUI(View view, LinearLayout linearLayout, boolean isOnTools) {
        Log.v(TAG_LOG, "Setting > init_GUI_Setting");


        // The list is cleared first so that opening the settings again does not list the same
        // modules twice.
        frames_list.clear();

        // The SparseArray is walked by position with valueAt, so gaps between module keys do not
        // matter.
        SparseArray<Module> allModules = getBackPanel().getAllModules();
        Module child;
        for (int i = 0; i < allModules.size(); i++) {

            child = allModules.valueAt(i);
            if (child.getModel() == ModuleModel.INDICATOR) frames_list.add(child);
        }
        // The current target is passed for highlighting; it is null if no target has been chosen
        // or found yet.
        getBackPanel().HighlightModules(module);


    }

    @Override
    public void onSettingActionCancel() {

    }

    @Override
    public void onSettingActionConfirm() {
        Log.v(TAG_LOG, "Setting > Setting_Action_Confirm");
        // Confirming without a spinner choice keeps the previous target and its id.
        if (frameSelected == null) return;
        module = frameSelected;
        // moduleUID is a saved setting, so storing the UUID is what lets process find the target
        // again later.
        moduleUID = module.getUUID();
        getBackPanel().HighlightModules(module);

    }

    @Override
    public void onSettingActionHelp() {

    }

    @Override
    public void onFrontPanelAdded(FrontPanel mFrontPanel) {
        Log.v(TAG_LOG, "ixFrontPanel > onFrontPanelAdded");
    }


    // This returns whatever findModule returns for the id. A null result leaves module null, so
    // process skips the animation.
    private Module findModule_By_FrameID(int id) {
        return findModule(id);
    }
    //==============================================================================================
}
