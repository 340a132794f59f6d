/*
 * Builds a paged stepper on the front panel whose pages are the front panels of applet instances
 * wired into the module, one input pin per configured step. init_PINs creates those pins from
 * listStepsItems and stores each pin's ID on its item. onSetProcessInput later reads each pin into
 * the item's Value, and LoadData hands the list to a new MyStepperAdapter whose StepFragment pages
 * show each instance's front panel. The stepper's listener reports the selected step on the Step
 * output and fires Select, Finish or Error triggers. RELOAD_GUI rebuilds pins, block view and
 * pages together when the module is created and when settings are confirmed.
 */
package velvador.modules.ui.stepper;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.nio.xcore.AppletInstanceInterface;
import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.SettingValue;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.pin.OutputPin;
import com.nio.xcore.annotation.pin.OutputTrigger;
import com.nio.xcore.annotation.ui.UI_List;
import com.nio.xcore.annotation.ui.UI_Mini_ColorPicker_Fill;
import com.nio.xcore.annotation.ui.UI_Spinner_Enum;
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
import com.stepstone.stepper.StepperLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import velvador.modules.ui.R;
import velvador.modules.ui.stepper.classes.StepperVerticalItem;
import velvador.modules.ui.stepper.enums.StepperType;

@NioPackage(
        date = "2018",
        version = 1.0f,
        name = "Module.UI.Stepper.Horizontal"
)

@NioTools(
        IconResource = "ic_icon_tools_stepper_vertical",
        Category = ToolsCategory.UI,
        ToolsName = "auto"
)

@Voice(
        Matched = "horizontal stepper"
)
public class UI_MaterialStepper extends com.nio.xcore.Module implements ixLifeCycle, ixSetting, ixUI {
    static final String TAG_LOG = UI_MaterialStepper.class.getSimpleName();
    static final ModuleModel model = ModuleModel.INDICATOR;
    static final int ICON = R.drawable.ic_icon_tools_stepper_vertical;
    static final int NAME = R.string.Tools_Module_UI_Stepper_Vertical_Name;

    /**
     * Trigger IDs passed to triggerNext by the stepper listener; they sit above the step pin IDs
     * and the Load pin ID 100.
     */
    static final int TRIGGER_OUT_STEP_SELECTED = 200;
    static final int TRIGGER_OUT_FINISH = 210;
    static final int TRIGGER_OUT_ERROR = 220;


    /**
     * Zero-based index of the selected page; starts null and is set by onStepSelected.
     */
    @OutputPin(ID = 199,
            CLASS = Number.class, PackingType = PackingType.SINGLE, Label = "Step", TAG = PortType.NUMBER, POSITION = Position.RIGHT, Location = 1)
    public Number Output_Step_Index = null;

    @OutputTrigger(ID = TRIGGER_OUT_STEP_SELECTED, Label = "Select", POSITION = Position.RIGHT, Location = 2)
    char trig_out_step_selected;
    @OutputTrigger(ID = TRIGGER_OUT_FINISH, Label = "Finish", POSITION = Position.RIGHT, Location = 3)
    char trig_out_finish;
    /**
     * Fired with TRIGGER_OUT_ERROR when the stepper reports a verification error.
     */
    @OutputTrigger(ID = TRIGGER_OUT_ERROR, Label = "Error", POSITION = Position.RIGHT, Location = 4)
    char trig_out_cancel;

    @UI_Spinner_Enum(Pos = 0, Title = "Stepper type")
    @SettingValue(key = "type")
    StepperType stepperType = StepperType.DOTS;

    /**
     * Each item names one step pin and, once input is read, holds the applet instance shown as
     * that step's page.
     */
    @UI_List(MaxCount = 10, Pos = 10, Title = "List of steps")
    @SettingValue(key = "steps")
    List<StepperVerticalItem> listStepsItems = new ArrayList<>();

    /**
     * Painted onto the stepper's bottom navigation bar when the front panel is built.
     */
    @UI_Mini_ColorPicker_Fill(Pos = 20, Title = "Navigation background color")
    @SettingValue(key = "navigation-background")
    int BottomBarColor = Color.WHITE;

    /**
     * Applied to the Next, Back and Complete buttons.
     */
    @UI_Mini_ColorPicker_Fill(Pos = 20, Title = "Navigation text color")
    @SettingValue(key = "navigation-text-color")
    int TextColor = Color.DKGRAY;


    private static final String CURRENT_STEP_POSITION_KEY = "position";
    private static final String CURRENT_ITEM_KEY = "item";


    /**
     * Null until onCreateFrontpanelUI runs; process and LoadData leave the pages alone while it is
     * null.
     */
    StepperLayout mStepperLayout;


    public UI_MaterialStepper(Context context, ClassItem moduleitem) {
        super(context, model, moduleitem);

        // Pins are first built here from the list's initial contents and rebuilt by RELOAD_GUI
        // later.
        init_PINs();
    }

    /**
     * Pins follow list order: with steps A, B, C, step pins get IDs 1, 2, 3 at locations 1, 2, 3,
     * and the Load trigger gets ID 100 at location 4. Each item keeps its connector's unique ID so
     * onSetProcessInput can find its pin after a rebuild.
     */
    protected void init_PINs() {
        clearInputPins();
        AUTO_PIN_FROM_ANNOTATION();
        final LinkedBlockingQueue<Connector> connectors = getConnectors();

        int PIN_id = 1;
        int location = 1;

        for (StepperVerticalItem item : listStepsItems) {
            Connector pin = addDynamicPin(PinDirection.Input, PackingType.SINGLE, PortType.APPLET_INSTANCE,
                            PIN_id, Position.LEFT, location, item.Name);
            item.setPinID(pin.getConnectorUniqueID());

            location++;
            PIN_id++;
        }

        // Reload list event ============
        addDynamicPin(PinDirection.Input, PackingType.SINGLE, PortType.TRIGGER,
                100, Position.LEFT, location, "Load");

        // Writes back the connector queue that was read right after the annotation pins were
        // added.
        setConnectors(connectors);

    }

    @Override public void onModuleCreated() {
        super.onModuleCreated();

        // Rebuilds pins, back-panel block and pages once the module exists.
        RELOAD_GUI();
    }

    /**
     * Any input, the Load trigger included, re-reads every step pin; the connector ID is not
     * checked. The page reload is posted to the stepper view, so it runs on the UI thread after
     * input is read, and is skipped when no front panel exists.
     */
    @Override protected void process(final int connectorUniqueID) {
        onSetProcessInput();
        if (mStepperLayout != null) mStepperLayout.post(new Runnable() {
            @Override public void run() {
                LoadData();
            }
        });

    }

    @Override public void onSetProcessInput() {
        AUTO_INPUT_FROM_ANNOTATION();

        for (StepperVerticalItem item : listStepsItems) {
            // Looks the pin up by the unique ID stored in init_PINs; a missing pin is logged and
            // that item keeps its previous Value.
            Pin pin = getInputPin(item.getPinID());
            if (pin == null) {
                Log.e(TAG_LOG, "pin = null!");
                continue;
            }

            try {
                // A read that throws is printed and skipped, leaving the item's previous Value in
                // place.
                AppletInstanceInterface inputAppletInstance = (AppletInstanceInterface) getData(pin, null, AppletInstanceInterface.class);
                Log.v(TAG_LOG, "input = " + inputAppletInstance);

                item.setValue(inputAppletInstance);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override protected void onSetProcessOutput() {AUTO_OUTPUT_FROM_ANNOTATION();}

    /**
     * Publishes Output_Step_Index before play so downstream modules start from the current value.
     */
    @Override public void onPrePlay() {onSetProcessOutput();}
    @Override public void onPlay() {}
    @Override public void onPause() {}
    @Override public void onStop() {}
    @Override public void onInitializeSettingUI(View view, LinearLayout linearLayout, boolean forBackpanel) {}
    /**
     * Settings may have changed the list of steps, so pins and pages are rebuilt.
     */
    @Override public void onSettingActionConfirm() {
        RELOAD_GUI();
    }

    @Override public void onSettingActionCancel() {}
    @Override public void onSettingActionHelp() {}
    @Override public void onCreateFrontpanelUI(ViewGroup view) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The tabs layout is the fallback for any type the switch does not list.
        int layout = R.layout.stepper_layout_tabs;
        switch (stepperType) {
            case NON:
                layout = R.layout.stepper_layout_non;
                break;
            case DOTS:
                layout = R.layout.stepper_layout_dots;
                break;
            case TABS:
                layout = R.layout.stepper_layout_tabs;
                break;
            case PROGRESS:
                layout = R.layout.stepper_layout_progress;
                break;
        }
        // Inflated without attaching, then added with match-parent size so it fills the panel.
        mStepperLayout = (StepperLayout) inflater.inflate(layout, view, false);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        view.addView(mStepperLayout, params);

        // The pager then gets a freshly generated view ID, so each stepper on screen has its own
        // pager ID instead of the one fixed in the layout.
        mStepperLayout.findViewById(com.stepstone.stepper.R.id.ms_bottomNavigation).setBackgroundColor(BottomBarColor);
        ((ViewPager) mStepperLayout.findViewById(com.stepstone.stepper.R.id.ms_stepPager)).setId(View.generateViewId());

        // Keeps up to 99 pages alive on each side of the current one, so step front panels are not
        // torn down and rebuilt while paging.
        mStepperLayout.setOffscreenPageLimit(99);
        mStepperLayout.setNextButtonColor(TextColor);
        mStepperLayout.setBackButtonColor(TextColor);
        mStepperLayout.setCompleteButtonColor(TextColor);

        mStepperLayout.setListener(new StepperLayout.StepperListener() {
            // Complete button on the last page: publish outputs, then fire Finish.
            @Override public void onCompleted(View completeButton) {

                onSetProcessOutput();
                triggerNext(TRIGGER_OUT_FINISH);
            }

            @Override public void onError(com.stepstone.stepper.VerificationError verificationError) {
                // Shows the error text to the user before firing the Error trigger.
                Toast.makeText(getContext(), "Error: " + verificationError.getErrorMessage(), Toast.LENGTH_SHORT).show();

                onSetProcessOutput();
                triggerNext(TRIGGER_OUT_ERROR);
            }

            @Override public void onStepSelected(int newStepPosition) {
                // Moving to the third step, for example, outputs 2 before Select fires.
                Output_Step_Index = newStepPosition;

                onSetProcessOutput();
                triggerNext(TRIGGER_OUT_STEP_SELECTED);
            }

            @Override public void onReturn() {
            }
        });

        // Builds the first set of pages from the items' current Values.
        LoadData();
    }

    private void LoadData() {
        if (mStepperLayout == null) {
            return;
        }

        // Moves back to the first page before replacing the adapter, so the new page set starts at
        // step 0.
        if (mStepperLayout.getAdapter()!=null)mStepperLayout.setCurrentStepPosition(0);

        // getSupportFragmentManager()
        if (getContext() instanceof FragmentActivity) {
            // Pages need the activity's fragment manager; in any other context no new adapter is
            // set.
            mStepperLayout.setAdapter(new MyStepperAdapter(((FragmentActivity) getContext()).getSupportFragmentManager(), getContext()));
        }
    }

    public void onSetProcessOutputPlaceholderGuard() {}

    /**
     * The steps run in order, pins first, so items hold fresh pin IDs before pages are built; any
     * exception is printed and not passed to the caller.
     */
    void RELOAD_GUI() {
        try {
            init_PINs();
            refreshBlockViewInBackpanel();
            LoadData();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * One page a step: the front panel of the applet instance on that step's pin.
     */
    class MyStepperAdapter extends com.stepstone.stepper.adapter.AbstractFragmentStepAdapter {
        MyStepperAdapter(FragmentManager fm, Context context) {
            super(fm, context);
        }

        /**
         * Each call makes a new fragment holding the instance currently stored on that item; a
         * null Value gives a blank page.
         */
        @Override public com.stepstone.stepper.Step createStep(@IntRange(from = 0) int position) {
            StepFragment step = new StepFragment();
            step.appletInstance = listStepsItems.get(position).Value;
            return step;
        }

        @Override public int getCount() {
            return listStepsItems.size();
        }
    }

    /**
     * Static so the framework can recreate it without an outer instance; appletInstance is set
     * only by MyStepperAdapter and is null in such a recreated fragment.
     */
    public static class StepFragment extends Fragment implements com.stepstone.stepper.Step {
        AppletInstanceInterface appletInstance;

        @Nullable @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // A blank TextView stands in when there is no instance or it has no front panel.
            if (appletInstance == null) return new TextView(getContext());
            appletInstance.loadFrontPanel(true);
            if (appletInstance.getFrontPanel() == null) return new TextView(getContext());
            ViewGroup view = appletInstance.getFrontPanel().getViewGroup();
            // A view can have only one parent, so the front panel is detached from wherever it was
            // shown before being returned.
            if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
            return view;
        }

        /**
         * Null means the step passes verification, so Next and Complete are never blocked.
         */
        @Override public com.stepstone.stepper.VerificationError verifyStep() {
            return null;
        }

        @Override public void onSelected() {}

        @Override public void onError(@NonNull com.stepstone.stepper.VerificationError error) {}
    }
}
