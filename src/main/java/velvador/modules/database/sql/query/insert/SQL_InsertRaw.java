/*
 * Inserts one row into an SQLite table whose column values come from one dynamic input pin per
 * configured column. init_PINs rebuilds the pin set from the annotated pins, the column list and a
 * trigger pin; the constructor, onModuleCreated and settings confirmation each call it, and each
 * column item records the ID of its pin. On a trigger, onSetProcessInput reads every column's pin
 * value into its item, and a background onRun checks the database, the column list and the table
 * name. add_new then converts each stored value by column type into ContentValues and inserts.
 * Outcomes set the Error output and fire the success or error trigger.
 */
package velvador.modules.database.sql.query.insert;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.nio.xcore.Module;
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

import static com.nio.xcore.module.connector.enums.ModuleModel.MODULE;
import static com.nio.xcore.module.connector.enums.PackingType.SINGLE;
import static com.nio.xcore.module.connector.enums.Position.LEFT;
import static com.nio.xcore.module.connector.enums.Position.RIGHT;
import static com.nio.xcore.module.connector.tags.PortType.BOOLEAN;
import static com.nio.xcore.module.connector.tags.PortType.BYTE_ARRAY;
import static com.nio.xcore.module.connector.tags.PortType.ERROR;
import static com.nio.xcore.module.connector.tags.PortType.EXTERNAL_TYPE;
import static com.nio.xcore.module.connector.tags.PortType.NUMBER;
import static com.nio.xcore.module.connector.tags.PortType.STRING;
import static com.nio.xcore.module.connector.tags.PortType.TRIGGER;

@NioPackage(name = "Module.Database.SQL.Insert", date = "2018", version = 1.0f)
@NioTools(IconResource = "ic_tools_icon_database_sql_insert",
        Category = ToolsCategory.Database, ToolsName = "SQL/Insert/Insert")

@Voice(Matched = "sql insert")
public class SQL_InsertRaw extends Module implements ixSetting {

    final static ModuleModel model = MODULE;

    final static String NAME = "Repository Add";
    final static String _TAG = SQL_InsertRaw.class.getSimpleName();
    final static int ICON = R.drawable.ic_tools_icon_database_sql_insert;

    /**
     * Output trigger IDs: onRun fires 200 after an insert and Send_error fires 201.
     */
    static final int output_triger_1_success_ID = 200;
    static final int output_triger_2_error_ID = 201;

    /**
     * Last submitted background run, checked by process to ignore triggers while a run is
     * unfinished.
     */
    Future<?> future;

    /**
     * Fallback table name, used only when the Table pin holds null or an empty string.
     */
    @SettingValue(key = "name-default")
    @UI_Mini_TextInput(Title = "Default table name", Pos = 1, Hint = "")
    String DefaultTableName;


    /**
     * Column list that drives both the dynamic input pins and the row contents; each item carries
     * its name, type, pin ID and the last value read.
     */
    @SettingValue(key = "structure")
    @UI_List(Title = "Data structure", Pos = 1)
    ArrayList<ColumnRawItem> items = new ArrayList<ColumnRawItem>();

    {
        items.add(new ColumnRawItem("id", NUMBER));
        items.add(new ColumnRawItem("UID", NUMBER));
        items.add(new ColumnRawItem("name", STRING));
        items.add(new ColumnRawItem("value", STRING));
        items.add(new ColumnRawItem("file", BYTE_ARRAY));
    }

    @InputPin(TAG = EXTERNAL_TYPE,  PackingType = SINGLE, Label = "Database",  POSITION = LEFT, ID = 1, Location = 1, CLASS = SQLiteDatabase.class ,TagName = "SQL_DB")
    SQLiteDatabase input_database;

    @InputPin(TAG = STRING,  PackingType = SINGLE, Label = "Table",  POSITION = LEFT, ID = 2, Location = 2, CLASS = String.class )
    String input_table_name;

    /**
     * Assigned from the input database at the start of every onRun, so the output passes the
     * connection on even when the run fails.
     */
    @OutputPin(TAG = EXTERNAL_TYPE,  PackingType = SINGLE, Label = "Database",  POSITION = RIGHT,
            ID = 1, Location = 1, CLASS = SQLiteDatabase.class ,TagName = "SQL_DB")
    SQLiteDatabase database_local = null;

    /**
     * Null after success, otherwise the ErrorPack built by Send_error.
     */
    @OutputPin(TAG = ERROR,  PackingType = SINGLE, Label = "Error",  POSITION = RIGHT,
            ID = 2, Location = 3, CLASS = ErrorPack.class )
    ErrorPack output_2_error;
    @OutputTrigger(POSITION = RIGHT, ID = output_triger_1_success_ID, Label = "On Success", Location = 2)
    char trig_in1;
    @OutputTrigger(POSITION = RIGHT, ID = output_triger_2_error_ID, Label = "On Error", Location = 4)
    char trig_in2;

    Boolean internal_create = true;


    /**
     * Only logs the corrupted database object.
     */
    DatabaseErrorHandler errorHandler = new DatabaseErrorHandler() {
        @Override
        public void onCorruption(SQLiteDatabase dbObj) {
            Log.e("Database", "DatabaseErrorHandler SQL_OPEN" + dbObj);
        }
    };


    public SQL_InsertRaw(final Context context, final ClassItem settings) {
        super(context, model, settings);

        // Pins are built here so that the column pins exist before any trigger can arrive.
        init_PINs();

    }

    /**
     * Inputs are cleared and reloaded each time, so calling this again after the column list
     * changes leaves no stale column pins. Numbering starts at 3 because the annotated Database
     * and Table pins use IDs and locations 1 and 2; with the five default columns, the pins get
     * IDs 3 to 7 at locations 3 to 7, and the trigger pin (ID 100) goes at location 8.
     */
    protected void init_PINs() {

        clearInputPins();

        AUTO_PIN_FROM_ANNOTATION(); // load default pins

        LinkedBlockingQueue<Connector> pins = getConnectors();

        int pin_i = 3;
        int col_i = 3;

        for (ColumnRawItem item : items ) {

            Connector pin = (addDynamicPin(PinDirection.Input, PackingType.SINGLE, item.type, pin_i, LEFT, col_i, item.name) );
            // The stored connector ID is how onSetProcessInput finds this column's pin later.
            item.setPinID(pin.getConnectorUniqueID());

            pin_i++;
            col_i++;
        }


        //CREATE SEND PIN
        addDynamicPin(PinDirection.Input, SINGLE, TRIGGER, 100, LEFT, col_i, "TRIGGER_IN");

        setConnectors(pins);

    }

    /**
     * Once the module exists, the pins are rebuilt and the block view is refreshed.
     */
    @Override
    public void onModuleCreated() {
        super.onModuleCreated();
        RELOAD_GUI();
    }

    @Override
    protected void process(final int order) {
        // A trigger arriving during a run is dropped, not queued, and its inputs are not read.
        if (future != null && !future.isDone()) return;

        // Runs on the calling thread before submission, so the column values are in the items by
        // the time the background run starts.
        onSetProcessInput();

        Log.v("SQL_OPEN", "RUN_PROCESS");

        future = DefaultExecutorSupplier.getInstance().forBackgroundTasks()
                .submit(new Runnable() {

                    @Override
                    public void run() {
                        onRun();
                        onSetProcessOutput();
                        triggerNext();
                    }

                });
    }

    public void onRun() {

        database_local = input_database;

        if (input_database == null || ! input_database.isOpen()) {
            Send_error("Database unavailable!");
            return;
        }

        // Fails when no columns are configured, even though the message mentions a null input.
        if (items == null || items.size() == 0) {
            Send_error("Input value is null");
            return;
        }

        if (TextUtils.isEmpty(input_table_name) && TextUtils.isEmpty(DefaultTableName)) {
            Send_error("Table name is null!");
            return;
        }

        // Fall back to the configured table name when no table name is given on the pin
        String table_name = TextUtils.isEmpty(input_table_name) ? DefaultTableName : input_table_name;

        try {

            // A table that does not exist is reported with the same message as a missing name.
            if (!HelperSQL.isTableExists(input_database, table_name)) {
                Send_error("Table name is null!");
                return;
            }

            add_new(table_name);

            // Cleared so that an earlier failure is not published alongside this success.
            output_2_error = null;

            onSetProcessOutput();

            triggerNext(output_triger_1_success_ID);
        }  catch (Exception e) {

            // Exceptions from add_new, including the SQLException from insertOrThrow, become an
            // error output and the error trigger.
            e.printStackTrace();

            Send_error(e.toString());

            return;

        }

    }

    /**
     * Logs the message, publishes an ErrorPack with code 1 and the current time, then fires the
     * error trigger.
     */
    private void Send_error(String error) {

        Log.w(_TAG, "" + error);

        output_2_error = new ErrorPack(true, error, 1, System.currentTimeMillis());

        onSetProcessOutput();

        triggerNext(output_triger_2_error_ID);

    }

    @Override
    public void onSetProcessInput() {

        AUTO_INPUT_FROM_ANNOTATION();

        // Read each column value from its dynamic pin
        for (ColumnRawItem item : items) {

            // If no pin matches the stored ID, the item is skipped and keeps whatever value it
            // held from an earlier run.
            Pin pin = getInputPin(item.getPinID());

            if (pin == null) {
                Log.e(" Database", "pin = null!");
                continue;
            }

            try {

                // When getData returns the sentinel itself, which happens only when it passes back
                // the default given here, the column is set to null so that add_new leaves it out
                // of the row.
                Object read_val = getData(pin, default_val, Object.class);
                item.setValue(read_val == default_val ? null : read_val);


            } catch (Exception e) {

                e.printStackTrace();

            }

        }


    }

    /**
     * Sentinel compared by identity only, so any real pin value, even null, is told apart from "no
     * value".
     */
    Object default_val = new Object();

    @Override
    protected void onSetProcessOutput() {
        AUTO_OUTPUT_FROM_ANNOTATION();
    }


    /**
     * Each branch ends with continue, so a value is handled by at most one type. For example,
     * Integer 5 in a NUMBER column becomes 5.0, the String "5" in a NUMBER column fails the cast
     * and the column is skipped, and Boolean true in a STRING column becomes "true". A BYTE_ARRAY
     * column holding anything but a byte[] adds nothing.
     */
    void add_new(String table_name ) throws Exception {

        ContentValues cv = new ContentValues();


        for (ColumnRawItem col_item : items) {

            Object value = col_item.getValue();

            if (value == null) continue;

            if (col_item.type == STRING) {
                try {

                    cv.put(col_item.name, String.valueOf(value));

                } catch (Exception e) {

                    e.printStackTrace();

                    // Stores an empty string if the conversion throws, so the column is still
                    // present.
                    cv.put(col_item.name, "");
                }

                continue;
            }

            if (col_item.type == NUMBER) {
                try {

                    cv.put(col_item.name, ((Number) value).doubleValue());

                } catch (Exception e) {
                    e.printStackTrace();
                }

                continue;
            }


            if (col_item.type == BOOLEAN) {
                try {

                    cv.put(col_item.name, ((Boolean) value).booleanValue());

                } catch (Exception e) {
                    e.printStackTrace();
                }

                continue;
            }

            if (col_item.type == BYTE_ARRAY && value instanceof byte[]) {
                try {

                    cv.put(col_item.name, (byte[]) value);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                continue;
            }

        }

        // Throws on failure; the exception propagates to onRun, which reports it through the error
        // trigger.
        database_local.insertOrThrow(table_name, null, cv);

    }




    //------------------- SETTING ----------------------------

    @Override
    public void onInitializeSettingUI(View v, LinearLayout ll, boolean new_instance) {
        /** Initialize setting view  */
        /** on Main setting layout create new view or change block view state.*/
    }

    @Override
    public void onSettingActionCancel() {
        /** Request close setting layout.*/
    }

    /**
     * Confirming settings rebuilds the pins so that edits to the column list appear on the block.
     */
    @Override
    public void onSettingActionConfirm() {
        /** Request close setting layout.*/

        RELOAD_GUI();
    }



    @Override
    public void onSettingActionHelp() {
    }

    /**
     * Rebuilds the pins, then redraws the block; any exception from either step is printed and the
     * module keeps its current pins and view.
     */
    void RELOAD_GUI() {

        try {
            init_PINs();
            refreshBlockViewInBackpanel();
        } catch ( Exception e ) {
            e.printStackTrace();
        }

    }


}
