/*
 * Creates a SQLite table when triggered, unless a table of that name already exists. process reads
 * the pin inputs on the calling thread, then runs onRun on a background executor. onRun chooses
 * the table name (input pin first, then the default-name setting), checks sqlite_master, builds
 * the CREATE TABLE statement with sqlbuilder from the configured column list and executes it. It
 * then sets the error output and fires either the success or the error trigger. The input database
 * is also passed on through the DB output pin.
 */
package velvador.modules.database.sql.query;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.healthmarketscience.sqlbuilder.dbspec.basic.DbColumn;
import com.healthmarketscience.sqlbuilder.dbspec.basic.DbSpec;
import com.healthmarketscience.sqlbuilder.dbspec.basic.DbTable;
import com.healthmarketscience.sqlbuilder.CreateTableQuery;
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
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.connector.tags.PortTypeInterface;
import com.nio.xcore.module.ix.ixSetting;
import com.nio.xcore.thread.DefaultExecutorSupplier;
import com.nio.xcore.tools.ToolsCategory;
import com.nio.xcore.types.DataTypes.ErrorPack;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Future;

import velvador.modules.database.R;
import velvador.modules.database.sql.classes.ColumnCreateItem;

@NioPackage(version = 1.0F, name = "Module.Database.SQL.Table.Create", date = "2018")
@NioTools(Category = ToolsCategory.Database, IconResource = "ic_icon_tools_database_sql_table", ToolsName = "SQL/Create table")
@Voice(Matched = "create sql table")
public class SQL_CeateTable extends com.nio.xcore.Module implements ixSetting {
    static final String NAME = "Repository Add";
    final static String _TAG = SQL_CeateTable.class.getSimpleName();
    final static int ICON = R.drawable.ic_icon_tools_database_sql_table;
    static ModuleModel model = ModuleModel.MODULE;
    /**
     * These IDs must match the ID values in the trigger annotations below; triggerNext(id) uses
     * them to pick the success or error branch.
     */
    static final int input_triger_1_ID = 100, output_triger_1_success_ID = 200, output_triger_2_error_ID = 201;
    /**
     * Holds the last submitted background run; process checks it to drop triggers while a run is
     * still busy.
     */
    Future<?> future;

    @InputPin(Label = "Table", ID = 1, Location = 1, CLASS = SQLiteDatabase.class, TAG = PortType.EXTERNAL_TYPE, TagName = "SQL_DB", PackingType = PackingType.SINGLE, POSITION = Position.LEFT)
    SQLiteDatabase input_database;
    @InputPin(Label = "Table", ID = 2, Location = 2, CLASS = String.class, TAG = PortType.STRING, PackingType = PackingType.SINGLE, POSITION = Position.LEFT)
    String input_table_name;
    @OutputPin(Label = "Error", ID = 2, Location = 3, CLASS = ErrorPack.class, TAG = PortType.ERROR, PackingType = PackingType.SINGLE, POSITION = Position.RIGHT)
    ErrorPack output_2_error;

    @InputTrigger(Label = "TRIGGER_IN", ID = input_triger_1_ID, Location = 3, POSITION = Position.LEFT)
    char trig_in;
    @OutputTrigger(Label = "On Success", ID = output_triger_1_success_ID, Location = 2, POSITION = Position.RIGHT)
    char trig_in1;
    @OutputTrigger(Label = "On Error", ID = output_triger_2_error_ID, Location = 4, POSITION = Position.RIGHT)
    char trig_in2;

    /**
     * Set from input_database at the start of every run, so the DB output pin passes the same
     * database on to later modules.
     */
    @OutputPin(Label = "DB", ID = 1, Location = 1, CLASS = SQLiteDatabase.class, TAG = PortType.EXTERNAL_TYPE, TagName = "SQL_DB", PackingType = PackingType.SINGLE, POSITION = Position.RIGHT)
    SQLiteDatabase database_local = null;

    @SettingValue(key = "structure")
    @UI_List(Title = "Data structure", Pos = 1)
    ArrayList<ColumnCreateItem> items = new ArrayList<>();

    @SettingValue(key = "name-default")
    @UI_Mini_TextInput(Title = "Default table name", Pos = 1, Hint = "")
    String DefaultTableName;

    /**
     * One DbSpec is shared by every run, so each init_db call adds its table to the same spec.
     */
    Boolean internal_create = true;
    DbSpec spec;


    public SQL_CeateTable(Context context, ClassItem item) {
        super(context, model, item);
        // Seeds three default columns. With the auto "id" column added in init_db, these give the
        // table id, UID, name and value.
        items.add(new ColumnCreateItem("UID", PortType.NUMBER, true));
        items.add(new ColumnCreateItem("name", PortType.STRING, false));
        items.add(new ColumnCreateItem("value", PortType.STRING, false));
        internal_create = true;
        spec = new DbSpec();
    }


    @Override
    protected void process(int triggerID) {
        Log.v("SQL_OPEN", "RUN_PROCESS");


        // a previous run is still in progress
        if (future != null)
            if (!future.isDone())
                return;

        // Pin values are read before the task is submitted, so the background run works with the
        // inputs present when the trigger fired.
        onSetProcessInput();

        future = DefaultExecutorSupplier.getInstance().forBackgroundTasks()
                .submit(new Runnable() {
                    public void run() {
                        onRun();
                        onSetProcessOutput();
                        // By this point onRun has already fired the success or error trigger.
                        // Outputs are published again and the plain triggerNext() is then called
                        // as well.
                        triggerNext();
                    }
                });

    }

    /**
     * Three outcomes. A null or closed database gives "Database unavailable!". An empty input name
     * together with an empty default name gives "Table name is null!". Otherwise the table is
     * created if it is missing, and success fires.
     */
    public void onRun() {
        database_local = input_database;

        if (database_local != null) {
            if (database_local.isOpen()) {

                if (TextUtils.isEmpty(input_table_name) && TextUtils.isEmpty(DefaultTableName)) {
                    Send_error("Table name is null!");

                } else {

                    try {
                        String tName = "";
                        // The input pin takes priority. Example: input "" and default "users" give
                        // tName "users"; input "logs" and default "users" give "logs".
                        if (!TextUtils.isEmpty(input_table_name))
                            tName = input_table_name;
                        else
                            tName = DefaultTableName;

                        // An existing table is left untouched and success still fires, so its
                        // columns are never compared with the configured items.
                        if (!isTableExists(tName)) {
                            init_db(tName);
                        }
                        output_2_error = null;
                        onSetProcessOutput();
                        triggerNext(output_triger_1_success_ID);

                    } catch (Exception e) {
                        e.printStackTrace();
                        Send_error(e.toString());
                    }
                }
                // Returning here stops the code falling through to the "Database unavailable!"
                // error below.
                return;
            }

        }
        Send_error("Database unavailable!");
    }

    /**
     * Builds an ErrorPack from the flag true, the message, code 1 and the current time. The output
     * is published before the error trigger fires, so modules on that branch can read it.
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
     * Always adds an integer "id" primary key with AUTOINCREMENT as the first column, then one
     * column per item. Any item named "id" is skipped because that name is reserved. With the
     * default items the statement holds id, UID NUMBER UNIQUE, name TEXT and value TEXT.
     */
    void init_db(String tableName) {
        DbTable table = spec.addDefaultSchema().addTable(tableName);
        Log.v("query_create", "tableName= " + tableName);
        Set<String> reservedColumns = new HashSet<>();

        DbColumn column;
        // The constraint text goes in as part of the raw type name string, so sqlbuilder writes it
        // into the column definition unchanged.
        final DbColumn id = table.addColumn("id", "INTEGER primary key " + " AUTOINCREMENT", null);

        reservedColumns.add(id.getName());
        for (ColumnCreateItem colum : items) {
            // Only "id" is in the reserved set; two items that share any other name are both
            // added.
            if (reservedColumns.contains(colum.name)) continue;
            column =
                    table.addColumn(colum.name, getTypeNameFromTag(colum.type), null);

            if (colum.isUnique) column.unique();
        }

        // Passing true makes the query include every column of the table. validate() checks the
        // query structure before it is turned into SQL text.
        String cr_q = new CreateTableQuery(table, true).validate().toString();
        Log.v("query_create", cr_q);
        database_local.execSQL(cr_q);

    }


    /**
     * Compares by identity with the PortType constants. Any other tag, BYTE_ARRAY included,
     * becomes TEXT.
     */
    private String getTypeNameFromTag(PortTypeInterface portType) {
        if (portType == PortType.STRING)
            return "TEXT";
        if (portType == PortType.NUMBER)
            return "NUMBER";
        if (portType == PortType.BOOLEAN)
            return "BOOLEAN";

        return "TEXT";
    }

    /**
     * Returns false for a null name or an unavailable database. Otherwise it counts the
     * sqlite_master rows of type "table" with the given name, passing the name as a bound
     * parameter rather than joining it into the SQL.
     */
    boolean isTableExists(String table) {
        if (table == null || database_local == null || !database_local.isOpen())
            return false;

        Cursor cursor = database_local.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?", new String[]{"table", table});
        if (!cursor.moveToFirst()) {
            return false;
        }
        int count = cursor.getInt(0);
        cursor.close();
        return count > 0;
    }


    @Override
    public void onInitializeSettingUI(View viewRoot, LinearLayout layoutPlace, boolean darkTheme) {
    }

    @Override
    public void onSettingActionConfirm() {

    }

    @Override
    public void onSettingActionHelp() {

    }

    @Override
    public void onSettingActionCancel() {

    }
}
