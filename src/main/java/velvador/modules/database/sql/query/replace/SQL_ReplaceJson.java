/*
 * Writes one JSON object as a row of a SQLite table with an insert-or-replace, using a configured
 * list of columns to decide which JSON members go in and as what type. process reads the annotated
 * inputs on the caller's thread and runs onRun on a background executor, ignoring triggers while a
 * run is unfinished. onRun checks the database, the object and the table name, falling back to
 * DefaultTableName. It then calls add_new and fires On Success, or fires On Error through
 * Send_error with a message or the exception text. add_new writes through database_local, which
 * onRun copies from the Database input before any check.
 */
package velvador.modules.database.sql.query.replace;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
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
import com.nio.xcore.module.ix.ixSetting;
import com.nio.xcore.thread.DefaultExecutorSupplier;
import com.nio.xcore.tools.ToolsCategory;
import com.nio.xcore.types.DataTypes.ErrorPack;

import java.util.ArrayList;
import java.util.concurrent.Future;

import velvador.modules.database.R;
import velvador.modules.database.sql.HelperSQL;
import velvador.modules.database.sql.classes.ColumnJsonItem;

// ============================================== module config start =================================
@NioPackage(name = "Module.Database.SQL.Replace.Json", date = "2018", version = 1.0f)
@NioTools(Category = ToolsCategory.Database, ToolsName = "SQL/Replace/Replace Json", IconResource = "ic_tools_icon_database_sql_replace")
@Voice(Matched = "sql insert")
public class SQL_ReplaceJson extends com.nio.xcore.Module implements ixSetting {

  static final String NAME = "Repository Add";
  static final String _TAG = SQL_ReplaceJson.class.getSimpleName();
// ============================================== module config End ===================================

  final static int input_triger_1_ID = 100;
  @InputTrigger(ID = input_triger_1_ID, Label = "TRIGGER_IN", Location = 4, POSITION = Position.LEFT)
  char trig_in;


  // ===================  inputs =====================
  @InputPin(ID = 1, Label = "Database", Location = 1,
      CLASS = SQLiteDatabase.class,
      POSITION = Position.LEFT,
      PackingType = PackingType.SINGLE,
      TAG = PortType.EXTERNAL_TYPE, TagName = "SQL_DB")
  SQLiteDatabase input_database;

  /**
   * May be left empty, in which case onRun uses DefaultTableName.
   */
  @InputPin(ID = 2, Label = "Table", Location = 2,
      CLASS = String.class,
      POSITION = Position.LEFT,
      PackingType = PackingType.SINGLE,
      TAG = PortType.STRING)
  String input_table_name = null;

  /**
   * Only members named in items are written; any other members are ignored.
   */
  @InputPin(ID = 3, Label = "Item", Location = 3,
      CLASS = Object.class,
      POSITION = Position.LEFT,
      PackingType = PackingType.SINGLE,
      TAG = PortType.JSON)
  JsonObject input_JsonObject;


  // ==================== output Trig ====
  final static int output_triger_1_success_ID = 200;
  @OutputTrigger(ID = output_triger_1_success_ID, Label = "On Success", Location = 2, POSITION = Position.RIGHT)
  char trig_in1;

  final static int output_triger_2_error_ID = 201;
  @OutputTrigger(ID = output_triger_2_error_ID, Label = "On Error", Location = 4, POSITION = Position.RIGHT)
  char trig_in2;

  @OutputPin(ID = 1, Label = "Database", Location = 1,
      CLASS = SQLiteDatabase.class,
      POSITION = Position.RIGHT,
      PackingType = PackingType.SINGLE,
      TAG = PortType.EXTERNAL_TYPE,
      TagName = "SQL_DB")
  SQLiteDatabase database_local = null;

  @OutputPin(ID = 2, Label = "Error", Location = 3,
      CLASS = ErrorPack.class,
      POSITION = Position.RIGHT,
      PackingType = PackingType.SINGLE,
      TAG = PortType.ERROR)
  ErrorPack output_2_error;

  @SettingValue(key = "name-default")
  @UI_Mini_TextInput(Title = "Default table name", Hint = "", Pos = 1)
  String DefaultTableName;

  /**
   * Each entry names a JSON member, also used as the column name, and the type that decides how
   * its value is converted.
   */
  @SettingValue(key = "structure")
  @UI_List(Title = "Data structure", Pos = 1)
  ArrayList<ColumnJsonItem> items = new ArrayList<>();

  Boolean internal_create;

  final static int ICON = R.drawable.ic_tools_icon_database_sql_replace;

  static ModuleModel model = ModuleModel.MODULE;

  /**
   * The default structure covers id, UID, name and value; this constructor adds no dynamic pins
   * for these columns.
   */
  public SQL_ReplaceJson(Context context, ClassItem caller) {
    super(context, model, caller);

    this.items.add(new ColumnJsonItem("id", PortType.NUMBER));
    this.items.add(new ColumnJsonItem("UID", PortType.NUMBER));
    this.items.add(new ColumnJsonItem("name", PortType.STRING));
    this.items.add(new ColumnJsonItem("value", PortType.STRING));

    internal_create = true;
  }

  Future<?> future;

  @Override
  protected void process(int triggerInId) {
    Log.v("SQL_OPEN", "RUN_PROCESS");

    // A trigger that arrives while the previous run is still executing is dropped.
    if (future != null && !future.isDone()) {
      return;
    }

    // Inputs are read before the background task starts, so values that arrive later do not affect
    // this run.
    onSetProcessInput();

    // onRun fires its own Success or Error trigger, and after it returns the outputs are published
    // again and the parameterless triggerNext is called.
    future = DefaultExecutorSupplier.getInstance().forBackgroundTasks().submit(new Runnable() {
      @Override
      public void run() {
        onRun();
        onSetProcessOutput();

        triggerNext();
      }
    });
  }

  public void onRun() {
    // Assigned before any check because add_new writes through database_local rather than
    // input_database.
    database_local = input_database;

    if (!(input_database != null && input_database.isOpen())) {
      Send_error("Database unavailable!");
      return;
    }

    if (input_JsonObject == null) {
      Send_error("Input value is null");
      return;
    }

    // Fails only when both names are empty. For example, an empty input with a default of "items"
    // writes to items, while a connected name always wins.
    if (TextUtils.isEmpty(input_table_name) && TextUtils.isEmpty(DefaultTableName)) {
      Send_error("Table name is null!");
      return;
    }

    // fall back to the configured table name when none is connected
    String tableName = TextUtils.isEmpty(input_table_name) ? DefaultTableName : input_table_name;

    try {

      // If HelperSQL.isTableExists does not report the table, the same message as a missing name
      // is sent and nothing is written.
      if (!HelperSQL.isTableExists(input_database, tableName)) {
        Send_error("Table name is null!");
        return;
      }

      add_new(tableName, input_JsonObject);

      // The error output is cleared only after the write has succeeded.
      output_2_error = null;
      onSetProcessOutput();
      triggerNext(output_triger_1_success_ID);

    } catch (Exception e) {
      // replaceOrThrow reports a failed write by throwing, which lands here and goes out as On
      // Error with the exception text.
      e.printStackTrace();
      Send_error(e.toString());
    }


  }


  /**
   * Publishes a fresh ErrorPack with the outputs and fires On Error; each caller stops right
   * after.
   */
  private void Send_error(String message) {
    Log.w(_TAG, "" + message);
    output_2_error = new ErrorPack(true, message, 1, System.currentTimeMillis());
    onSetProcessOutput();
    triggerNext(output_triger_2_error_ID);
  }


  @Override
  public void onSetProcessInput() {
    // Only the annotated pins are read; the items list is used by add_new and is not bound to
    // pins.
    AUTO_INPUT_FROM_ANNOTATION();
  }


  @Override
  protected void onSetProcessOutput() {
    AUTO_OUTPUT_FROM_ANNOTATION();
  }


  /**
   * Builds the row in list order. A member absent from the JSON leaves its column out of the row,
   * so a replace gives that column its default rather than keeping the old row's value. A STRING
   * member that getAsString rejects, such as a nested object or array, is stored as its JSON text,
   * while a NUMBER or BOOLEAN member that fails to convert is left out. Items of any other type
   * are skipped. Numbers always go in as doubles, so {"id": 3} supplies the Double 3.0.
   */
  void add_new(String TABLE_NAME, JsonObject jsonObject) {
    ContentValues values = new ContentValues();

    for (ColumnJsonItem item : items) {
      JsonElement object = jsonObject.get(item.name);
      if (object == null){
        continue;
      }
      if (item.type == PortType.STRING) {
        try {
          values.put(item.name, object.getAsString());
        } catch (Exception e) {
          e.printStackTrace();
          values.put(item.name, object.toString());
        }
      }
      if (item.type == PortType.NUMBER) {
        try {
          values.put(item.name, object.getAsDouble());
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      if (item.type == PortType.BOOLEAN) {
        try {
          values.put(item.name, object.getAsBoolean());
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }

    // SQLite INSERT OR REPLACE deletes any existing row that conflicts on a unique or primary key
    // before inserting the new one.
    this.database_local.replaceOrThrow(TABLE_NAME, null, values);

  }


  @Override
  public void onInitializeSettingUI(View v, LinearLayout linear_contain, boolean view_change) {

  }

  @Override
  public void onSettingActionConfirm() {

  }

  @Override
  public void onSettingActionCancel() {

  }

  @Override
  public void onSettingActionHelp() {

  }
}
