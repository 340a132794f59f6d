/*
 * Inserts one row into an SQLite table from a JSON object that arrives on an input pin, as a flow
 * module with success and error triggers. A trigger starts a background run unless one is still
 * going. onRun checks the database, the JSON object and the table name in that order, then add_new
 * looks up each configured column as a JSON key and converts it by the column type into
 * ContentValues before inserting. Every outcome sets the Error output and fires either the success
 * or the error trigger from inside onRun. After onRun returns, the runnable publishes outputs
 * again and calls triggerNext() with no ID.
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

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.nio.xcore.Module;
import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.SettingValue;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.pin.InputPin;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.annotation.pin.OutputPin;
import com.nio.xcore.annotation.pin.OutputTrigger;
import com.nio.xcore.annotation.ui.UI_List;
import com.nio.xcore.annotation.ui.UI_Mini_TextInput;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.ix.ixSetting;
import com.nio.xcore.thread.DefaultExecutorSupplier;
import com.nio.xcore.tools.ToolsCategory;
import com.nio.xcore.types.DataTypes.ErrorPack;

import java.util.ArrayList;
import java.util.concurrent.Future;

import velvador.modules.database.R;
import velvador.modules.database.sql.HelperSQL;
import velvador.modules.database.sql.classes.ColumnJsonItem;

import static com.nio.xcore.module.connector.enums.ModuleModel.MODULE;
import static com.nio.xcore.module.connector.enums.PackingType.SINGLE;
import static com.nio.xcore.module.connector.enums.Position.LEFT;
import static com.nio.xcore.module.connector.enums.Position.RIGHT;
import static com.nio.xcore.module.connector.tags.PortType.BOOLEAN;
import static com.nio.xcore.module.connector.tags.PortType.ERROR;
import static com.nio.xcore.module.connector.tags.PortType.EXTERNAL_TYPE;
import static com.nio.xcore.module.connector.tags.PortType.JSON;
import static com.nio.xcore.module.connector.tags.PortType.NUMBER;
import static com.nio.xcore.module.connector.tags.PortType.STRING;

@NioPackage(name = "Module.Database.SQL.Insert.Json", date = "2018", version = 1.0f)
@NioTools(IconResource = "ic_tools_icon_database_sql_insert",
        Category = ToolsCategory.Database, ToolsName = "SQL/Insert/Insert Json")

@Voice(Matched = "sql insert")
public class SQL_InsertJson extends Module implements ixSetting {

    final static ModuleModel model = MODULE;
    final static String NAME = "Repository Add";
    final static String _TAG = SQL_InsertJson.class.getSimpleName();
    final static int ICON = R.drawable.ic_tools_icon_database_sql_insert;

    /**
     * Trigger pin IDs: 100 matches the input trigger annotation, while onRun fires 200 on success
     * and Send_error fires 201 on failure.
     */
    static final int input_triger_1_ID = 100;
    static final int output_triger_1_success_ID = 200;
    static final int output_triger_2_error_ID = 201;

    /**
     * Last submitted background run; process checks it so that a trigger arriving mid-run is
     * ignored.
     */
    Future<?> future;

    /**
     * Used only when the Table pin holds null or an empty string.
     */
    @SettingValue(key = "name-default")
    @UI_Mini_TextInput(Title = "Default table name", Pos = 1, Hint = "")
    String DefaultTableName;

    /**
     * Columns copied from the JSON object: name is the JSON key and column name, type picks the
     * conversion; it starts with four default columns.
     */
    @SettingValue(key = "structure")
    @UI_List(Title = "Data structure", Pos = 1)
    ArrayList<ColumnJsonItem> items = new ArrayList<ColumnJsonItem>();

    {
        items.add(new ColumnJsonItem("id", NUMBER));
        items.add(new ColumnJsonItem("UID", NUMBER));
        items.add(new ColumnJsonItem("name", STRING));
        items.add(new ColumnJsonItem("value", STRING));
    }

    @InputPin(TAG = EXTERNAL_TYPE,  PackingType = SINGLE, Label = "Database",  POSITION = LEFT, ID = 1, Location = 1, CLASS = SQLiteDatabase.class ,TagName = "SQL_DB")
    SQLiteDatabase input_database;

    @InputPin(TAG = STRING,  PackingType = SINGLE, Label = "Table",  POSITION = LEFT, ID = 2, Location = 2, CLASS = String.class )
    String input_table_name;

    @InputPin(TAG = JSON,  PackingType = SINGLE, Label = "Item",  POSITION = LEFT, ID = 3, Location = 3, CLASS = Object.class)
    JsonObject input_JsonObject;

    @InputTrigger(POSITION = LEFT, ID = input_triger_1_ID, Label = "TRIGGER_IN", Location = 4)
    char trig_in;

    /**
     * Set from the input database at the start of every onRun, before any check, so the output
     * mirrors the input even when the run ends in an error.
     */
    @OutputPin(TAG = EXTERNAL_TYPE,  PackingType = SINGLE, Label = "Database",  POSITION = RIGHT,
            ID = 1, Location = 1, CLASS = SQLiteDatabase.class ,TagName = "SQL_DB")
    SQLiteDatabase database_local = null;

    /**
     * Null after a successful insert, or an ErrorPack describing the latest failure.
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
     * Only logs the corrupted database; no recovery is attempted here.
     */
    DatabaseErrorHandler errorHandler = new DatabaseErrorHandler() {
        @Override
        public void onCorruption(SQLiteDatabase dbObj) {
            Log.e("Database", "DatabaseErrorHandler SQL_OPEN" + dbObj);
        }
    };


    public SQL_InsertJson(final Context context, final ClassItem settings) {
        super(context, model, settings);
    }

    @Override
    protected void process(final int order) {
        Log.v("SQL_OPEN", "RUN_PROCESS");

        // Returns before reading any pins, so the inputs of a dropped trigger are never seen.
        if (future != null && !future.isDone()) return;

        // Pin values are copied into the fields only when this trigger starts a run.
        onSetProcessInput();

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

    /**
     * Each failed check sends an error and returns at once, so only the first problem is reported;
     * for example, a Table pin of "" with DefaultTableName "items" inserts into "items".
     */
    public void onRun() {

        database_local = input_database;

        if (input_database == null || ! input_database.isOpen()) {
            Send_error("Database unavailable!");
            return;
        }

        if (input_JsonObject == null) {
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

            add_new(table_name, input_JsonObject);

            // Cleared before publishing so that an error from an earlier run is not passed on
            // after a success.
            output_2_error = null;

            onSetProcessOutput();

            triggerNext(output_triger_1_success_ID);
        }  catch (Exception e) {

            // Any exception from add_new, including the SQLException from insertOrThrow, is routed
            // to the error trigger.
            e.printStackTrace();

            Send_error(e.toString());

            return;

        }

    }

    /**
     * Builds an ErrorPack flagged as an error with code 1 and the current time in milliseconds,
     * publishes it, then fires the error trigger.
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
    }

    @Override
    protected void onSetProcessOutput() {
        AUTO_OUTPUT_FROM_ANNOTATION();
    }



    /**
     * Columns whose key is absent from the JSON are skipped, and a column type other than STRING,
     * NUMBER or BOOLEAN adds nothing. For example, {"id":"7","name":{"a":1}} gives id = 7.0,
     * because getAsDouble parses the string, and name = the text {"a":1}, because getAsString
     * throws for an object and the fallback stores its JSON text.
     */
    void add_new(String table_name, JsonObject j_row ) {

        ContentValues cv = new ContentValues();

        for (ColumnJsonItem col_item : items) {

            JsonElement value = j_row.get(col_item.name);

            if (value == null) continue;

            if (col_item.type == STRING) {
                try {

                    cv.put(col_item.name, value.getAsString());

                } catch (Exception e) {

                    e.printStackTrace();

                    // A JSON null value also ends up here, so it is stored as the text "null"
                    // rather than SQL NULL.
                    cv.put(col_item.name, value.toString());
                }
            }

            if (col_item.type == NUMBER) {
                try {

                    // If the value cannot be read as a double, the exception is only printed and
                    // the column is left out of the row.
                    cv.put(col_item.name, value.getAsDouble());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            if (col_item.type == BOOLEAN) {
                try {

                    cv.put(col_item.name, value.getAsBoolean());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        }

        // Throws on failure; the exception propagates to onRun's catch and out through the error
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
     * Nothing is rebuilt here because columns are read from JSON keys, not from per-column pins.
     */
    @Override
    public void onSettingActionConfirm() {
        /** Request close setting layout.*/
    }



    @Override
    public void onSettingActionHelp() {
    }


}
