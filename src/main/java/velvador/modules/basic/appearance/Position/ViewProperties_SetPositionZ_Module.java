/*
 * Animates the translationZ of a chosen indicator module's front-panel view to an absolute value
 * when the Set trigger fires. Start and End output triggers fire at the beginning and end of the
 * animation. The target is chosen in the settings UI from the indicator modules on the back panel,
 * persisted by UID, and looked up lazily in process, which caches it. Timing comes from the saved
 * AnimationSetting. On stop, translationZ is animated back to zero; both steps require API 21 or
 * newer.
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
 * Change the view's translationZ property
 *
 */

@NioTools(Category = ToolsCategory.UI, IconResource = "ic_tools_ui_view_properties_position" , ToolsName = "View properties/Position/Set translation Z") // click on param name to show's help
@NioPackage(name = "Module.FrontPanel.View.Properties.Z", version = 1, date = "2018")
@Voice(Matched = "translating z")
public class ViewProperties_SetPositionZ_Module extends Module implements ixFrontPanel, ixLifeCycle, ixSetting {

    static final String _TAG = "ViewProperties_SetPositionZ_Module";
    final static String NAME = "View properties/Position/Set translation Z";
    /**
     * Model given to the base constructor; this block is an ordinary MODULE, and only INDICATOR
     * modules are valid targets.
     */
    static final ModuleModel model = ModuleModel.MODULE;
    final static int ICON = R.drawable.ic_tools_ui_view_properties_position;




    /**
     * Variable save/restore automatically
     */
   @SettingValue(key = "module-id")
   int moduleUID = -1;


    /**
     * Animation delay, duration and interpolator, persisted under "animate" and edited in the
     * settings UI.
     */
    @SettingValue(key = "animate")
    @UI_Animation(Pos = 1)
    AnimationSetting mAnimationSetting = new AnimationSetting();


    /**
     * Absolute target translationZ in pixels: a view at Z 4 with input 10 rises by 6 and ends at
     * 10, and firing again with 10 leaves it there. The value is narrowed with floatValue().
     */
    @InputPin (ID =1 , Label = "Z", Location = 1, POSITION = Position.LEFT, TAG = PortType.NUMBER, PackingType = PackingType.SINGLE, CLASS = Number.class)
    public Number PositionX_Input = 0;


    /**
     * Starts the animation; its ID must stay equal to Input_Trigger_ID.
     */
    @InputTrigger(ID = 100, Label = "Set", Location = 2, POSITION = Position.LEFT)
    char trig_in;

    /**
     * Fired by StartAction as the animation begins.
     */
    @OutputTrigger(ID = 200, Label = "Start", Location = 1, POSITION = Position.RIGHT)
    char trig_out_start;

    @OutputTrigger(ID = 201, Label = "End", Location = 2, POSITION = Position.RIGHT)
    char trig_out_end;




    /**
     * These mirror the annotation IDs above; process and the Runnables compare with these
     * constants, so both must change together.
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
    public ViewProperties_SetPositionZ_Module(Context context, ClassItem blockInfo) {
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
     * Choices for the frame spinner, rebuilt from the back panel each time the settings UI opens.
     */
    @UI_Spinner_ListResource(ListResource =  FRAME_LIST_RESOURCES )
    List<Module> frames_list = new ArrayList<>();


    /**
     *  SETTINGS UI
     */

    final static int FRAME_CHANGE_LISTENER = 1;
    /**
     * Only holds the spinner choice; onSettingActionConfirm turns it into the bound target.
     */
    @UI_Spinner(ListResource =  FRAME_LIST_RESOURCES  , Title = "Select frame", Pos = 1, KEY_LISTENER = FRAME_CHANGE_LISTENER)
    Module frameSelected;


    /**
     * Intentionally inert: selection changes wait for confirmation.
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

        // Without a Z value the trigger is ignored.
        if(PositionX_Input == null )
        {
            return;
        }

        // -1 marks that no target has been chosen.
        if(moduleUID == -1)
        {
            return;
        }
        if(module == null)
        {
            // Resolves the persisted UID once and caches the module. After a reload only moduleUID
            // survives, so the target is recovered here; if the lookup returns null, it is retried
            // on the next call.
            module = findModule_By_FrameID(moduleUID);
        }


        // Refreshes the annotated input fields so the animation uses the latest Z.
        onSetProcessInput();

        // Only the Set trigger animates; other ids stop after the lookup and input read.
        if(id == Input_Trigger_ID) {// Execution
            if (this.module != null) {
                // A target that is not an indicator is skipped, and no output trigger fires.
                if (module.getModel() == ModuleModel.INDICATOR) {
                    // translationZ requires API 21
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // ViewPropertyAnimator moves translationZ from its current value to the
                        // input. StartAction and EndAction run on the UI thread at the start and
                        // end of the animation. Below API 21 nothing runs and no trigger fires.
                        module.getFrontPanelView().getView().animate().withStartAction(StartAction).withEndAction(EndAction).setStartDelay(mAnimationSetting.delay)
                                .setDuration(mAnimationSetting.duration).setInterpolator(mAnimationSetting.getInterpolator()).
                                translationZ(PositionX_Input.floatValue()).start();
                    }
                }
            }
        }
    }

    Runnable StartAction = new Runnable() {
        @Override
        public void run() {
            // Fires the Start output so downstream blocks can run alongside the animation.
            triggerNext(Output_Trigger_ID_Start);
        }
    };

    Runnable EndAction = new Runnable() {
        @Override
        public void run() {
            // Fires the End output when the animation completes.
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

        // Handles annotated outputs; the only outputs declared here are the two triggers.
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

        // No bound target means there is nothing to reset.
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



            // Posting to the view runs the reset on the UI thread. The checks are repeated inside
            // because module may have changed by the time the Runnable runs.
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
                    // translationZ is API 21 and up, so older devices skip the reset.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // Returns Z to 0; no Start or End action is attached to this reset.
                        module.getFrontPanelView().getView().animate().translationZ(0).start();
                    }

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

        // Cleared before refilling so repeated openings do not duplicate entries.
        frames_list.clear();

        SparseArray<Module> modules = getBackPanel().getAllModules();

        // Shadows the module field; that is why the highlight call after the loop uses
        // this.module.
        Module module;
        for (int i = 0; i < modules.size(); i++) {

            module = modules.valueAt(i);
            // Only INDICATOR modules become spinner choices, consistent with the check in process.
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

        // Confirming without a selection keeps the existing target and UID.
        if (frameSelected == null) return;
        // Binds the target and records its UID, the persisted value that process uses to find it
        // again later.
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
        // Adds nothing to the front panel; this block acts on another module's view.
        Log.v(_TAG, "ixFrontPanel > onFrontPanelAdded");



    }



    private Module findModule_By_FrameID(int blockId)
    {
        // Finds a module by its UID; process copes with a null result by skipping the animation.
        return findModule(blockId);
    }




}
