/*
 * Presents a list of applet instances as a vertical sequence of steps on the module's front panel,
 * with one input pin per configured step plus a "Load" trigger pin. init_PINs rebuilds the pins
 * from listStepsItems and stores each pin's ID in its item. onSetProcessInput uses those IDs to
 * copy the received applet instances into the items. LoadData rebuilds the StepLayout from the
 * items' current values, and process does this on the view's thread after reading inputs.
 * Finishing or cancelling the steps fires one of two separate output triggers.
 */
package velvador.modules.ui.stepper;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;

import com.nio.xcore.AppletInstanceInterface;
import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.SettingValue;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.pin.OutputTrigger;
import com.nio.xcore.annotation.ui.UI_List;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.Connector;
import com.nio.xcore.module.connector.Pin;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.PinDirection;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.ix.ixLifeCycle;
import com.nio.xcore.module.ix.ixSetting;
import com.nio.xcore.module.ix.ixUI;
import com.nio.xcore.tools.ToolsCategory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import velvador.modules.ui.R;
import velvador.modules.ui.stepper.classes.StepperVerticalItem;
import velvador.modules.ui.stepper.helper.StepApplet;
import velvador.modules.ui.stepper.vertical_stepper.StepLayout;
import velvador.modules.ui.stepper.vertical_stepper.interfaces.StepLayoutResult;

@NioPackage(
        name = "Module.UI.Stepper.Vertical",
        date = "2018",
        version = 1f)
@NioTools(ToolsName = "auto", Category = ToolsCategory.UI, IconResource = "ic_icon_tools_stepper_vertical")
@SuppressWarnings("unchecked")
@Voice(Matched = {"vertical stepper"})
public class UI_VerticalStepper extends com.nio.xcore.Module
        implements ixLifeCycle, ixSetting, ixUI {
    final static String TAG_LOG = UI_VerticalStepper.class.getSimpleName();
    static final ModuleModel model = ModuleModel.INDICATOR;
    static final int ICON = R.drawable.ic_icon_tools_stepper_vertical;

    static final int NAME = R.string.Tools_Module_UI_Stepper_Vertical_Name;
    // These IDs must match the OutputTrigger annotations below. They are kept apart from the
    // dynamic input IDs: step pins use 1 upward and the Load pin uses 100.
    static final int TRIGGER_OUT_FINISH = 200;
    static final int TRIGGER_OUT_CANCEL = 201;


    @OutputTrigger(ID = TRIGGER_OUT_FINISH, Label = "Finish", Location = 1, POSITION = Position.RIGHT)
    char trig_out_finish;

    @OutputTrigger(ID = TRIGGER_OUT_CANCEL, Label = "Cancel", Location = 2, POSITION = Position.RIGHT)
    char trig_out_cancel;


    // The order of this list sets the order of both the input pins and the steps shown. Each
    // item's pin ID is written by init_PINs, and its Value is written by onSetProcessInput.
    @UI_List(Title = "List of steps", MaxCount = 10, Pos = 10)
    @SettingValue(key = "steps")
    List<StepperVerticalItem> listStepsItems = new ArrayList<>();


    //region UI ELEMENTS
    StepLayout stepLayout;
    // Declared but not read in this class.
    Rect rect = new Rect();

    //endregion


    public UI_VerticalStepper(Context context, ClassItem item) {
        super(context, model, item);
        // Built here once, from the list as it is at construction. onModuleCreated and
        // onSettingActionConfirm rebuild the pins again through RELOAD_GUI.
        init_PINs();
    }

    // Clears the input pins, re-adds the annotated ones, then adds one APPLET_INSTANCE pin per
    // step. Each new pin's unique ID goes back into its item so inputs can be matched later.
    protected void init_PINs() {
        clearInputPins();
        AUTO_PIN_FROM_ANNOTATION();

        LinkedBlockingQueue<Connector> connectors = getConnectors();
        // Example: with three steps, the step pins get IDs 1, 2 and 3 at left positions 1, 2 and
        // 3, and Load gets ID 100 at position 4. With no steps, Load sits at position 1.
        int idx = 1, XPOS = 1;
        for (StepperVerticalItem item : listStepsItems) {
            Connector pin = addDynamicPin(PinDirection.Input, PackingType.SINGLE, PortType.APPLET_INSTANCE, idx++, Position.LEFT, XPOS++, item.Name);
            item.setPinID(pin.getConnectorUniqueID());
        }

        addDynamicPin(PinDirection.Input, PackingType.SINGLE, PortType.TRIGGER, 100, Position.LEFT, XPOS++, "Load");
        setConnectors(connectors);
    }

    @Override
    public void onModuleCreated() {
        super.onModuleCreated();
        RELOAD_GUI();
    }

    // Reads inputs first, so the items hold fresh values when LoadData runs. The rebuild is posted
    // to the layout's thread because it changes views. Before the front panel exists, stepLayout
    // is null: inputs are still stored, but nothing is redrawn.
    @Override
    protected void process(int orderSequenceInput) {
        onSetProcessInput();

        if (stepLayout != null) stepLayout.post(new Runnable() {
            @Override
            public void run() {
                LoadData();
            }
        });
    }

    @Override
    public void onSetProcessInput() {
        AUTO_INPUT_FROM_ANNOTATION();
        for (StepperVerticalItem item : listStepsItems) {
            Pin pin = getInputPin(item.getPinID());
            // An item whose stored pin ID no longer matches an input pin is logged and skipped,
            // and it keeps its previous Value.
            if (pin == null) {
                Log.e(TAG_LOG, "pin = null!");
                continue;
            }

            // A failed read or cast is printed, and the loop goes on with the next step. That
            // item's Value then stays as it was.
            try {
                AppletInstanceInterface input = (AppletInstanceInterface) getData(pin, null, AppletInstanceInterface.class);
                Log.v(TAG_LOG, "input = " + input);
                item.setValue(input);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    @Override
    protected void onSetProcessOutput() {
        AUTO_OUTPUT_FROM_ANNOTATION();
    }


    // Confirming settings rebuilds the pins, so adding or removing steps in the list changes the
    // input pins.
    @Override
    public void onSettingActionConfirm() {
        RELOAD_GUI();
    }


    @Override
    public void onCreateFrontpanelUI(ViewGroup parent) {
        NestedScrollView scrollView = new NestedScrollView(getContext());

        stepLayout = new StepLayout(getContext());
        stepLayout.setStepLayoutResult(new StepLayoutResult() {
            @Override
            public void onFinish() {
                // In both callbacks the outputs are published before the trigger fires. Only the
                // trigger ID tells downstream modules whether the user finished or cancelled.
                Toast.makeText(getContext(), "YOU FINISHED", Toast.LENGTH_SHORT).show();
                onSetProcessOutput();
                triggerNext(TRIGGER_OUT_FINISH);
            }

            @Override
            public void onCancel() {
                Toast.makeText(getContext(), "you want to go back?", Toast.LENGTH_SHORT).show();
                onSetProcessOutput();
                triggerNext(TRIGGER_OUT_CANCEL);
            }
        });

        // The first fill happens here, straight after stepLayout is assigned. LoadData uses
        // stepLayout without a null check, so it must not run before this point.
        LoadData();

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        scrollView.addView(stepLayout, layoutParams);
        parent.addView(scrollView);
    }

    // Clears the old steps and adds one StepApplet per item in list order, built from the item's
    // current Value (possibly still unset), then calls load() on the layout. Running it again
    // replaces the steps rather than appending to them.
    private void LoadData() {
        stepLayout.clear();

        for (StepperVerticalItem stepperVerticalItem : listStepsItems) {
            Log.v(TAG_LOG, "item = " + stepperVerticalItem);
            Log.v(TAG_LOG, "item.Value = " + stepperVerticalItem.Value);
            StepApplet stepApplet = new StepApplet(getContext(), stepperVerticalItem.Value);
            stepLayout.addStepView(stepApplet);
        }

        stepLayout.load();
    }

    @Override
    public void onInitializeSettingUI(View settingView, LinearLayout settingLayout, boolean UICreated) {

    }

    @Override
    public void onSettingActionHelp() {

    }

    @Override
    public void onSettingActionCancel() {

    }

    // Publishes the outputs before play but fires neither trigger. The step list is not reloaded
    // here.
    @Override
    public void onPrePlay() {
        onSetProcessOutput();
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


    // Rebuilds the pins from the current list and then refreshes the block's back-panel view. Any
    // exception from either step is printed and swallowed, so a failed rebuild leaves the module
    // as it was.
    void RELOAD_GUI() {
        try {
            init_PINs();
            refreshBlockViewInBackpanel();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
