/*
 * Runs a raw SQL query against the database arriving on the Database pin, binds user-configured
 * input columns to the query's placeholders, and copies each result row into user-configured
 * output pins. init_PINs turns the itemsInput and itemsOutput lists into dynamic pins and stores
 * each pin's unique ID on its item, and onSetProcessInput and onSetProcessOutput later use that ID
 * to read and write values. process reads inputs on the caller's thread and hands onRun to a
 * background executor, skipping triggers while an earlier run is unfinished. onRun walks the
 * cursor, firing Next for each row but the last and then Done, or On Error through Send_error.
 */
package velvador.modules.database.sql.query.query;

import android.content.Context;
import android.database.Cursor;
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

// ============================================== module config start =================================
@NioPackage(name = "Module.Database.SQL.Query", date = "2018", version = 1.0f)
@NioTools(Category = ToolsCategory.Database, ToolsName = "SQL/Query", IconResource = "ic_tools_icon_database_sql_search")
@Voice(Matched = "sql insert")
public class SQL_QueryRaw extends com.nio.xcore.Module implements ixSetting {

  static final String NAME = "Repository Add";
  static final String _TAG = SQL_QueryRaw.class.getSimpleName();
// ============================================== module config End ===================================

  // ===================  inputs =====================
  @InputPin(ID = 1, Label = "Database", Location = 1,
      CLASS = SQLiteDatabase.class,
      POSITION = Position.LEFT,
      PackingType = PackingType.SINGLE,
      TAG = PortType.EXTERNAL_TYPE, TagName = "SQL_DB")
  SQLiteDatabase input_database;

  @InputPin(ID = 2, Label = "Query", Location = 2,
      CLASS = String.class,
      POSITION = Position.LEFT,
      PackingType = PackingType.SINGLE,
      TAG = PortType.STRING)
  String input_Query = null;

  // ==================== output Trig ====
  final static int TRIGGER_OUT_DONE_ID = 200;
  @OutputTrigger(ID = TRIGGER_OUT_DONE_ID, Label = "On Success", Location = 2, POSITION = Position.RIGHT)
  char trig_in1;

  final static int TRIGGER_OUT_ERROR_ID = 201;
  @OutputTrigger(ID = TRIGGER_OUT_ERROR_ID, Label = "On Error", Location = 4, POSITION = Position.RIGHT)
  char trig_in2;

  /**
   * Next has no annotation; init_PINs adds it as a dynamic output trigger with the literal ID 202,
   * so this constant and that literal must stay equal.
   */
  final static int TRIGGER_OUT_NEXT_ID = 202;

  // ================== outputs ======================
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

  /**
   * Each entry becomes one dynamic input pin, and its value is bound to the query's placeholders
   * by its position in this list.
   */
  @SettingValue(key = "data-input")
  @UI_List(Title = "Data in", Pos = 1)
  ArrayList<ColumnRawItem> itemsInput = new ArrayList<>();

  /**
   * Each entry names a result column to read by name and the type that picks the cursor getter;
   * each becomes one dynamic output pin.
   */
  @SettingValue(key = "data-output")
  @UI_List(Title = "Data out", Pos = 1)
  ArrayList<ColumnRawItem> itemsOutput = new ArrayList<>();

  // logs database corruption reports
  DatabaseErrorHandler errorHandler = new DatabaseErrorHandler() {
    @Override
    public void onCorruption(SQLiteDatabase dbObj) {
      Log.e("Database", "DatabaseErrorHandler SQL_OPEN" + dbObj);
    }
  };

  final static int ICON = R.drawable.ic_tools_icon_database_sql_search;

  static ModuleModel model = ModuleModel.MODULE;

  /**
   * Seeds the default column lists and builds the pins once; onModuleCreated and
   * onSettingActionConfirm rebuild them from whatever the lists hold at that time.
   */
  public SQL_QueryRaw(Context context, ClassItem caller) {
    super(context, model, caller);

    this.itemsInput.add(new ColumnRawItem("id", PortType.NUMBER));
    this.itemsInput.add(new ColumnRawItem("UID", PortType.NUMBER));
    this.itemsInput.add(new ColumnRawItem("name", PortType.STRING));

    this.itemsOutput.add(new ColumnRawItem("id", PortType.NUMBER));
    this.itemsOutput.add(new ColumnRawItem("UID", PortType.NUMBER));
    this.itemsOutput.add(new ColumnRawItem("name", PortType.STRING));
    this.itemsOutput.add(new ColumnRawItem("value", PortType.STRING));
    this.itemsOutput.add(new ColumnRawItem("file", PortType.BYTE_ARRAY));

    init_PINs();
  }

  /**
   * Rebuilds the input pins and adds dynamic pins, capturing the connector queue before the
   * dynamic pins are added and handing it back through setConnectors afterwards. Dynamic numbering
   * starts at 3 because IDs 1 and 2 belong to the annotated pins. With the three default inputs,
   * the pins are 3, 4 and 5 at locations 3 to 5, and the input trigger sits at location 6. The
   * five default outputs get pins 3 to 7 at locations 5 to 9, and Next sits at location 10.
   */
  protected void init_PINs() {
    clearInputPins();

    AUTO_PIN_FROM_ANNOTATION();

    LinkedBlockingQueue<Connector> beforeConnection = getConnectors();

    int pin = 3;
    int loc = 3;
    for (ColumnRawItem item : itemsInput) {
      int id = addDynamicPin(PinDirection.Input, PackingType.SINGLE,
          item.type, pin,
          Position.LEFT,
          loc, item.name).getConnectorUniqueID();
      // The unique connector ID, not the pin number, is what getInputPin and
      // updateValueInDataMap_DirectAddress are later given for this item.
      item.setPinID(id);
      pin++;
      loc++;
    }

    {
      // trigger
      addDynamicPin(PinDirection.Input, PackingType.SINGLE,
              PortType.TRIGGER, 100,
              Position.LEFT, loc,
              "Trigger in");
    }

    // The annotated outputs also use IDs 1 and 2, so output numbering restarts at 3; location 5
    // places these pins after the annotated outputs at locations 1 to 4.
    pin = 3;
    loc = 5;
    for (ColumnRawItem item : itemsOutput) {
      int id = addDynamicPin(PinDirection.Output, PackingType.SINGLE,
          item.type, pin,
          Position.RIGHT,
          loc, item.name).getConnectorUniqueID();
      item.setPinID(id);
      pin++;
      loc++;
    }

    {
      // trigger
      addDynamicPin(PinDirection.Output, PackingType.SINGLE,
              PortType.TRIGGER, 202,
              Position.RIGHT, loc,
              "Next");
    }

    setConnectors(beforeConnection);
  }

  /**
   * Pins are rebuilt after the base class finishes its creation work, so the dynamic pins match
   * the item lists as they are at that point.
   */
  @Override
  public void onModuleCreated() {
    super.onModuleCreated();
    RELOAD_GUI();
  }

  /**
   * Holds the last submitted run; process uses it as a busy flag.
   */
  Future<?> future;

  /**
   * Inputs are read after the busy check, so a trigger that is dropped leaves the input fields
   * alone.
   */
  @Override
  protected void process(int triggerInId) {
    Log.v("SQL_OPEN", "RUN_PROCESS");

    // A trigger that arrives while the previous run is still executing is dropped, not queued.
    if (future != null && !future.isDone()) {
      return;
    }

    onSetProcessInput();

    // onRun already fires its own Done, Next or Error triggers, and after it returns the outputs
    // are published once more and the parameterless triggerNext is called.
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
    // The database is passed through to the Database output even when the checks below fail.
    database_local = input_database;

    if (!(input_database != null && input_database.isOpen())) {
      Send_error("Database unavailable!");
      return;
    }

    if (TextUtils.isEmpty(input_Query)) {
      Send_error("Query is empty!");
      return;
    }

    try {

      // Input item i's value is bound to the (i+1)th "?" placeholder of the query. If it is null
      // or its toString throws, that slot stays null.
      String[] selectionArgs = null;
      if (itemsInput != null) {
        selectionArgs = new String[itemsInput.size()];

        for (int i = 0; i < itemsInput.size(); i++) {
          try {
            selectionArgs[i] = itemsInput.get(i).getValue().toString();
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }

      // Android binds every selection argument as a String, whatever the input item's type.
      Cursor res = input_database.rawQuery(input_Query, selectionArgs);
      // The error output is cleared only after rawQuery succeeds, so a successful run does not
      // republish an earlier error.
      output_2_error = null;
      try {
        // With an empty result, isAfterLast is already true, so the loop body is skipped, the
        // output items keep their previous values, and only Done fires.
        res.moveToFirst();

        // This local hides the field of the same name. It is reset to null for each column so that
        // a failed read publishes null rather than the previous column's value.
        Object default_val = null;

        while (!res.isAfterLast()) {

          for (ColumnRawItem item : itemsOutput) {
            try {
              Log.v("onRun", "looking for: name= " + item.name + "     type= " + item.type);

              default_val = null;
              if (item.type == PortType.STRING) {                                            // ============================== string
                // Columns are looked up by name in each row; any exception raised by a lookup or
                // getter is caught below, and the item then gets null.
                default_val = res.getString(res.getColumnIndex(item.name));
              } else if (item.type == PortType.NUMBER) {                                    // ============================== number
                // A number is read as a double first, and getInt is only tried if getDouble
                // throws.
                try {
                  default_val = res.getDouble(res.getColumnIndex(item.name));
                } catch (Exception e) {
                  default_val = res.getInt(res.getColumnIndex(item.name));
                }
              } else if (item.type == PortType.BYTE_ARRAY) {                                // =============================== byte array
                default_val = res.getBlob(res.getColumnIndex(item.name));
              } else if (item.type == PortType.BOOLEAN) {                                            // ============================== boolean
                // Only the stored integer 1 maps to true; 0, 2 or any other value gives false.
                int t = res.getInt(res.getColumnIndex(item.name));
                default_val = (t == 1) ? true : false;
              }

            } catch (Exception e) {
              e.printStackTrace();
            }

            item.setValue(default_val);
            Log.v("out", "name= " + item.name + "     value= " + item.getValue());
          }

          // The cursor is advanced before publishing, so Next fires for every row except the last,
          // and the last row's values go out with Done after the loop. With three rows, rows 1 and
          // 2 each fire Next, while row 3 breaks out of the loop and is published once with Done.
          boolean recivied = res.moveToNext();
          Log.v("ooooout", "==========" + recivied + "=========");
          if (recivied) {
            onSetProcessOutput();
            triggerNext(TRIGGER_OUT_NEXT_ID);
          } else {
            break;
          }
        }

      } finally {
        // The cursor is closed on every path, including when reading a row throws.
        res.close();
      }

      onSetProcessOutput();
      triggerNext(TRIGGER_OUT_DONE_ID);

    } catch (Exception e) {
      // Any exception from rawQuery or the row loop goes out as On Error with the exception text;
      // Next triggers already fired for earlier rows still stand.
      e.printStackTrace();
      Send_error(e.toString());
    }


  }


  /**
   * Publishes a new ErrorPack together with the current outputs and fires On Error; each caller
   * returns or ends right after, so Done is not fired on that path.
   */
  private void Send_error(String message) {
    Log.w(_TAG, "" + message);
    output_2_error = new ErrorPack(true, message, 1, System.currentTimeMillis());
    onSetProcessOutput();
    triggerNext(TRIGGER_OUT_ERROR_ID);
  }


  /**
   * Default handed to getData when each dynamic input pin is read.
   */
  Object default_val = new Object();
  @Override
  public void onSetProcessInput() {
    // Annotated inputs are read first, and then each column item's pin is read using the unique ID
    // stored by init_PINs. An item whose pin is missing keeps its previous value.
    AUTO_INPUT_FROM_ANNOTATION();

    for (ColumnRawItem item : itemsInput) {
      Pin pin = this.getInputPin(item.getPinID());

      if (pin == null) {
        Log.e(" Database", "pin = null!");
        continue;
      }
      try {

        // A failed read is logged and also leaves the item's previous value in place.
        item.setValue(getData(pin, default_val, Object.class));

      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }


  @Override
  protected void onSetProcessOutput() {
    // Annotated outputs are written first, and then each output item's current value is pushed
    // straight to its pin by unique ID; one failing item does not stop the rest.
    AUTO_OUTPUT_FROM_ANNOTATION();

    for (ColumnRawItem item : itemsOutput) {
      Log.v("getPinID", "item.getPinID()=" + item.getPinID());
      Log.v("getPinID", "item.getValue()=" + item.getValue());
      try {
        updateValueInDataMap_DirectAddress(item.getPinID(), item.getValue());
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }


  // ******************************** GUI ********************************


  @Override
  public void onInitializeSettingUI(View v, LinearLayout linear_contain, boolean view_change) {
  }

  @Override
  public void onSettingActionConfirm() {
    // Confirming the settings rebuilds the pins from the current column lists.
    RELOAD_GUI();
  }

  @Override
  public void onSettingActionCancel() {

  }

  @Override
  public void onSettingActionHelp() {

  }

  /**
   * Rebuilds the pins and then refreshes the block's view. Any exception is logged and swallowed,
   * which leaves the pins as far as the rebuild got.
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
