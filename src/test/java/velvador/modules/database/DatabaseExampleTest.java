package velvador.modules.database;

import nio.runtime.start.ShadowDexFileFromClasses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static velvador.modules.ExampleApplets.wire;

import android.os.Environment;

import com.nio.core.applet.AppletRuntime;
import com.nio.xcore.types.DataTypes.ErrorPack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import velvador.modules.ExampleApplets;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDexFileFromClasses.class)
public class DatabaseExampleTest {

    @Test
    public void openCreateInsertQuery() throws Exception {
        AppletRuntime runtime = ExampleApplets.run("database.nio");
        assertEquals("hello from SQLite", ExampleApplets.await(runtime, 6, 3, "hello from SQLite"));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "nio-examples/example.db").isFile());
        runtime.stop();
    }

    /** Inserting the same JSON row twice breaks the table's unique UID, so the second insert ends on its error output. */
    @Test
    public void aSecondInsertOfTheSameUidFails() throws Exception {
        String db = new File(Environment.getExternalStorageDirectory(), "twice.db").getPath();
        AppletRuntime runtime = ExampleApplets.runJson("{'modules':["
                + "{'UID':1,'name':'Module.Trigger.Starter'},"
                + "{'UID':2,'name':'Module.Database.SQL.Open','values':{'path-default':'" + db + "'}},"
                + "{'UID':3,'name':'Module.Database.SQL.Table.Create','values':{'name-default':'notes'}},"
                + "{'UID':4,'name':'Module.Database.SQL.Insert.Json','values':{'name-default':'notes'}},"
                + "{'UID':5,'name':'Module.Database.SQL.Insert.Json','values':{'name-default':'notes'}},"
                + "{'UID':10,'name':'Module.Constant.String','values':{'value':'{\\'UID\\':7,\\'name\\':\\'n\\'}'}},"
                + "{'UID':11,'name':'Module.Converter.Json'}],'paths':["
                + String.join(",", wire(1224, 1, "TRIGGER", 100, 2), wire(1224, 2, "TRIGGER", 100, 3), wire(1224, 3, "TRIGGER", 100, 4),
                wire(1224, 4, "TRIGGER", 100, 5), wire(1025, 2, "EXTERNAL_TYPE", 1, 3),
                wire(1025, 3, "EXTERNAL_TYPE", 1, 4), wire(1025, 4, "EXTERNAL_TYPE", 1, 5), wire(1025, 10, "STRING", 1, 11),
                wire(1026, 11, "JSON", 3, 4, 3, 5)) + "]}");
        for (int i = 0; i < 250 && ExampleApplets.output(runtime, 5, 2) == null; i++) Thread.sleep(20);
        assertTrue(((ErrorPack) ExampleApplets.output(runtime, 5, 2)).getError());
        runtime.stop();
    }

    /** A raw insert leaves a column whose pin is not wired empty (NULL), instead of storing a placeholder's text. */
    @Test
    public void rawInsertLeavesAnUnwiredColumnEmpty() throws Exception {
        String db = new File(Environment.getExternalStorageDirectory(), "raw.db").getPath();
        AppletRuntime runtime = ExampleApplets.runJson("{'modules':["
                + "{'UID':1,'name':'Module.Trigger.Starter'},"
                + "{'UID':2,'name':'Module.Database.SQL.Open','values':{'path-default':'" + db + "'}},"
                + "{'UID':3,'name':'Module.Database.SQL.Table.Create','values':{'name-default':'notes'}},"
                + "{'UID':4,'name':'Module.Database.SQL.Insert','values':{'name-default':'notes'}},"
                + "{'UID':5,'name':'Module.Database.SQL.Query','values':{'data-input':[],'data-output':[{'name':'value','type':'STRING'}]}},"
                + "{'UID':10,'name':'Module.Constant.String','values':{'value':'a name'}},"
                + "{'UID':11,'name':'Module.Constant.String','values':{'value':'SELECT count(*) > 0 AND count(value) = 0 AS value FROM notes'}}],'paths':["
                + String.join(",", wire(1224, 1, "TRIGGER", 100, 2), wire(1224, 2, "TRIGGER", 100, 3), wire(1224, 3, "TRIGGER", 100, 4),
                wire(1224, 4, "TRIGGER", 100, 5), wire(1025, 2, "EXTERNAL_TYPE", 1, 3), wire(1025, 3, "EXTERNAL_TYPE", 1, 4),
                wire(1025, 4, "EXTERNAL_TYPE", 1, 5), wire(1025, 10, "STRING", 5, 4), wire(1025, 11, "STRING", 2, 5)) + "]}");
        assertEquals("1", ExampleApplets.await(runtime, 5, 3, "1"));
        runtime.stop();
    }

    /** A query binds its input items' values to the ? marks; an insert into a missing table fails with an error. */
    @Test
    public void queryBindsValuesAndInsertNeedsATable() throws Exception {
        String db = new File(Environment.getExternalStorageDirectory(), "rules.db").getPath();
        AppletRuntime runtime = ExampleApplets.runJson("{'modules':["
                + "{'UID':1,'name':'Module.Trigger.Starter'},"
                + "{'UID':2,'name':'Module.Database.SQL.Open','values':{'path-default':'" + db + "'}},"
                + "{'UID':3,'name':'Module.Database.SQL.Query','values':{'data-input':[{'name':'p','type':'STRING'}],"
                + "'data-output':[{'name':'value','type':'STRING'}]}},"
                + "{'UID':4,'name':'Module.Database.SQL.Insert.Json','values':{'name-default':'missing'}},"
                + "{'UID':10,'name':'Module.Constant.String','values':{'value':'SELECT ? AS value'}},"
                + "{'UID':11,'name':'Module.Constant.String','values':{'value':'bound'}}],'paths':["
                + "[{'cid':1224,'uuid':1,'t':'TRIGGER'},[{'cid':100,'uuid':2,'t':'TRIGGER'}]],"
                + "[{'cid':1224,'uuid':2,'t':'TRIGGER'},[{'cid':100,'uuid':3,'t':'TRIGGER'},{'cid':100,'uuid':4,'t':'TRIGGER'}]],"
                + "[{'cid':1025,'uuid':2,'t':'EXTERNAL_TYPE'},[{'cid':1,'uuid':3,'t':'EXTERNAL_TYPE'},{'cid':1,'uuid':4,'t':'EXTERNAL_TYPE'}]],"
                + "[{'cid':1025,'uuid':10,'t':'STRING'},[{'cid':2,'uuid':3,'t':'STRING'}]],"
                + "[{'cid':1025,'uuid':11,'t':'STRING'},[{'cid':3,'uuid':3,'t':'STRING'}]]]}");
        assertEquals("bound", ExampleApplets.await(runtime, 3, 3, "bound"));
        for (int i = 0; i < 100 && ExampleApplets.output(runtime, 4, 2) == null; i++) Thread.sleep(20);
        assertTrue(((ErrorPack) ExampleApplets.output(runtime, 4, 2)).getError());
        runtime.stop();
    }
}
