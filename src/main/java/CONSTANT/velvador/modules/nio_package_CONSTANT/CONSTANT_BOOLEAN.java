/*
 * Holds one boolean setting and emits it on a single output pin whenever process runs, with a
 * Switch on the module's back panel mirroring it. The field value carries the output-pin,
 * switch-UI and stored-setting annotations, so process only calls the annotation-driven output
 * step and then triggerNext. onPrePlay runs process once. onModuleCreated and both settings
 * actions push the field back to the switch through updateSwitch, which does nothing until
 * onBackpanelViewCreated has built the switch.
 */
package CONSTANT.velvador.modules.nio_package_CONSTANT;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.SettingValue;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.pin.OutputPin;
import com.nio.xcore.annotation.ui.UI_Switch;
import com.nio.xcore.backpanel.view.BackPanelViewAbstract;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.ix.ixLifeCycle;
import com.nio.xcore.module.ix.ixSetting;
import com.nio.xcore.tools.ToolsCategory;

import velvador.modules.constant.R;

@NioPackage(date = "2017", version = 1F, OldVersionNames = "ConstantBoolean", name = "Module.Constant.Boolean")
@NioTools(Category = ToolsCategory.Logic, ToolsName = "Tools.Module.Constant.Boolean.Name", IconResource = "ic_icon_logic_constant")
@Voice(Matched = "Constant Boolean")
public class CONSTANT_BOOLEAN extends com.nio.xcore.Module implements ixLifeCycle, ixSetting {

    static final ModuleModel model = ModuleModel.CONSTANT;
    static final int ICON = R.drawable.ic_icon_logic_constant;
    static final int NAME = R.string.Tools_Module_Constant_Boolean_Name;

    /**
     * The one field shared by the output pin, the settings switch and the stored key value. It
     * starts false, and every output step and switch refresh reads it.
     */
    @OutputPin(ID = 1, CLASS = Boolean.class, TAG = PortType.BOOLEAN, POSITION = Position.RIGHT, Label = "auto", Location = 1, PackingType = PackingType.SINGLE)
    @UI_Switch(Title = "Setting.Module.Constant.Boolean.value.Title", Pos = 0)
    @SettingValue(key = "value")
    Boolean value = false;

    /**
     * Null until onBackpanelViewCreated runs, and replaced with a new Switch each time that method
     * runs, which is why updateSwitch checks it for null.
     */
    Switch aSwitch;

    public CONSTANT_BOOLEAN(Context context, ClassItem item) {
        super(context, model, item);
    }

    @Override
    public void onModuleCreated() {
        super.onModuleCreated();
        // If the back panel is not built yet, aSwitch is null and this does nothing;
        // onBackpanelViewCreated then seeds the new switch from value itself.
        updateSwitch(value);
    }

    @Override
    protected void process(int processId) {
        onSetProcessOutput();
        triggerNext();
    }

    @Override
    protected void onSetProcessOutput() {
        AUTO_OUTPUT_FROM_ANNOTATION();
    }

    @Override
    public void onSettingActionConfirm() {
        updateSwitch(value);
    }

    @Override
    public void onSettingActionCancel() {
        // Cancel also reloads the switch from value, so the switch always ends up showing whatever
        // the field holds after either settings action.
        updateSwitch(value);
    }

    @Override
    public void onBackpanelViewCreated(BackPanelViewAbstract backPanelView, View Module) {
        backPanelView.clearMainContainer();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE, so the switch is centered in the back panel's main container.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        aSwitch = new Switch(Module.getContext());
        aSwitch.setChecked(value);
        backPanelView.addMainContainer(aSwitch, layoutParams);
    }

    private void updateSwitch(final boolean value) {
        if (aSwitch == null) return;
        // The change is posted to the switch's message queue so it runs on the thread that owns
        // the view. The boolean is captured at call time, so a later change to the field does not
        // alter an update already queued.
        aSwitch.post(new Runnable() {
            @Override
            public void run() {
                aSwitch.setChecked(value);
                // Ends any pending drawable state transition so the switch appears in its final
                // checked state at once.
                aSwitch.jumpDrawablesToCurrentState();
            }
        });
    }

    @Override
    public void onPrePlay() {
        // process ignores its id, so -2 only marks this call; the constant is emitted once here
        // and the next module is triggered.
        process(-2);
    }

    @Override
    public void onInitializeSettingUI(View settingLayout, LinearLayout BodyLayout, boolean isEdit) {
    }

    @Override
    public void onSetProcessInput() {
    }

    @Override
    public void onSettingActionHelp() {
    }

    @Override
    public void onPlay() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }
}
