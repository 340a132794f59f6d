/*
 * Shows or hides a chosen indicator module's front-panel view when the "Set" trigger fires, based
 * on the boolean Visible input. The target is picked in the settings dialog from the indicator
 * modules on the back panel. Its ID is kept in moduleUID, and process looks the module up from
 * that ID when no reference is cached. On stop, the view is made visible again by a runnable
 * posted to it.
 */
package velvador.modules.basic.appearance.Visibility;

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
import com.nio.xcore.annotation.ui.LinkedField;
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

import java.util.ArrayList;
import java.util.List;

import velvador.modules.basic.R;

@NioPackage(name = "Module.FrontPanel.View.Properties.Visibility", date = "2018", version = 1.0f)
@NioTools(ToolsName = ViewProperties_Visibility_Module.NAME, Category = ToolsCategory.UI, IconResource = "ic_tools_ui_view_properties_visibility")
@Voice(Matched = {"view properties", "properties of view"})
public class ViewProperties_Visibility_Module extends com.nio.xcore.Module implements ixFrontPanel, ixLifeCycle, ixSetting {
    final static String _TAG = ViewProperties_Visibility_Module.class.getSimpleName();
    final static String NAME = "View properties/Visibility";
    final static ModuleModel model = ModuleModel.MODULE;
    final static int ICON = R.drawable.ic_tools_ui_view_properties_visibility;
    // Shared key tying the frame spinner to frames_list through their annotations.
    final static int FRAME_LIST_RESOURCES = 1;
    final static int Input_Trigger_ID = 100;
    // Key linking the spinner's change listener to onValueChange.
    final static int FRAME_CHANGE_LISTENER = 1;

    //#Module input
    @InputPin(ID = 1, Label = "Visible", Location = 1, POSITION = Position.LEFT, PackingType = PackingType.SINGLE, TAG = PortType.BOOLEAN, CLASS = boolean.class)
    boolean isVisibleInput = true;
    //#Module Trigger
    @InputTrigger(ID = Input_Trigger_ID, Label = "Set", Location = 2, POSITION = Position.LEFT)
    char trig_in;
    //#Module Setting
    @SettingValue(key = "module-id")
    int moduleUID = -1;
    // Cached target; it is not a setting, so after loading it stays null until process looks it up
    // from moduleUID.
    com.nio.xcore.Module module;
    //#GUI Setting
    @UI_Spinner(Pos = 1, Title = "Select frame", ListResource = FRAME_LIST_RESOURCES, KEY_LISTENER = FRAME_CHANGE_LISTENER)
    com.nio.xcore.Module frameSelected;
    @UI_Spinner_ListResource(ListResource = FRAME_LIST_RESOURCES)
    List<com.nio.xcore.Module> frames_list = new ArrayList<com.nio.xcore.Module>();
    // The listener does nothing, so a new choice only takes effect on confirm.
    @LinkedField(KEY = FRAME_CHANGE_LISTENER)
    OnValueChangeListener onValueChange = new OnValueChangeListener<com.nio.xcore.Module>() {
        @Override
        public void OnValueChange(com.nio.xcore.Module value) {
        }
    };
    //#Constructor
    public ViewProperties_Visibility_Module(Context context, ClassItem classitem) {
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
        // While no target is chosen (-1), the inputs are not even read.
        if (moduleUID == -1) {
            return;
        }
        // The lookup runs only while nothing is cached; a null result is retried on the next
        // trigger.
        if (null == module) {
            module = findModule_By_FrameID(moduleUID);
        }
        // Reads the Visible pin first so the trigger acts on its current value.
        onSetProcessInput();
        switch (input_id) {
            case Input_Trigger_ID:
                if (module != null)
                    if (module.getModel() == ModuleModel.INDICATOR) {
                        // true maps to VISIBLE and false to GONE, which also removes the view from
                        // layout instead of leaving an empty gap. Only INDICATOR targets are
                        // changed.
                        module.getFrontPanelView().getView().setVisibility(isVisibleInput ? View.VISIBLE : View.GONE);
                    }
                break;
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
        // Rebuilt on each opening so removed modules drop out and no entry is added twice.
        frames_list.clear();
        SparseArray<com.nio.xcore.Module> modulesOnSurface = getBackPanel().getAllModules();
        for (int i = 0; i < modulesOnSurface.size(); i++) {
            com.nio.xcore.Module module = modulesOnSurface.valueAt(i);
            if (module.getModel() == ModuleModel.INDICATOR) {
                frames_list.add(module);
            }
        }
        // Highlights the current target, if any, on the back panel.
        getBackPanel().HighlightModules(module);
    }

    @Override
    public void onSettingActionConfirm() {
        android.util.Log.v(_TAG, "Setting > Setting_Action_Confirm");
        // An empty selection leaves the previous target in place.
        if (frameSelected == null) return;
        this.module = frameSelected;
        // Stores the ID that process uses to find the module again.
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

    @Override
    public void onStop() {
        if (module != null)
            if (module.getFrontPanelView() != null)
                if (module.getFrontPanelView().getView() != null) {
                    // The change runs later, from the view's message queue.
                    module.getFrontPanelView().getView().post(new Runnable() {
                        public void run() {
                            // Checks the chain again because the module or its view may have
                            // changed between posting and running.
                            if (module == null
                                    || module.getFrontPanelView() == null
                                    || module.getFrontPanelView().getView() == null)
                                return;
                            // Shows the view on stop whatever the last input was.
                            module.getFrontPanelView().getView().setVisibility(View.VISIBLE);
                        }
                    });
                }
    }

    // Resolves a stored module ID to the module through findModule.
    private com.nio.xcore.Module findModule_By_FrameID(int fID) {
        //looks up the surface module with the given ID
        return findModule(fID);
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

}
