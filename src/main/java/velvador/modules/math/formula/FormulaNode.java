/*
 * Runs a user-written JavaScript snippet through Rhino as a node in a module graph. Each input
 * variable item becomes an input pin, and each output variable item becomes an output pin. On a
 * trigger, the input pin values are copied into the items and the script runs on a background
 * executor with those values bound as globals. The output globals are then read back, written to
 * the output pins together with an error pin, and the next module is triggered. The settings panel
 * offers a code editor with Math suggestions and a check button that runs the same evaluation.
 * Both paths share the `future`, `error` and variable-item state, and `init_PINs` must rerun
 * whenever the variable lists change.
 */
package velvador.modules.math.formula;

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

import velvador.modules.math.R;
import velvador.modules.math.formula.classes.VariableItem;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

@NioPackage(date = "2017", name = "Module.Script.FormulaNode", version = 1.0f)
@NioTools(Category = ToolsCategory.Mathematics, IconResource = "ic_code_black_24dp", ToolsName = "Tools.Module.Script.FormulaNode.Name")

@Voice(Matched = {"trigger gate", "gate of trig",})

@HelpClass(BackPanel = "", FrontPanel = " ")
public class FormulaNode extends com.nio.xcore.Module implements ixSetting {




    static final ModuleModel model = ModuleModel.MODULE;
    static final int ICON = R.drawable.ic_code_black_24dp;
    static final int NAME = R.string.Tools_Module_Script_FormulaNode_Name;


    // Pin and connector ID of the error output. The last trigger output is derived from it as 210
    // - 9 = 201, so changing this value also moves that connector's ID.
    static final int error_output_id = 210;



    // Persisted under the key "code" and evaluated on every trigger. It is replaced only when the
    // settings dialog is confirmed, not while the editor text is being typed or checked.
    @SettingValue(key = "code")
    String script_text = "";

    @UI_Space(Pos = 2, Title = "Setting.Module.Script.FormulaNode.l1.Title")
    String l1 = "Setting.Module.Script.FormulaNode.l1.Description";

    @UI_Space(Pos = 3, Title = "Setting.Module.Script.FormulaNode.l2.Title")
    String l2 = "Setting.Module.Script.FormulaNode.l2.Description";

    @UI_Space(Pos = 4, Title = "")
    String l3 = "Setting.Module.Script.FormulaNode.l4.Description";

    // Each item's Name is bound as a JavaScript global before the script runs, and its Tag selects
    // the connector port type, falling back to OBJECT when null.
    @SettingValue(key = "ivl")// input variable list
    @UI_List(Pos = 20, Title = "Setting.Module.Script.FormulaNode.InputVariableList.Title")
    List<VariableItem> InputVariableList = new ArrayList<VariableItem>();

    // After the script runs, each item's Name is looked up in the script scope and the value found
    // is sent out on that item's pin.
    @SettingValue(key = "ovl")// output variable list
    @UI_List(Pos = 21, Title = "Setting.Module.Script.FormulaNode.OutputVariableList.Title")
    List<VariableItem> OutputVariableList = new ArrayList<VariableItem>();



    Object defult_val = new Object();
    // Bound to the main looper so that callbacks arriving on the background worker thread can post
    // view changes to the UI thread.
    Handler UIHandler;
    // Last submitted evaluation, whether it came from a trigger or from the check button. Both
    // paths skip starting a new run while it is not done.
    Future<?> future; //for Background ScriptEngine

    public FormulaNode(Context c, ClassItem ci) {
        super(c, model, ci);
        init_PINs();
        UIHandler = new Handler(Looper.getMainLooper());
    }

    // Rebuilds the connectors and pins from the current variable lists. Example with 2 inputs and
    // 1 output: input pins 1 and 2 sit on LEFT rows 1 and 2, with the trigger input (ID 100) on
    // LEFT row 3. Output pin 1 sits on RIGHT row 1, the error output (210) on RIGHT row 2, and the
    // trigger output (201) on RIGHT row 3. Only input pins are cleared first.
    protected void init_PINs() {
        clearInputPins();

        AUTO_PIN_FROM_ANNOTATION();

        // Connectors are appended to the queue returned here and written back with `setConnectors`
        // at the end of the method.
        LinkedBlockingQueue<Connector> c = getConnectors();
        int Input_counter = 1, Output_counter = 1, PIN_ID = 1;


        for (int i = 0; i < InputVariableList.size(); i++) {
            VariableItem var = InputVariableList.get(i);
            PortTypeInterface PT = var.Tag;
            if (PT == null) PT = PortType.OBJECT;

            String ConnectorTitle = var.Name;
            // The connector title falls back to the port type title, but the pin itself is still
            // created with the possibly null name.
            if (ConnectorTitle == null) ConnectorTitle = PT.getTitle();
            // add pin input
            addInputPin(PIN_ID, new Pin(var.Name, null));
            Connector connector = new Connector(PT,
                    new ConnectorPosition(Position.LEFT, Input_counter),
                    PinDirection.Input, PIN_ID, ConnectorTitle);
            c.add(connector);
            PIN_ID++;
            Input_counter++;

            // Stores the connector's unique ID, which `onSetProcessInput` and `onSetProcessOutput`
            // later use to address this item's pin.
            var.setPinID(connector.getConnectorUniqueID());
        }

        // The trigger input always comes after every variable input, so its row shifts as inputs
        // are added.
        c.add(new Connector(PortType.TRIGGER,
                new ConnectorPosition(Position.LEFT, Input_counter),
                PinDirection.Input, 100));
        // Output pin IDs restart at 1, because output pins are registered with `addOutputPin`
        // rather than `addInputPin`.
        PIN_ID = 1;


        for (int i = 0; i < OutputVariableList.size(); i++) {
            VariableItem var = OutputVariableList.get(i);
            PortTypeInterface PT = var.Tag;
            if (PT == null) PT = PortType.OBJECT;

            String ConnectorTitle = var.Name;
            if (ConnectorTitle == null) ConnectorTitle = PT.getTitle();

            addOutputPin(PIN_ID, new Pin(var.Name, null));
            Connector connector = new Connector(PT,
                    new ConnectorPosition(Position.RIGHT, Output_counter),
                    PinDirection.Output, PIN_ID, ConnectorTitle);
            c.add(connector);
            PIN_ID++;
            Output_counter++;

            var.setPinID(connector.getConnectorUniqueID());
        }

        addOutputPin(error_output_id, new Pin("Error", null));
        c.add(new Connector(PortType.ERROR,
                new ConnectorPosition(Position.RIGHT, Output_counter),
                PinDirection.Output, error_output_id));

        c.add(new Connector(PortType.TRIGGER,
                new ConnectorPosition(Position.RIGHT, Output_counter + 1),
                PinDirection.Output, error_output_id - 9));
        setConnectors(c);
    }

    @Override
    public void onModuleCreated() {
        super.onModuleCreated();
        // Rebuilds the pins from whatever the variable lists hold once the module exists, then
        // refreshes the block view.
        RELOAD_GUI();
    }

    @Override
    protected void process(int TriggerInput) {
        // A trigger that arrives while an evaluation is still pending is dropped, not queued.
        if (future != null && !future.isDone()) {
            return;
        }

        // Input values are captured here on the calling thread, so the script sees the pin values
        // as they were at trigger time.
        onSetProcessInput();
        Log.v("UID_TRIGGER_MASTER", TriggerInput + "");
        // Both outcomes publish the outputs and trigger the next module. After a failure, the
        // error pin carries the ErrorPack and the output items keep whatever values they held
        // before.
        future = calAsync(script_text, new CustomCallback() {
            @Override
            public void onSuccess(Object result) {
                onSetProcessOutput();
                triggerNext();
            }

            @Override
            public void onError(Object result) {
                onSetProcessOutput();
                triggerNext();
            }
        });

        // calAsync returns at once without waiting, so the outputs are published from the
        // callbacks once this evaluation has finished.
    }

    // Submits `cal` to the shared background executor and reports back on the worker thread.
    // `onSuccess` always receives null, and any exception from `cal` is passed to `onError`. A
    // null callback is allowed.
    private Future<?> calAsync(final String scriptText, final CustomCallback<Object, Exception> callback) {
        return DefaultExecutorSupplier.getInstance().forBackgroundTasks()
                .submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            cal(scriptText);
                            if (callback != null) {
                                callback.onSuccess(null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (callback != null) {
                                callback.onError(e);
                            }
                        }

                    }
                });

    }

    // Null after a successful run, or an ErrorPack holding the exception message after a failed
    // one. Triggered runs and check runs overwrite it alike.
    ErrorPack error;

    private void cal(String Mathematics) throws Exception {
        error = null;
        try {

            // `replaceAll` treats its first argument as a regex, but × and ÷ are plain characters,
            // so "a×b÷2" becomes "a*b/2".
            Mathematics = Mathematics.replaceAll("×", "*");
            Mathematics = Mathematics.replaceAll("÷", "/");

            long s = System.currentTimeMillis();
            // `Context.enter` attaches a Rhino context to the current worker thread. The `exit` in
            // the finally block must pair with it even when evaluation throws.
            org.mozilla.javascript.Context cx = org.mozilla.javascript.Context.enter();
            try {


                // Level -1 runs Rhino in interpreted mode, so no Java bytecode is generated at
                // runtime.
                cx.setOptimizationLevel(-1);

                // A fresh scope is built on every run, so globals the script assigns do not carry
                // over to the next evaluation.
                Scriptable scope = cx.initStandardObjects();
                for ( VariableItem v:InputVariableList){
                    ScriptableObject.putProperty(scope, v.Name, v.getValue());
                }

                Object result = cx.evaluateString(scope, Mathematics, "JavaScript", 1, null);
                Log.v("result", "result=" + result.toString() + "   ms=" + (System.currentTimeMillis() - s));

                for ( VariableItem v:OutputVariableList){
                    Object ob=scope.get(v.Name, scope);
                    // An output name the script never defined gives NOT_FOUND and is published as
                    // null. For example, with input x = 3, the script "y = x * 2" sets output y,
                    // while an undeclared output z becomes null.
                    if (ob==Scriptable.NOT_FOUND){
                        v.setValue(null);
                    }else{
                        v.setValue(ob );
                    }

                }

            } finally {
                org.mozilla.javascript.Context.exit();
            }

        } catch (Exception ex) {
            // The failure is recorded for the error pin and then rethrown, so that `calAsync`
            // routes it to `onError`.
            error= new ErrorPack();
            error.setErrorMessage(ex.getMessage());
            ex.printStackTrace();
            throw ex;
        }

    }



    @Override
    public void onSetProcessInput() {
        AUTO_INPUT_FROM_ANNOTATION();
        for ( VariableItem v:InputVariableList){
            // Looks up the pin by the ID stored in `init_PINs`. If reading fails, the exception is
            // logged and the item keeps its previous value.
            Pin p =  getInputPin(v.getPinID());
            try {
                v.setValue(getData(p, defult_val, Object.class));
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onSetProcessOutput() {
        AUTO_OUTPUT_FROM_ANNOTATION();
        // Each output is written inside its own try block, so one failing pin does not stop the
        // rest from being written.
        for ( VariableItem v:OutputVariableList){
            Log.v("getPinID", "item.getPinID()=" + v.getPinID());
            try {
                updateValueInDataMap_DirectAddress(v.getPinID(), v.getValue());
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        try {
            // The error output is written on every run, so a null here replaces the ErrorPack left
            // by an earlier failure.
            updateValueInDataMap(error_output_id, error);
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    // Created in `onInitializeSettingUI`. `onSettingActionConfirm` reads it, so the settings UI
    // must have been built before confirm is called.
    AppCompatAutoCompleteTextView multiAutoCompleteTextView;
    @Override
    public void onInitializeSettingUI(View view, final LinearLayout mainView, boolean isFullscreenMode) {
        multiAutoCompleteTextView = new AppCompatAutoCompleteTextView(view.getContext());
        multiAutoCompleteTextView.setText(script_text);
        multiAutoCompleteTextView.setMinLines(3);


        TextView textView = new TextView(view.getContext());
        textView.setText("Code");
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds( getDrawable(R.drawable.ic_code_black_24dp), null, null, null);
        mainView.addView( textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));


        mainView.addView(multiAutoCompleteTextView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        // Suggestions come from the fixed COUNTRIES strings and are shown in the dropdown of the
        // code editor.
        adapter = new
                ArrayAdapter<String>(getContext(), android.R.layout.simple_dropdown_item_1line, COUNTRIES);
        multiAutoCompleteTextView.setAdapter(adapter);

                 final AppCompatButton button = new AppCompatButton(view.getContext());
         button.setText("Check code");
          button.setOnClickListener(new View.OnClickListener() {
             Future<?> futuretest;
             @Override
              public void onClick(View v) {




                 try {
                     // Skips the test run while a trigger evaluation is running. Both runs write
                     // the same variable values and error field.
                     if (future != null && !future.isDone()) {
                         return;
                     }
                 }catch (Exception ex){ex.printStackTrace();}


                 // Clears the error mark left on the editor by the previous check.
                 multiAutoCompleteTextView.setError(null);
                 // Evaluates the unsaved editor text, not `script_text`, using the current input
                 // values. Storing the result in `future` makes triggers skip while the check
                 // runs. The run also overwrites the output items and `error`.
                 future = futuretest= calAsync(multiAutoCompleteTextView.getText().toString(),
                         new CustomCallback<Object, Exception>() {
                             @Override
                             public void onSuccess(Object result) {
                                 // Callbacks arrive on the worker thread, so every view change is
                                 // posted to the main thread.
                                 UIHandler.post(new Runnable() {
                                     @Override
                                     public void run() {
                                         button.setCompoundDrawablesRelativeWithIntrinsicBounds( getDrawable(R.drawable.ic_icon_success_circle_green), null, null, null);
                                     }
                                 });

                             }

                             @Override
                             public void onError(final Exception result) {
                                 UIHandler.post(new Runnable() {
                                     @Override
                                     public void run() {
                                         // Removes any success icon left by an earlier check and
                                         // shows the exception message on the editor.
                                         button.setCompoundDrawablesRelativeWithIntrinsicBounds( null, null, null, null);
                                         multiAutoCompleteTextView.setError(result.getMessage() );
                                     }
                                 });
                               }
                         });
            }
        });
        mainView.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));


    }


    @Override
    public void onSettingActionConfirm() {
        // Commits the edited text as the saved script, then rebuilds the pins from the current
        // variable lists.
        script_text = multiAutoCompleteTextView.getText().toString();
        RELOAD_GUI();
    }

    @Override
    public void onSettingActionCancel() {

    }

    @Override
    public void onSettingActionHelp() {

    }

    // Any exception during the rebuild is logged and not propagated to the caller.
    void RELOAD_GUI() {
        try {
            SYNTHESIZE();

            init_PINs();
            refreshBlockViewInBackpanel();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void SYNTHESIZE() {

    }

    // Dropdown suggestions for the code editor: the `var` keyword plus JavaScript Math functions
    // and constants.
    private static final String[] COUNTRIES = new String[]{
          "var","Math.sin(x)","Math.cos(x)","Math.abs(x)","Math.asin(x)"
            ,"Math.acos(x)","Math.atan2(y, x)"
            ,"Math.tan(x)"
            ,"Math.sqrt(x)"
            ,"Math.ceil(x)"
            ,"Math.exp(x)"
            ,"Math.floor(x)"
            ,"Math.log(x)"
            ,"Math.max(x, y, z)"
            ,"Math.min(x, y, z)"
            ,"Math.pow(x, y)"
            ,"Math.random()"
            ,"Math.round(x)"
            ,"Math.E"
            ,"Math.LN2"
            ,"Math.LN10"
            ,"Math.LOG2E"
            ,"Math.LOG10E"
            ,"Math.PI"
            ,"Math.SQRT1_2"
            ,"Math.SQRT2"

    };
    ArrayAdapter<String> adapter;


}
