/*
 * Animates the translationY of a chosen indicator module's front-panel view when the Set trigger
 * fires, and fires the Start and End output triggers as the animation begins and finishes. The
 * target is picked in the settings UI from the indicator modules on the back panel and is
 * persisted by its UID. process looks the target up on first use and caches it in the module
 * field. Delay, duration and interpolator come from the saved AnimationSetting. On stop, the
 * target view is animated back to a translationY of zero.
 */
package velvador.modules.basic.appearance.Position;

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

/**
 *
 *
 * Change the view's translationY property
 *
 */

@NioTools(Category = ToolsCategory.UI, IconResource = "ic_tools_ui_view_properties_position" , ToolsName = "View properties/Position/Set translation Y") // click on param name to show's help
@NioPackage(name = "Module.FrontPanel.View.Properties.Y", version = 1, date = "2018")
@Voice(Matched = "translating y")
public class ViewProperties_SetPositionY_Module  extends Module implements ixFrontPanel , ixLifeCycle, ixSetting {

    static final String _TAG = "ViewProperties_SetPositionY_Module";
    final static String NAME = "View properties/Position/Set translation Y";
    /**
     * Model handed to the base constructor; this block is an ordinary MODULE, while its targets
     * must be INDICATOR modules.
     */
    static final ModuleModel model = ModuleModel.MODULE;
    final static int ICON = R.drawable.ic_tools_ui_view_properties_position;




    /**
     * Variable save/restore automatically
     */
   @SettingValue(key = "module-id")
   int moduleUID = -1;


    /**
     * Delay, duration and interpolator for the run-time animation, persisted under "animate" and
     * edited through the animation section of the settings UI.
     */
    @SettingValue(key = "animate")
    @UI_Animation(Pos = 1)
    AnimationSetting mAnimationSetting = new AnimationSetting();


    /**
     * Target translationY in pixels, as an absolute value rather than an offset: a view at 50 with
     * input 120 moves 70 pixels and ends at 120. Any Number is accepted and narrowed with
     * floatValue().
     */
    @InputPin (ID =1 , Label = "Y", Location = 1, POSITION = Position.LEFT, TAG = PortType.NUMBER, PackingType = PackingType.SINGLE, CLASS = Number.class)
    public Number PositionX_Input = 0;


    /**
     * Firing this trigger starts the animation; its ID must equal Input_Trigger_ID.
     */
    @InputTrigger(ID = 100, Label = "Set", Location = 2, POSITION = Position.LEFT)
    char trig_in;

    /**
     * Fired by StartAction when the animation begins.
     */
    @OutputTrigger(ID = 200, Label = "Start", Location = 1, POSITION = Position.RIGHT)
    char trig_out_start;

    @OutputTrigger(ID = 201, Label = "End", Location = 2, POSITION = Position.RIGHT)
    char trig_out_end;




    /**
     * These must match the IDs in the trigger annotations above, because process and the Runnables
     * compare against these constants and not the annotations.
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
    public ViewProperties_SetPositionY_Module(Context context, ClassItem blockInfo) {
        // Only modules whose model is INDICATOR are offered or animated as targets, so this block
        // never targets one like itself.
        super(context, model, blockInfo);
        Log.v(_TAG, "Create module");

        setRingColor(0xFF00BCD4);
    }


    /**
     * UI_Spinner
     */
    final static int FRAME_LIST_RESOURCES = 1;
    /**
     * Spinner choices, rebuilt from the back panel each time the settings UI opens;
     * FRAME_LIST_RESOURCES ties this list to the spinner below.
     */
    @UI_Spinner_ListResource(ListResource =  FRAME_LIST_RESOURCES )
    List<Module> frames_list = new ArrayList<>();


    /**
     *  SETTINGS UI
     */

    final static int FRAME_CHANGE_LISTENER = 1;
    /**
     * Holds the spinner selection only; it has no effect until onSettingActionConfirm copies it
     * into module and moduleUID.
     */
    @UI_Spinner(ListResource =  FRAME_LIST_RESOURCES  , Title = "Select frame", Pos = 1, KEY_LISTENER = FRAME_CHANGE_LISTENER)
    Module frameSelected;


    /**
     * Empty listener, so moving the spinner changes nothing until the settings are confirmed.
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

        // With no Y value there is nothing to animate, so the trigger is ignored.
        if(PositionX_Input == null )
        {
            return;
        }

        // -1 means no target has been chosen yet.
        if(moduleUID == -1)
        {
            return;
        }
        // Resolves the saved UID once and caches the result. After a reload only moduleUID is
        // restored, so this is where the target is recovered. A null result leaves module null,
        // and the next call tries again.
        if(module == null)
        {
            module = findModule_By_FrameID(moduleUID);
        }

        // Pulls the current pin values into the annotated fields so the animation uses the latest
        // Y.
        onSetProcessInput();

        // Only the Set trigger animates; any other id still resolves the target and reads inputs,
        // but does nothing more.
        if(id == Input_Trigger_ID) // Execution

            if(this.module != null)
            {
                // A target that is not an indicator is skipped silently, and then neither Start
                // nor End fires.
                if(module.getModel() == ModuleModel.INDICATOR)
                {
                    // ViewPropertyAnimator moves the view from its current translationY to the
                    // input. StartAction and EndAction run on the UI thread when the animation
                    // begins and ends, chaining the output triggers.
                    module.getFrontPanelView().getView().animate().withStartAction(StartAction).withEndAction(EndAction).setStartDelay(mAnimationSetting.delay)
                            .setDuration(mAnimationSetting.duration).setInterpolator(mAnimationSetting.getInterpolator()).
                            translationY(PositionX_Input.floatValue()).start();
                }
            }

    }

    /**
     * Fires the Start output so downstream blocks run as the animation begins.
     */
    Runnable StartAction = new Runnable() {
        @Override
        public void run() {
            triggerNext(Output_Trigger_ID_Start);
        }
    };

    /**
     * Fires the End output once the animation completes.
     */
    Runnable EndAction = new Runnable() {
        @Override
        public void run() {
            triggerNext(Output_Trigger_ID_End);
        }
    };





    @Override
    public void onSetProcessInput() {

        // Copies connected input pin values into the fields tagged with @InputPin.
        AUTO_INPUT_FROM_ANNOTATION();

    }

    @Override
    protected void onSetProcessOutput() {

        // Counterpart for annotated outputs; the only outputs declared here are the two triggers.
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

        // Nothing to reset if no target was ever bound or resolved.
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

            // The reset is posted to the view's queue so it runs on the UI thread. The same checks
            // are repeated inside because module can change before the Runnable runs.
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

                    // No Start or End action is attached to this reset.
                    module.getFrontPanelView().getView().animate().translationY(0).start();

                }
            });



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

        // Cleared first so that reopening the settings does not duplicate entries.
        frames_list.clear();

        SparseArray<Module> modules = getBackPanel().getAllModules();

        // This local variable shadows the module field, which is why the highlight call below uses
        // this.module, the currently bound target.
        Module module;
        for (int i = 0; i < modules.size(); i++) {

            module = modules.valueAt(i);
            // Only INDICATOR modules are selectable, matching the model check in process.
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

        // Confirming with nothing selected keeps the previous target and UID.
        if(frameSelected == null)
        {
            return;
        }

        // Sets the cached target and its UID together. The UID is the persisted half, which
        // process uses to find the target again after a reload.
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
        // Nothing is added to the front panel; this block only drives another module's view.
        Log.v(_TAG, "ixFrontPanel > onFrontPanelAdded");



    }



    /**
     * Looks a module up by its UID; a null result is tolerated by process, which then skips the
     * animation.
     */
    private Module findModule_By_FrameID(int blockId)
    {
        return findModule(blockId);
    }




}
