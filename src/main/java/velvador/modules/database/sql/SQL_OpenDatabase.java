/*
 * Opens or creates an SQLite database file at a path taken from an input pin or a stored default
 * setting, and exposes the handle on a DB output along with success and error triggers. process
 * reads the inputs on the calling thread and then runs onRun on a background executor. onRun
 * either pushes the opened handle and fires the success trigger, or goes through Send_error, which
 * fills the error output and fires the error trigger. The handle lives in database_local across
 * runs: each new open closes the previous one, and onStop closes it.
 */
package velvador.modules.database.sql;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.SettingValue;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.pin.InputPin;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.annotation.pin.OutputPin;
import com.nio.xcore.annotation.pin.OutputTrigger;
import com.nio.xcore.annotation.ui.UI_Mini_TextInput;
import com.nio.xcore.annotation.ui.UI_Switch;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.ix.ixLifeCycle;
import com.nio.xcore.thread.DefaultExecutorSupplier;
import com.nio.xcore.tools.ToolsCategory;
import com.nio.xcore.types.DataTypes.ErrorPack;

import java.io.File;
import java.util.concurrent.Future;

import velvador.modules.database.R;

@NioTools(
        ToolsName = "SQL/Open",
        Category = ToolsCategory.Database,
        IconResource = "ic_icon_tools_database_sql_open")
@NioPackage(
        date = "2018",
        name = "Module.Database.SQL.Open",
        version = 1f
)
@Voice(Matched = {"open sql"})
public class SQL_OpenDatabase extends com.nio.xcore.Module implements ixLifeCycle {

    static final String _TAG = SQL_OpenDatabase.class.getSimpleName();
    static ModuleModel model = ModuleModel.MODULE;
    static final int ICON = R.drawable.ic_icon_tools_database_sql_open;
    static final String NAME = "Repository Add";


    public SQL_OpenDatabase(Context context, ClassItem cClassItem) {
        super(context, model, cClassItem);

    }

    // These are the trigger IDs. 200 and 201 are passed to triggerNext to choose between the
    // success branch and the error branch.
    static final int input_triger_1_ID = 100;
    static final int output_triger_1_success_ID = 200;
    static final int output_triger_2_error_ID = 201;


    @InputTrigger(Location = 3, POSITION = Position.LEFT, ID = input_triger_1_ID, Label = "TRIGGER_IN")
    char trig_in;


    @OutputTrigger(Location = 2, POSITION = Position.RIGHT, ID = output_triger_1_success_ID, Label = "On Success")
    char trig_in1;

    @OutputTrigger(Location = 4, POSITION = Position.RIGHT, ID = output_triger_2_error_ID, Label = "On Error")
    char trig_in2;


    // This setting is used only when the Path input is null or empty.
    @SettingValue(key = "path-default")
    @UI_Mini_TextInput(Title = "Default database path", Hint = "Enter a path here", Pos = 1)
    String DefaultPath;

    @InputPin(Location = 1, CLASS = String.class, ID = 1, Label = "Path", POSITION = Position.LEFT
            , PackingType = PackingType.SINGLE, TAG = PortType.STRING)
    String input_1_path;


    // The version defaults to 1 and is truncated to an int before setVersion, so 2.7 becomes 2.
    @InputPin(Location = 2, CLASS = Number.class, ID = 2, Label = "Version", POSITION = Position.LEFT
            , PackingType = PackingType.SINGLE, TAG = PortType.NUMBER)
    Number input_version = 1;


    @OutputPin(Location = 1, CLASS = SQLiteDatabase.class, ID = 1, Label = "DB", POSITION = Position.RIGHT
            , PackingType = PackingType.SINGLE, TAG = PortType.EXTERNAL_TYPE, TagName = "SQL_DB")
    SQLiteDatabase database_local = null;

    // When this is false, opening a file that does not exist throws, and the failure is reported
    // through Send_error.
    @SettingValue(key = "force-create")
    @UI_Switch(Title = "Create if not exist?", Pos = 2)
    boolean ForceCreate = true;

    @OutputPin(Location = 3, CLASS = ErrorPack.class, ID = 2, Label = "Error", POSITION = Position.RIGHT
            , PackingType = PackingType.SINGLE, TAG = PortType.ERROR)
    ErrorPack output_2_error;


    // pArrivalPinId is not consulted. A trigger that arrives while the previous background run is
    // still pending is dropped rather than queued.
    @Override
    protected void process(int pArrivalPinId) {
        Log.v("SQL_OPEN", "RUN_PROCESS");

        if (future != null && !future.isDone()) {

            return;
        }
        // Inputs are read here, before the task is submitted, so the background run works on the
        // values present at trigger time.
        onSetProcessInput();

        future = DefaultExecutorSupplier.getInstance().forBackgroundTasks().submit(new Runnable() {
            @Override
            public void run() {

                // onRun already pushes the outputs and fires the success or error trigger. After
                // it returns, the outputs are pushed again and the parameterless triggerNext also
                // runs.
                onRun();
                onSetProcessOutput();
                triggerNext();


            }
        });

    }

    Future<?> future;


    public void onRun() {

        if (TextUtils.isEmpty(input_1_path) && TextUtils.isEmpty(DefaultPath)) {
            Send_error("input path is null!");
            return;
        }

        // The pin wins over the setting. An empty input with DefaultPath "/data/x/a.db" opens that
        // default file.
        String PathDonner=(TextUtils.isEmpty(input_1_path))?DefaultPath:input_1_path;

        try {
            File createFile = new File(PathDonner);
            // A bare file name has no parent, so getParentFile returns null, and the resulting
            // NullPointerException is reported as an error.
            if (!createFile.getParentFile().isDirectory()) {
                createFile.getParentFile().mkdirs();

            }

/*            OPEN_READWRITE	0x00000000	 Open the database for reading and writing.
            OPEN_READONLY	0x00000001	 Open the database for reading only.
            OPEN_READ	0x00000001	 Same as OPEN_READONLY.*/


            /*CREATE_IFNECESSARY	0x10000000	 The database is created if it did not already exist.*/
            /*NO_LOCALIZED_COLLATORS	0x00000010	 Disables localized collators.*/

            int MODE = ((ForceCreate) ? SQLiteDatabase.CREATE_IF_NECESSARY : 0) |
                    SQLiteDatabase.NO_LOCALIZED_COLLATORS;

            // Closing the previous handle before reopening stops repeated triggers from holding
            // several open databases. Clearing the field first means a failed open leaves null
            // rather than a closed handle.
            if (database_local != null) database_local.close();
            database_local = null;
            database_local = SQLiteDatabase.openDatabase(PathDonner, null, MODE, errorHandler);
            database_local.setVersion(input_version.intValue());

            // Clears any error from an earlier run so the success push does not carry it.
            output_2_error = null;
            onSetProcessOutput();
            triggerNext(output_triger_1_success_ID);
        } catch (Exception e) {
            e.printStackTrace();
            Send_error(e.toString());
            return;
        }
    }


    // Corruption is only logged here.
    DatabaseErrorHandler errorHandler = new DatabaseErrorHandler() {
        @Override
        public void onCorruption(SQLiteDatabase dbObj) {
            Log.e("Database", "DatabaseErrorHandler SQL_OPEN" + dbObj);
        }
    };


    // Builds an ErrorPack with the message, code 1 and the current time, pushes it and fires
    // trigger 201. database_local is left as it is.
    private void Send_error(String input) {
        Log.w(_TAG, input + "");
        output_2_error = new ErrorPack(true, input, 1, System.currentTimeMillis());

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


    @Override
    public void onStop() {
        if(database_local!=null)
            database_local.close();
    }


    // These lifecycle points do no work; only onStop releases the database.
    @Override
    public void onPrePlay() {

    }

    @Override
    public void onPlay() {


    }

    @Override
    public void onPause() {

    }


}
