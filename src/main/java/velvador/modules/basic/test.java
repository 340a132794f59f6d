/*
 * Deprecated test module with no data pins that routes each of its two input triggers to a
 * matching output trigger. Trigger 100 fires output 200, and trigger 101 fires output 201.
 */
package velvador.modules.basic;

import android.content.Context;
import android.util.Log;

import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.help.HelpClass;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.annotation.pin.OutputTrigger;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.tools.ToolsCategory;

@Deprecated
@NioPackage(version = 1.00f, name = "Module.Test.1", date = "2018")
@NioTools(ToolsName = "Test", Category = ToolsCategory.Basic,
        IconResource = "ic_tools_icon_time_ms")
@HelpClass
@Voice(Matched = "now time")
public class test  extends com.nio.xcore.Module {
    /**
     * Reuses the name and icon resources of the time module.
     */
    final static int NAME = R.string.Tools_Module_Time_Now_Name;
    final static int ICON = R.drawable.ic_tools_icon_time_ms;
    final static ModuleModel model =  ModuleModel.MODULE;

    @InputTrigger(ID = 100, Location = 1, Label = "1", POSITION = Position.LEFT)
    char trig_in_1;

    @InputTrigger(ID = 101, Location = 2, Label = "2", POSITION = Position.LEFT)
    char trig_in_2;

    @OutputTrigger(ID = 200, Location = 1, Label = "1 ", POSITION = Position.RIGHT)
    char trig_out_1;

    /**
     * Equal to the ID of the first output trigger; the constant below matches the second one.
     */
    final static int TRIGGER_OUT_NEXT = 200;
    @OutputTrigger(ID = 201, Location = 2, Label = "2", POSITION = Position.RIGHT)
    char trig_out_2;

    final static int TRIGGER_OUT_NEXT2 = 201;


    /**
     * our module constructor
     *
     * @param context
     * @param cls
     */
    public test(Context context,
                         ClassItem cls
                         ) {

        super(context,model,cls);
    }



    @Override
    protected void process( int trigger_uid) {
        // read data pins
        onSetProcessInput();

        // do ops
        Log.v("test","trigger_uid = " + trigger_uid);

        // Any other trigger id fires nothing. Both triggers fire before onSetProcessOutput runs.
        if(trigger_uid == 100)
            triggerNext(TRIGGER_OUT_NEXT);

        if(trigger_uid == 101)
            triggerNext(TRIGGER_OUT_NEXT2);

        // write data
        onSetProcessOutput();
    }
}
