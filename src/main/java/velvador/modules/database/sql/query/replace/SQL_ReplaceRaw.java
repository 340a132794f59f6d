/*
 * Inserts or replaces one row in an SQLite table, using a list of columns that each get their own
 * input pin. init_PINs rebuilds the annotated pins plus one dynamic pin per entry in items, and
 * settings confirm reruns it. Each process call is dropped while the previous background job is
 * still running. Otherwise it copies pin values into the column items and runs onRun on a
 * background executor. onRun checks the database, the columns and the table name, writes the row
 * with add_new, and fires either the success trigger or, through Send_error, the error trigger
 * with an ErrorPack.
 */
package velvador.modules.database.sql.query.replace;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseErrorHandler;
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
import com.nio.xcore.annotation.ui.UI_Mini_TextInput;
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
import velvador.modules.database.sql.HelperSQL;
import velvador.modules.database.sql.classes.ColumnRawItem;

@Voice(Matched = "sql insert")
@NioPackage(name = SQL_ReplaceRaw.NAME, version = 1.0f, date = "2018")
@NioTools(Category = ToolsCategory.Database, ToolsName = "SQL/Replace/Replace", IconResource = "ic_tools_icon_database_sql_replace")
public class SQL_ReplaceRaw extends com.nio.xcore.Module implements ixSetting {
    static final String _TAG = SQL_ReplaceRaw.class.getSimpleName();
    static final String NAME = "Repository Add";
    /**
     * Passed to triggerNext to pick the output trigger: 200 after a row is written, 201 on any
     * failure in onRun.
     */
    static final int output_triger_1_success_ID = 200;
    static final int output_triger_2_error_ID = 201;
    static final int ICON = R.drawable.ic_tools_icon_database_sql_replace;

    static ModuleModel model = ModuleModel.MODULE;

    /**
     * When super returns, the items field initializer has already run, so these five default
     * columns go into an empty list before init_PINs gives each one a pin.
     */
    public SQL_ReplaceRaw(Context context, ClassItem classItemToAdd) {
        super(context, model, classItemToAdd);
        items.add(new ColumnRawItem("id", PortType.NUMBER));
        items.add(new ColumnRawItem("UID", PortType.NUMBER));
        items.add(new ColumnRawItem("name", PortType.STRING));
        items.add(new ColumnRawItem("value", PortType.STRING));
        items.add(new ColumnRawItem("file", PortType.BYTE_ARRAY));
        init_PINs();
    }

    /**
     * Dynamic pins start at ID 3 and location 3 because the annotated Database and Table inputs
     * use IDs and locations 1 and 2. With the five default columns, the columns take IDs 3 to 7 at
     * locations 3 to 7, and the trigger input goes to location 8.
     */
    protected void init_PINs() {
        clearInputPins();
        AUTO_PIN_FROM_ANNOTATION();
        int pin_id = 3, location = 3;

        LinkedBlockingQueue<Connector> c = getConnectors();
        // one dynamic input pin per configured column
        for (ColumnRawItem en :
                items) {
            Connector p = addDynamicPin(PinDirection.Input, PackingType.SINGLE, en.type, pin_id++, Position.LEFT, location++, en.name);
            // The connector's unique ID is saved on the column so onSetProcessInput can find this
            // pin again with getInputPin.
            en.setPinID(p.getConnectorUniqueID());
        }

        // The trigger input has the fixed ID 100 and always sits just below the last column pin.
        addDynamicPin(PinDirection.Input, PackingType.SINGLE, PortType.TRIGGER, 100, Position.LEFT, location++, "TRIGGER_IN");
        setConnectors(c);
    }

    /**
     * Filled from input_database at the start of onRun, so downstream blocks get the same handle
     * even when a later check fails.
     */
    @OutputPin(Label = "Database", ID = 1, Location = 1, PackingType = PackingType.SINGLE, CLASS = SQLiteDatabase.class, POSITION = Position.RIGHT, TAG = PortType.EXTERNAL_TYPE, TagName = "SQL_DB")
    SQLiteDatabase database_local = null;

    @InputPin(Label = "Database", ID = 1, Location = 1, PackingType = PackingType.SINGLE, CLASS = SQLiteDatabase.class, POSITION = Position.LEFT, TAG = PortType.EXTERNAL_TYPE, TagName = "SQL_DB")
    SQLiteDatabase input_database;

    @InputPin(Label = "Table", ID = 2, Location = 2, PackingType = PackingType.SINGLE, CLASS = String.class, POSITION = Position.LEFT, TAG = PortType.STRING)
    String input_table_name;
    @OutputPin(Label = "Error", ID = 2, Location = 3, PackingType = PackingType.SINGLE, CLASS = ErrorPack.class, POSITION = Position.RIGHT, TAG = PortType.ERROR)
    ErrorPack output_2_error;

    @OutputTrigger(Label = "On Success", ID = output_triger_1_success_ID, Location = 2, POSITION = Position.RIGHT)
    char trig_in1;
    @OutputTrigger(Label = "On Error", ID = output_triger_2_error_ID, Location = 4, POSITION = Position.RIGHT)
    char trig_in2;


    @UI_List(Title = "Data structure", Pos = 1)
    @SettingValue(key = "structure")
    ArrayList<ColumnRawItem> items = new ArrayList<>();


    @UI_Mini_TextInput(Pos = 1, Title = "Default table name", Hint = "")
    @SettingValue(key = "name-default")
    String DefaultTableName;


    /**
     * Holds the last submitted background job and serves as the busy flag that process checks.
     */
    Future<?> future;

    @Override
    protected void process(int firstInputPinIndexWithData) {
        Log.v("SQL_OPEN", "RUN_PROCESS");
        // A call that arrives while the job is still running is discarded, not queued.
        if (future != null && future.isDone() == false) {
            return;
        }
        // Inputs are read after the busy check, so a dropped call leaves the column values alone.
        onSetProcessInput();
        future = DefaultExecutorSupplier.getInstance().forBackgroundTasks()
                .submit(new Runnable() {
                    @Override
                    public void run() {
                        onRun();
                        // onRun has already fired its success or error trigger; these two calls
                        // then publish the outputs again and fire the plain triggerNext.
                        onSetProcessOutput();
                        triggerNext();
                    }
                });

    }

    public void onRun() {

        database_local = input_database;

        if (database_local == null || database_local.isOpen() == false) {
            Send_error("Database unavailable!");
            return;
        }

        // Only an empty column list is rejected here. A list whose values are all null still
        // reaches replace, with an empty ContentValues.
        if (items == null || items.size() == 0) {
            Send_error("Input value is null");
            return;
        }

        if (TextUtils.isEmpty(input_table_name) && TextUtils.isEmpty(DefaultTableName)) {
            Send_error("Table name is null!");
            return;
        }


        // A non-empty input wins. For example, an empty input with default "users" gives "users",
        // and input "logs" with default "users" gives "logs".
        String tablename = TextUtils.isEmpty(input_table_name) ? DefaultTableName : input_table_name;

        try {
            if (HelperSQL.isTableExists(input_database, tablename) == false) {
                Send_error("Table name is null!");
                return;
            }

            add_new(tablename);
            // The error output is cleared before the outputs are published, so an ErrorPack from
            // an earlier failed run does not go out with a success.
            output_2_error = null;
            onSetProcessOutput();
            triggerNext(output_triger_1_success_ID);
        } catch (Exception e) {
            e.printStackTrace();
            Send_error(e.toString());
        }
    }


    /**
     * Every failure path uses this method: it logs the message, stores a new ErrorPack stamped
     * with the current time, publishes the outputs and fires the 201 trigger.
     */
    private void Send_error(String s) {
        Log.w(_TAG, "" + s);
        output_2_error = new ErrorPack(true, s, 1, System.currentTimeMillis());
        onSetProcessOutput();
        triggerNext(output_triger_2_error_ID);
    }


    /**
     * Only logs the corruption callback; it does not attempt any recovery.
     */
    DatabaseErrorHandler errorHandler = new DatabaseErrorHandler() {
        @Override
        public void onCorruption(SQLiteDatabase dbObj) {
            Log.e("Database", "DatabaseErrorHandler " + ("SQL_OPEN") + dbObj);
        }
    };

    Boolean internal_create = true;


    /**
     * An identity sentinel: when getData hands back this exact object, the column value is set to
     * null so add_new leaves that column out.
     */
    Object default_val = new Object();


    @Override
    public void onSetProcessInput() {
        AUTO_INPUT_FROM_ANNOTATION();
        for (ColumnRawItem en :
                items) {
            // A column whose pin is not found, or whose read throws, keeps the value from the
            // previous run.
            Pin p = getInputPin(en.getPinID());
            if (p == null) {
                Log.e(" Database", "pin = null!");
                continue;
            }
            try {
                Object v = getData(p, default_val, Object.class);
                en.setValue(v == default_val ? null : v);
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
    public void onSettingActionCancel() {

    }

    @Override
    public void onSettingActionConfirm() {
        RELOAD_GUI();
    }

    @Override
    public void onSettingActionHelp() {

    }

    @Override
    public void onInitializeSettingUI(View settingUIView, LinearLayout settingUI_container, boolean loadLastSettingIfFound) {

    }


    /**
     * Builds ContentValues only from columns whose value is non-null and whose Java type fits the
     * declared port type. STRING accepts any object through toString. NUMBER is stored as a
     * double, so an input of 5 is written as 5.0. A mismatch, such as a String on a NUMBER column,
     * drops that column without an error.
     */
    void add_new(String name) {

        ContentValues cv = new ContentValues();
        for (ColumnRawItem en :
                items) {
            Object dat = en.getValue();
            if (dat == null) continue;
            if (en.type == PortType.STRING) {
                try {
                    cv.put(en.name, dat.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (en.type == PortType.NUMBER && dat instanceof Number) {
                try {
                    cv.put(en.name, ((Number) dat).doubleValue());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (en.type == PortType.BOOLEAN && dat instanceof Boolean) {
                try {
                    cv.put(en.name, (Boolean) dat);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (en.type == PortType.BYTE_ARRAY && dat instanceof byte[]) {
                try {
                    cv.put(en.name, (byte[]) dat);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        // replace returns -1 when the write fails; the exception thrown here is caught in onRun
        // and reported through Send_error.
        if (this.database_local.replace(name, null, cv) == -1) {
            throw new RuntimeException("Row write failed");
        }
    }


    /**
     * Rebuilds the pins from the current column list and redraws the block; any exception is only
     * printed.
     */
    void RELOAD_GUI() {
        try {
            init_PINs();
            refreshBlockViewInBackpanel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
