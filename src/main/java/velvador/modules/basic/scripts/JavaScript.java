/*
 * Runs a user-written script with the Rhino engine as one block of a module graph. init_PINs turns
 * the configured input and output variable lists into pins and connectors, adding a trigger in, a
 * trigger out and an error output. On a trigger, process copies input pins into the input
 * variables and hands the script to calAsync. calAsync runs calculate on a background executor,
 * which binds the inputs as script globals, evaluates the code and reads the outputs back from the
 * scope. The callback then writes the output pins and triggers the next module. The settings
 * screen edits the script and can test it through the same calAsync path, which runLock keeps in
 * sequence with trigger runs.
 */
package velvador.modules.basic.scripts;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatButton;

import com.nio.xcore.Module;
import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.SettingValue;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.help.HelpClass;
import com.nio.xcore.annotation.ui.UI_List;
import com.nio.xcore.annotation.ui.UI_Space;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.Connector;
import com.nio.xcore.module.connector.ConnectorPosition;
import com.nio.xcore.module.connector.Pin;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PinDirection;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.connector.tags.PortTypeInterface;
import com.nio.xcore.module.ix.ixSetting;
import com.nio.xcore.thread.DefaultExecutorSupplier;
import com.nio.xcore.tools.ToolsCategory;
import com.nio.xcore.types.Callbacks.CustomCallback;
import com.nio.xcore.types.DataTypes.ErrorPack;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;

import velvador.modules.basic.R;
import velvador.modules.basic.scripts.classes.VariableItem;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

@NioPackage(name = "Module.Script.JavaScript", date = "2017", version = 1.0f, OldVersionNames = "JavaScript")
@NioTools(Category = ToolsCategory.Basic,
        IconResource = "ic_tools_icon_basic_script_js",
        ToolsName = "Tools.Module.Script.JavaScript.Name")

@Voice(Matched = "Java Script")
@HelpClass

public class JavaScript extends Module implements ixSetting {


    final static ModuleModel model = ModuleModel.MODULE;
    final static int ICON = R.drawable.ic_tools_icon_basic_script_js;
    final static int NAME = R.string.Tools_Module_Script_JavaScript_Name;
    /**
     * Fixed pin ID of the error output, kept apart from the 1-based IDs that init_PINs gives to
     * output variables.
     */
    final static int error_output_id = 210;


    /**
     * Reset to null at the start of each calculate and set only when the script fails, so after a
     * successful run the error output is written with null.
     */
    ErrorPack error;

    /**
     * Script source as saved in settings; only onSettingActionConfirm replaces it, so text still
     * being edited is not run by triggers until confirmed.
     */
    @SettingValue(key = "code")
    String script_text = "";

    @UI_Space(Title = "Setting.Module.Script.JavaScript.l1.Title", Pos = 2)
    String l1 = "Setting.Module.Script.JavaScript.l1.Description";

    @UI_Space(Title = "Setting.Module.Script.JavaScript.l2.Title", Pos = 3)
    String l2 = "Setting.Module.Script.JavaScript.l2.Description";

    @UI_Space(Title = "Setting.Module.Script.JavaScript.l3.Title", Pos = 4)
    String l3 = "Setting.Module.Script.JavaScript.l3.Description";


    AppCompatAutoCompleteTextView multiAutoCompleteTextView;
    /**
     * Latest run started by a trigger; process skips new triggers while it is not done, and the
     * Check code button cancels it.
     */
    Future<?> future;
    // Not the module's own monitor: onTrigger and the lifecycle calls hold that one.
    private final Object runLock = new Object();


    ArrayAdapter<String> adapter;
    /**
     * Bound to the main looper because calAsync callbacks run on the executor thread and must post
     * any view changes.
     */
    Handler UIHandler;



    /**
     * Each item's Name becomes a global in the script scope, filled from the item's pin before
     * each triggered run.
     */
    @SettingValue(key = "ivl")
    @UI_List(Title = "Setting.Module.Script.JavaScript.InputVariableList.Title", Pos = 20)
    List<VariableItem> InputVariableList = new ArrayList<>();

    /**
     * After a run, each item takes the value of the script global with its Name, or null if the
     * script never defined it.
     */
    @SettingValue(key = "ovl")
    @UI_List(Title = "Setting.Module.Script.JavaScript.OutputVariableList.Title", Pos = 21)
    List<VariableItem> OutputVariableList = new ArrayList<>();

    /**
     * Fallback passed to getData when an input pin is read.
     */
    Object default_val = new Object();


    /**
     * When init_PINs runs here, both variable lists are still the empty lists from their field
     * initialisers, so only the fixed trigger and error connectors are built; onModuleCreated
     * rebuilds them through RELOAD_GUI.
     */
    public JavaScript(Context context, ClassItem item) {

        super(context, model, item);
        init_PINs();
        UIHandler = new Handler(Looper.getMainLooper());
    }


    /**
     * Lays connectors out top to bottom: with two inputs and one output, the inputs sit at LEFT 1
     * and 2 and the trigger input at LEFT 3; the output variable sits at RIGHT 1, the error at
     * RIGHT 2 and the trigger output at RIGHT 3.
     */
    protected void init_PINs() {
        clearInputPins();
        clearOutputPins();
        // pin_uid numbers variable pins from 1 and restarts at 0 for outputs, so input and output
        // IDs overlap but go into separate input and output pin sets.
        int pin_uid = 0;
        int position_INPUT = 1;
        int position_OUTPUT = 1;

        AUTO_PIN_FROM_ANNOTATION();
        LinkedBlockingQueue<Connector> connectors = this.getConnectors();

        for (int i = 0; i < InputVariableList.size(); i++) {
            VariableItem variableItem = InputVariableList.get(i);
            PortTypeInterface tag = variableItem.Tag;
            // Items without a tag get a generic OBJECT port, and items without a name are labelled
            // with the tag's title, though the Pin itself still gets the raw Name.
            if (tag == null) {
                tag = PortType.OBJECT;
            }
            String name = variableItem.Name;
            if (name == null) {
                name = tag.getTitle();
            }
            pin_uid++;
            int finalPin_uid = pin_uid;
            addInputPin(finalPin_uid, new Pin(variableItem.Name, null));

            ConnectorPosition connectorPosition = new ConnectorPosition(Position.LEFT, position_INPUT);
            Connector connector = new Connector(tag, connectorPosition,
                    PinDirection.Input, pin_uid, name);
            connectors.add(connector);
            // The connector's unique ID, not pin_uid, is stored on the item; onSetProcessInput and
            // onSetProcessOutput look up the item's pin by this ID.
            variableItem.setPinID(connector.getConnectorUniqueID());
            position_INPUT++;
        }

        ConnectorPosition connectorPosition = new ConnectorPosition(Position.LEFT, position_INPUT);
        Connector trigger_input = new Connector(PortType.TRIGGER, connectorPosition, PinDirection.Input, 100);
        connectors.add(trigger_input);


        pin_uid = 0;

        for (int i = 0; i < OutputVariableList.size(); i++) {
            VariableItem variableItem = OutputVariableList.get(i);
            PortTypeInterface tag = variableItem.Tag;
            if (tag == null) {
                tag = PortType.OBJECT;
            }
            String name = variableItem.Name;
            if (name == null) {
                name = tag.getTitle();
            }
            pin_uid++;
            int finalPin_uid = pin_uid;
            addOutputPin(finalPin_uid, new Pin(variableItem.Name, null));
            ConnectorPosition connectorPosition_OUTPUT = new ConnectorPosition(Position.RIGHT, position_OUTPUT);

            Connector connector = new Connector(tag, connectorPosition_OUTPUT,
                    PinDirection.Output, pin_uid, name);
            connectors.add(connector);
            variableItem.setPinID(connector.getConnectorUniqueID());
            position_OUTPUT++;

        }


        // The error and trigger outputs always follow the last output variable, at position_OUTPUT
        // and position_OUTPUT + 1.
        addOutputPin(error_output_id, new Pin("Error", null));
        ConnectorPosition connectorPosition2 = new ConnectorPosition(Position.RIGHT, position_OUTPUT);
        Connector error = new Connector(PortType.ERROR, connectorPosition2, PinDirection.Output, error_output_id);
        connectors.add(error);

        ConnectorPosition connectorPosition3 = new ConnectorPosition(Position.RIGHT, position_OUTPUT + 1);
        Connector output = new Connector(PortType.TRIGGER, connectorPosition3, PinDirection.Output, 201);
        connectors.add(output);

        this.setConnectors(connectors);
    }


    /**
     * Rebuilds the pins once the module exists, using the variable lists as they now stand.
     */
    @Override
    public void onModuleCreated() {
        super.onModuleCreated();
        RELOAD_GUI();

    }

    @Override
    protected void process(int pin) {

        // A trigger that arrives while the previous run is still pending is dropped, not queued:
        // two triggers a few milliseconds apart give one run.
        if (future != null && !future.isDone())
            return;
        // Inputs are copied on the calling thread before the run is submitted, so the script sees
        // the values present at trigger time.
        onSetProcessInput();

        Log.v("UID_TRIGGER_MASTER", pin + "");

        // calAsync only submits the script and returns at once. The output pins are written and
        // the next module is triggered once the run has finished.
        future = calAsync(script_text, new CustomCallback<Object, Exception>() {
            @Override
            public void onSuccess(Object result) {
                onSetProcessOutput();
                triggerNext();
            }

            @Override
            public void onError(Exception error) {
                // On failure the error pin gets the ErrorPack, and the output items keep their
                // earlier values because calculate throws before or while copying them. The chain
                // still continues.
                onSetProcessOutput();
                triggerNext();
            }
        });
    }


    /**
     * Callbacks run on the executor thread while runLock is still held, so pin writes or UI posts
     * made in a callback finish before the next run starts.
     */
    private Future<?> calAsync(String s, CustomCallback<Object, Exception> customCallback) {
        return DefaultExecutorSupplier.getInstance().forBackgroundTasks().submit(new Runnable() {
            @Override
            public void run() {
                // One run at a time, each publishing its own results: Rhino ignores cancel(true).
                synchronized (runLock) {
                    try {
                        calculate(s);
                        if (customCallback != null)
                            customCallback.onSuccess(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (customCallback != null)
                            customCallback.onError(e);
                    }
                }
            }
        });
    }


    /**
     * Example: with input x = 3, output y and the script "y = x × 2", the × is rewritten, x is
     * bound to 3, and after evaluation the output item y takes the value of the global y, which is
     * 6.
     */
    private void calculate(String value) throws Exception {

        error = null;


        try {

            // Rewrites × and ÷ into JavaScript operators, so "a × b ÷ 2" becomes "a * b / 2"; the
            // same characters inside string literals are changed too.
            value = value.replaceAll("×", "*").replaceAll("÷", "/");

            long time = System.currentTimeMillis();


            // enter binds a Rhino context to this thread; the matching exit in finally must run on
            // the same thread to release it, even when evaluation throws.
            org.mozilla.javascript.Context context = org.mozilla.javascript.Context.enter();


            // Level -1 makes Rhino interpret the script instead of generating Java bytecode, which
            // Android cannot load at run time.
            context.setOptimizationLevel(-1);
            // A fresh scope on every run, so globals left by one run are not seen by the next.
            Scriptable scope = context.initStandardObjects();


            for (VariableItem item : InputVariableList) {

                ScriptableObject.putProperty(scope, item.Name, item.getValue());

            }

            // The return value is only logged. The outputs come from scope globals, so the script
            // must assign them.
            Object result = context.evaluateString(scope, value, "JavaScript", 1, null);

            Log.v("result", "result=" + String.valueOf(result) + "   ms=" + (System.currentTimeMillis() - time));

            for (VariableItem item : OutputVariableList) {

                Object value1 = scope.get(item.Name, scope);
                if (value1 == Scriptable.NOT_FOUND) {
                    item.setValue(null);
                } else {
                    item.setValue(value1);
                }
            }


        } catch (Exception e) {

            // Keeps the message for the error pin, then rethrows so calAsync calls onError.
            error = new ErrorPack();
            error.setErrorMessage(e.getMessage());
            e.printStackTrace();
            throw e;

        } finally {
            org.mozilla.javascript.Context.exit();
        }

    }

    /**
     * Each item is read in its own try, so a failing pin leaves that item's previous value and the
     * other items still load.
     */
    @Override
    public void onSetProcessInput() {

        AUTO_INPUT_FROM_ANNOTATION();

        for (VariableItem item : InputVariableList) {
            Pin inputPin = getInputPin(item.getPinID());
            try {
                item.setValue(getData(inputPin, default_val, Object.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each output write is guarded on its own, and the error pin is written last on every run.
     */
    @Override
    protected void onSetProcessOutput() {
        AUTO_OUTPUT_FROM_ANNOTATION();


        for (VariableItem item : OutputVariableList) {
            Log.v("getPinID", "item.getPinID()=" + item.getPinID());

            try {
                updateValueInDataMap_DirectAddress(item.getPinID(), item.getValue());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        try {
            // Written after every run, so a null after a success clears an error left downstream
            // by an earlier run.
            updateValueInDataMap(error_output_id, error);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onInitializeSettingUI(View v, final LinearLayout linearLayout, boolean run_state) {

        multiAutoCompleteTextView = new AppCompatAutoCompleteTextView(v.getContext());
        multiAutoCompleteTextView.setText(script_text);
        multiAutoCompleteTextView.setMinLines(3);

        TextView title = new TextView(v.getContext());
        title.setText("Code");
        title.setCompoundDrawablesRelativeWithIntrinsicBounds(getDrawable(ICON), null, null, null);
        linearLayout.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLayout.addView(multiAutoCompleteTextView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));


        // Drop-down suggestions come from COUNTRIES.
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line, COUNTRIES);


        multiAutoCompleteTextView.setAdapter(adapter);

        final AppCompatButton button = new AppCompatButton(v.getContext());
        button.setText("Check code");
        button.setOnClickListener(new View.OnClickListener() {

            Future<?> futuretest;

            @Override
            public void onClick(View view) {
                try {
                    // Cancelling drops a trigger run that has not started. A run already inside
                    // calculate keeps runLock, so the check below waits for it to finish.
                    if (future != null && !future.isDone())
                        future.cancel(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                multiAutoCompleteTextView.setError(null);

                // Tests the editor text rather than the saved script_text through the same
                // calculate, so it also sets error and the output variable values.
                futuretest = calAsync(multiAutoCompleteTextView.getText().toString(), new CustomCallback<Object, Exception>() {
                    @Override
                    public void onSuccess(Object result) {
                        // Posted to the main thread: a shown icon means the code ran, while a
                        // cleared icon with an error on the editor means it threw.
                        UIHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                button.setCompoundDrawablesRelativeWithIntrinsicBounds(getDrawable(ICON), null, null, null);
                            }
                        });
                    }

                    @Override
                    public void onError(final Exception error) {
                        UIHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                button.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                                multiAutoCompleteTextView.setError(error.getMessage());
                            }
                        });
                    }
                });

            }
        });
        linearLayout.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));


    }

    @Override
    public void onSettingActionConfirm() {
        // Saves the edited text, then rebuilds the pins so that changes to the variable lists take
        // effect.
        script_text = multiAutoCompleteTextView.getText().toString();
        RELOAD_GUI();
    }

    @Override
    public void onSettingActionCancel() {

    }

    @Override
    public void onSettingActionHelp

            () {

    }

    /**
     * Exceptions are only logged, so a failed rebuild leaves the module with pins only as far as
     * init_PINs got.
     */
    void RELOAD_GUI() {
        try {
            SYNTHESIZE();
            init_PINs();
            refreshBlockViewInBackpanel();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void SYNTHESIZE() {

    }


    /**
     * Completions for the code editor: the var keyword and common Math functions and constants.
     */
    private static final String[] COUNTRIES = new String[]{
            "var",

            "Math.sin(x)",
            "Math.cos(x)",
            "Math.abs(x)",
            "Math.asin(x)",
            "Math.acos(x)",
            "Math.atan2(y, x)",
            "Math.tan(x)",
            "Math.sqrt(x)",
            "Math.ceil(x)",
            "Math.exp(x)",
            "Math.floor(x)",
            "Math.log(x)",
            "Math.max(x, y, z)",
            "Math.min(x, y, z)",
            "Math.pow(x, y)",
            "Math.random()",
            "Math.round(x)",

            "Math.E",
            "Math.LN2",
            "Math.LN10",
            "Math.LOG2E",
            "Math.LOG10E",
            "Math.PI",
            "Math.SQRT1_2",
            "Math.SQRT2"
    };
}
