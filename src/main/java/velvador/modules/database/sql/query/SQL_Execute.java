/*
 * Runs a raw SQL statement against the input SQLite database, filling its positional parameters
 * from dynamic input pins. The settings list of ColumnRawItem decides how many value pins exist;
 * init_PINs rebuilds them when the module is created and whenever the settings are confirmed. On a
 * trigger, onSetProcessInput copies each pin's data into its item. The background onRun then
 * passes the values in list order to execSQL and fires the success or error trigger.
 */
package velvador.modules.database.sql.query;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.SettingValue;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.pin.InputPin;
import com.nio.xcore.annotation.pin.OutputPin;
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
import com.nio.xcore.module.ix.ixSetting;
import com.nio.xcore.thread.DefaultExecutorSupplier;
import com.nio.xcore.tools.ToolsCategory;
import com.nio.xcore.types.DataTypes.ErrorPack;

import java.util.ArrayList;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;

import velvador.modules.database.R;
import velvador.modules.database.sql.classes.ColumnRawItem;

@NioPackage(version = 1.0F, name = "Module.Database.SQL.Execute", date = "2018")
@NioTools(Category = ToolsCategory.Database, IconResource = "icon_tools_database_sql_execute", ToolsName = "SQL/Execute")
@Voice(Matched = "sql insert")

public class SQL_Execute extends com.nio.xcore.Module implements ixSetting {
    static final String NAME = "Repository Add";
    final static String _TAG = SQL_Execute.class.getSimpleName();
    final static int ICON = R.drawable.icon_tools_database_sql_execute;
    static ModuleModel model = ModuleModel.MODULE;
    /**
     * No input trigger constant is declared; init_PINs adds the trigger pin itself, with ID 100.
     */
    static final int output_triger_1_success_ID = 200, output_triger_2_error_ID = 201;
    Future<?> future;


    @InputPin(Label = "Database", ID = 1, Location = 1, CLASS = SQLiteDatabase.class, TAG = PortType.EXTERNAL_TYPE, TagName = "SQL_DB", PackingType = PackingType.SINGLE, POSITION = Position.LEFT)
    SQLiteDatabase input_database;

    @InputPin(Label = "Query", ID = 2, Location = 2, CLASS = String.class, TAG = PortType.STRING, PackingType = PackingType.SINGLE, POSITION = Position.LEFT)
    String input_raw_Query;
    @OutputPin(Label = "Error", ID = 2, Location = 3, CLASS = ErrorPack.class, TAG = PortType.ERROR, PackingType = PackingType.SINGLE, POSITION = Position.RIGHT)
    ErrorPack output_2_error;

    @OutputTrigger(Label = "On Success", ID = output_triger_1_success_ID, Location = 2, POSITION = Position.RIGHT)
    char trig_in1;
    @OutputTrigger(Label = "On Error", ID = output_triger_2_error_ID, Location = 4, POSITION = Position.RIGHT)
    char trig_in2;

    @OutputPin(Label = "DB", ID = 1, Location = 1, CLASS = SQLiteDatabase.class, TAG = PortType.EXTERNAL_TYPE, TagName = "SQL_DB", PackingType = PackingType.SINGLE, POSITION = Position.RIGHT)
    SQLiteDatabase database_local = null;

    /**
     * List order is bind order: item i fills the (i+1)th "?" in the query.
     */
    @SettingValue(key = "data")
    @UI_List(Title = "Data", Pos = 1)
    ArrayList<ColumnRawItem> items = new ArrayList<>();


    Boolean internal_create = true;

    /**
     * A unique sentinel object. getData returns it when a pin has no data, and the identity check
     * in onSetProcessInput turns that case into null.
     */
    Object default_val = new Object();


    public SQL_Execute(Context context, ClassItem item) {
        super(context, model, item);
        init_PINs();
    }


    /**
     * Clears the input pins, recreates the annotated ones, then adds one pin per item followed by
     * the trigger pin. IDs and positions for the items both start at 3. For example, two items get
     * pins 3 and 4 at positions 3 and 4, and the trigger gets ID 100 at position 5.
     */
    protected void init_PINs() {
        clearInputPins();
        AUTO_PIN_FROM_ANNOTATION();
        LinkedBlockingQueue<Connector> connectors = getConnectors();
        // one dynamic input pin per configured bind value
        int input_trig_id = 3, pos = 3;
        for (ColumnRawItem item : items) {
            final Connector pin = addDynamicPin(PinDirection.Input, PackingType.SINGLE, item.type, input_trig_id, Position.LEFT, pos, item.name);
            // Stores the connector's unique ID rather than input_trig_id, because
            // onSetProcessInput finds the pin with getInputPin using this value.
            item.setPinID(pin.getConnectorUniqueID());

            input_trig_id++;
            pos++;
        }
        addDynamicPin(PinDirection.Input, PackingType.SINGLE, PortType.TRIGGER, 100, Position.LEFT, pos, "TRIGGER_IN");
        setConnectors(connectors);
    }


    @Override
    public void onModuleCreated() {
        // Rebuilds the pins and redraws the block once the module has been created.
        super.onModuleCreated();
        RELOAD_GUI();
    }

    @Override
    protected void process(int triggerID) {
        Log.v("SQL_OPEN", "RUN_PROCESS");


        // a previous run is still in progress
        if (future != null)
            if (!future.isDone())
                return;

        // Bind values are copied from the pins here, before the background task starts.
        onSetProcessInput();

        future = DefaultExecutorSupplier.getInstance().forBackgroundTasks()
                .submit(new Runnable() {
                    public void run() {
                        onRun();
                        onSetProcessOutput();
                        triggerNext();
                    }
                });

    }


    public void onRun() {
        database_local = input_database;


        if (database_local != null) {
            if (database_local.isOpen()) {


                if (TextUtils.isEmpty(input_raw_Query)) {
                    Send_error("Query is empty!");

                } else {

                    try {
                        Object[] bindArgs = null;

                        // The array length equals the number of items, so an empty list gives an
                        // empty array. If the count does not match the query's placeholders, any
                        // exception thrown by execSQL goes to the error branch.
                        if (items != null) {
                            bindArgs = new Object[items.size()];
                            for (int i = 0; i < items.size(); i++) {
                                bindArgs[i] = items.get(i).getValue();
                            }
                        }

                        // input_database is the same object as database_local at this point.
                        input_database.execSQL(input_raw_Query, bindArgs);

                        output_2_error = null;
                        onSetProcessOutput();
                        triggerNext(output_triger_1_success_ID);

                    } catch (Exception e) {
                        e.printStackTrace();
                        Send_error(e.toString());
                    }
                }
                return;
            }

        }
        Send_error("Database unavailable!");
    }

    private void Send_error(String error) {
        Log.w(_TAG, "" + error);
        output_2_error = new ErrorPack(true, error, 1, System.currentTimeMillis());
        onSetProcessOutput();
        triggerNext(output_triger_2_error_ID);
    }


    @Override
    public void onSetProcessInput() {
        AUTO_INPUT_FROM_ANNOTATION();


        for (ColumnRawItem item : items) {
            // Pins are found by the connector ID stored in init_PINs. When no pin is found, the
            // item keeps the Value from the previous run.
            final Pin input_pin = getInputPin(item.getPinID());
            if (input_pin == null) {
                Log.e(" Database", "pin = null!");
                continue;
            }

            try {
                Object read_val = getData(input_pin, default_val, Object.class);
                item.setValue(read_val == default_val ? null : read_val);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onSetProcessOutput() {
        AUTO_OUTPUT_FROM_ANNOTATION();
    }


    @Override
    public void onSettingActionConfirm() {

        RELOAD_GUI();
    }

    /**
     * Any exception from rebuilding or redrawing is printed and not passed on to the caller.
     */
    void RELOAD_GUI() {
        try {
            init_PINs();
            refreshBlockViewInBackpanel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onInitializeSettingUI(View viewRoot, LinearLayout layoutPlace, boolean darkTheme) {
    }


    @Override
    public void onSettingActionHelp() {

    }

    @Override
    public void onSettingActionCancel() {

    }
}
