/*
 * Animates a chosen indicator module's front-panel view along Z by adding a delta to its
 * translationZ when the Set trigger fires. Start and End output triggers fire as the animation
 * begins and finishes. The target is picked in the settings UI from the back panel's indicator
 * modules, saved by UID and resolved lazily in process, which caches it. Timing comes from the
 * saved AnimationSetting. On stop, translationZ is animated back to zero, and both the animation
 * and the reset only run on API 21 or newer.
 */
package velvador.modules.basic.appearance.Position;

import android.content.Context;
import android.os.Build;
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

/**
 *
 *
 * Shift the view's translationZ property by a delta
 *
 */

@NioTools(Category = ToolsCategory.UI, IconResource = "ic_tools_ui_view_properties_position" , ToolsName = "View properties/Position/Translate by Z") // click on param name to show's help
@NioPackage(name = "Module.FrontPanel.View.Properties.delta.Z", version = 1, date = "2018")
@Voice(Matched = "translating by z")
public class ViewProperties_SetPositionZBy_Module extends Module implements ixFrontPanel , ixLifeCycle, ixSetting {

    static final String _TAG = "ViewProperties_SetPositionZBy_Module";
    final static String NAME = "View properties/Position/Translate by Z";
    /**
     * Model passed to the base constructor; this block is a plain MODULE, and only INDICATOR
     * modules can be its targets.
     */
    static final ModuleModel model = ModuleModel.MODULE;
    final static int ICON = R.drawable.ic_tools_ui_view_properties_position;




    /**
     * Variable save/restore automatically
     */
   @SettingValue(key = "module-id")
   int moduleUID = -1;


    /**
     * Delay, duration and interpolator applied to the run-time animation, saved under "animate".
     */
    @SettingValue(key = "animate")
    @UI_Animation(Pos = 1)
    AnimationSetting mAnimationSetting = new AnimationSetting();


    /**
     * Delta added to the current translationZ, not an absolute value: a view at Z 4 given dZ 6
     * ends at 10, and firing Set again with the same input moves it further. A negative value
     * lowers the view.
     */
    @InputPin (ID =1 , Label = "dZ", Location = 1, POSITION = Position.LEFT, TAG = PortType.NUMBER, PackingType = PackingType.SINGLE, CLASS = Number.class)
    public Number PositionX_Input = 0;


    /**
     * The trigger that starts the animation; its ID must equal Input_Trigger_ID.
     */
    @InputTrigger(ID = 100, Label = "Set", Location = 2, POSITION = Position.LEFT)
    char trig_in;

    @OutputTrigger(ID = 200, Label = "Start", Location = 1, POSITION = Position.RIGHT)
    char trig_out_start;

    /**
     * Fired by EndAction once the animation finishes.
     */
    @OutputTrigger(ID = 201, Label = "End", Location = 2, POSITION = Position.RIGHT)
    char trig_out_end;




    /**
     * Kept equal to the annotation IDs above, since process and the Runnables compare with these
     * constants.
     */
    final static int Input_Trigger_ID = 100;
    final static int Output_Trigger_ID_Start = 200;
    final static int Output_Trigger_ID_End = 201;



    /**
     * Constructor
     *
     * @param context
     * @param blockInfo
     */
    public ViewProperties_SetPositionZBy_Module(Context context, ClassItem blockInfo) {
        super(context, model, blockInfo);
        Log.v(_TAG, "Create module");

        // The ring colour is set once at construction.
        setRingColor(0xFF00BCD4);
    }


    /**
     * UI_Spinner
     */
    final static int FRAME_LIST_RESOURCES = 1;
    /**
     * Spinner entries, refilled from the back panel whenever the settings UI opens.
     */
    @UI_Spinner_ListResource(ListResource =  FRAME_LIST_RESOURCES )
    List<Module> frames_list = new ArrayList<>();


    /**
     *  SETTINGS UI
     */

    final static int FRAME_CHANGE_LISTENER = 1;
    /**
     * Spinner selection only; onSettingActionConfirm applies it to module and moduleUID.
     */
    @UI_Spinner(ListResource =  FRAME_LIST_RESOURCES  , Title = "Select frame", Pos = 1, KEY_LISTENER = FRAME_CHANGE_LISTENER)
    Module frameSelected;


    /**
     * Does nothing, so a new spinner choice only counts once the settings are confirmed.
     */
    @LinkedField(KEY = FRAME_CHANGE_LISTENER)
    OnValueChangeListener onValueChange = new OnValueChangeListener<Module>() {

        @Override
        public void OnValueChange(Module value) {

        }
    };


    /**
     * General Vairables
     */
      Module module;


    /**
     * RUN_TIME
     *
     */

    @Override
    protected void process(int id) {
        Log.v(_TAG, "RUN_PROCESS > Trigger ID= "+id);

        // Inputs are read before the null check, so the check below tests the freshly read delta.
        onSetProcessInput();

        if(PositionX_Input == null )
        {
            return;
        }

        // -1 is the "no target chosen" value, so the trigger is ignored.
        if(moduleUID == -1)
        {
            return;
        }
        if(module == null)
        {
            // One lookup by saved UID, then cached. This is how the target comes back after a
            // reload, where only moduleUID is restored; a null result is retried on the next call.
            module = findModule_By_FrameID(moduleUID);
        }

        // Only the Set trigger does any work past this point.
        if(id == Input_Trigger_ID) {// Execution
            if (this.module != null) {
                // Non-indicator targets are skipped, and then no output trigger fires.
                if (module.getModel() == ModuleModel.INDICATOR) {
                    // translationZ requires API 21
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // translationZBy animates from the current Z by the delta. StartAction and
                        // EndAction run on the UI thread at the start and end of the animation.
                        // Below API 21 none of this runs, so Start and End never fire.
                        module.getFrontPanelView().getView().animate().withStartAction(StartAction).withEndAction(EndAction).setStartDelay(mAnimationSetting.delay)
                                .setDuration(mAnimationSetting.duration).setInterpolator(mAnimationSetting.getInterpolator()).
                                translationZBy(PositionX_Input.floatValue()).start();


                    }
                }
            }
        }
    }

    Runnable StartAction = new Runnable() {
        @Override
        public void run() {
            // Fires the Start output as the animation begins.
            triggerNext(Output_Trigger_ID_Start);
        }
    };

    Runnable EndAction = new Runnable() {
        @Override
        public void run() {
            // Fires the End output once the animation completes.
            triggerNext(Output_Trigger_ID_End);
        }
    };





    @Override
    public void onSetProcessInput() {

        // Copies connected input pins into the @InputPin fields.
        AUTO_INPUT_FROM_ANNOTATION();

    }

    @Override
    protected void onSetProcessOutput() {

        // Handles the annotated outputs; only triggers are declared as outputs here.
        AUTO_OUTPUT_FROM_ANNOTATION();
    }

    @Override
    public void onPlay() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

        // The empty branches stand for "nothing to reset": no target, no front-panel view, or no
        // view.
        if(module == null)
        {}
        else if(module.getFrontPanelView() == null)
        {}
        else if(module.getFrontPanelView().getView() == null)
        {}
        else
        {

            // The reset is posted so it runs on the UI thread. The checks are repeated inside
            // because module may change before the Runnable runs.
            module.getFrontPanelView().getView().post(new Runnable() {
                @Override
                public void run() {

                    if(module == null)
                    {
                        return;
                    }

                    if(module.getFrontPanelView() == null)
                    {
                        return;
                    }
                    if(module.getFrontPanelView().getView() == null)
                    {
                        return;
                    }

                    // translationZ needs API 21, so on older devices the stop leaves the view
                    // untouched.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // Sets Z back to 0 regardless of how many deltas were applied, e.g. after
                        // three +6 steps from 0 it returns from 18 to 0.
                        module.getFrontPanelView().getView().animate().translationZ(0).start();
                    }
                }
            });


        }

    }


    @Override
    public void onPrePlay() {

    }


    /**
     * SETTING UI  , Setting Action
     */

    @Override
    public void onInitializeSettingUI(View v, LinearLayout vGroupSettingLayout, boolean  isLoadSetting) {
        Log.v(_TAG, "Setting > init_GUI_Setting");

        // Emptied first so that reopening the settings does not list a module twice.
        frames_list.clear();

        SparseArray<Module> modules = getBackPanel().getAllModules();

        // This local shadows the module field; the highlight call after the loop uses this.module,
        // the currently bound target.
        Module module;
        for (int i = 0; i < modules.size(); i++) {

            module = modules.valueAt(i);
            // Only INDICATOR modules are listed, the same condition process checks.
            if(module.getModel() == ModuleModel.INDICATOR )
            {
                frames_list.add(module);
            }

        }
            // Highlight to front

            getBackPanel().HighlightModules(this.module);
    }




    @Override
    public void onSettingActionConfirm() {
        Log.v(_TAG, "Setting > Setting_Action_Confirm");

        // With no selection, the previous target and UID are kept.
        if (frameSelected == null) return;
        // The target and its UID are updated together; moduleUID is what persists and lets process
        // find the target again.
        module = frameSelected;
        moduleUID = module.getUUID();

        // Highlight to front
        getBackPanel().HighlightModules(module);
    }

    @Override
    public void onSettingActionCancel() {

    }

    @Override
    public void onSettingActionHelp() {

    }



    /**
     * FRONT PANEL
     */


    /**
     * Initialize front panel
     *
     * @param frontPanel
     */

    @Override
    public void onFrontPanelAdded(FrontPanel frontPanel) {
        // Adds nothing to the front panel; the effect lands on another module's view.
        Log.v(_TAG, "ixFrontPanel > onFrontPanelAdded");



    }



    private Module findModule_By_FrameID(int blockId)
    {
        // Finds a module by UID; process handles a null result by skipping the animation.
        return findModule(blockId);
    }




}
