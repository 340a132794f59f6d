/*
 * A flow module that writes an incoming string to a text file at an incoming path, either
 * appending or replacing the contents, and then fires its output trigger. process reloads the pin
 * fields, snapshots path, text and the append setting, and submits the write to a background
 * executor. Writes from every instance of this class run one at a time under the class lock. The
 * trigger fires only when the folder exists or can be made and the write and both closes succeed.
 */
package velvador.modules.nio_package_FILEs.writer;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.SettingValue;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.pin.InputPin;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.annotation.pin.OutputTrigger;
import com.nio.xcore.annotation.ui.UI_Switch;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.ix.ixSetting;
import com.nio.xcore.thread.DefaultExecutorSupplier;
import com.nio.xcore.tools.ToolsCategory;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import velvador.modules.file.R;

@NioPackage( date = "2018", name = "Module.File.Writer.Text", version = 1)
@NioTools(IconResource = "ic_tools_icon_app_file_save_text",Category = ToolsCategory.File,
        ToolsName = "Tools.Module.File.Writer.Text.Name")
@Voice(Matched = {"text file writer"})
public class FileWriter_Text extends com.nio.xcore.Module implements  ixSetting{

    final static  ModuleModel model = ModuleModel.MODULE;
    final static  int ICON = R.drawable.ic_tools_icon_app_file_save_text;
    final static  int NAME = R.string.Tools_Module_File_Writer_Text_Name;

    // Pin ID of the output trigger declared on trig_out.
    final static int TRIGGER_OUT = 200;

    @InputPin(ID = 1,CLASS = String.class, Label = "Path",PackingType = PackingType.SINGLE,
            POSITION = Position.LEFT,Location = 1,TAG = PortType.STRING)
    String FilePath;

    @InputPin(ID = 2,CLASS = String.class, Label = "Text",PackingType = PackingType.SINGLE,
            POSITION = Position.LEFT,Location = 2,TAG = PortType.STRING)
    String TextInput;



    @InputTrigger(ID = 100,Label = "TRIGGER_IN",POSITION = Position.LEFT,Location = 3)
    char trig_in;

    @OutputTrigger(ID = TRIGGER_OUT,Label = "TRIGGER_OUT",POSITION = Position.RIGHT,Location = 1)
    char trig_out;

    // Stored under the key "append"; when false, each write truncates the file before writing.
    @SettingValue(key = "append")
    @UI_Switch(Title = "Append to end?",Pos = 1)
    boolean AppendToEnd = true;


    public FileWriter_Text(Context mContext, ClassItem mClassItem) {
        super(mContext, model, mClassItem);
    }

    @Override
    protected void onSetProcessOutput() { AUTO_OUTPUT_FROM_ANNOTATION(); }
    @Override
    public void onSetProcessInput() { AUTO_INPUT_FROM_ANNOTATION(); }

    @Override
    protected void process(int portID) {
        // Refreshes FilePath and TextInput before each run so the latest pin values are used.
        onSetProcessInput();
        // Empty text is skipped too, so an empty string can neither create a file nor clear one in
        // replace mode.
        if(TextUtils.isEmpty(TextInput) || TextUtils.isEmpty(FilePath))
            return;
        final String filePath = FilePath;
        final String text = TextInput;
        // The setting is captured with the inputs, so a change made while the write is queued does
        // not affect it.
        final boolean append = AppendToEnd;

        DefaultExecutorSupplier.getInstance().forBackgroundTasks()
                .submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            FileWriter fw = null;
                            BufferedWriter bw = null;

                            File path = new File(filePath);

                            // A bare file name has no parent, so path becomes null; the exists()
                            // call below then throws inside the inner try, which logs it and
                            // returns without triggering.
                            path = path.getParentFile();

                            // The lock is shared by all instances, so concurrent writes to one
                            // file do not interleave.
                            synchronized (FileWriter_Text.class) {
                                try {
                                    if (!path.exists() && !path.mkdirs())
                                        return;

                                    // The file is created if missing; with append on, no separator
                                    // is added, so writing "a" and then "b" leaves "ab".
                                    fw = new FileWriter(filePath,append);
                                    bw = new BufferedWriter(fw);
                                    bw.write(text);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    return;
                                } finally {
                                    try {
                                        // Closing bw first flushes its buffered text into fw;
                                        // closing fw first would drop anything still buffered.
                                        if (bw != null)
                                            bw.close();
                                        if (fw != null)
                                            fw.close();
                                    } catch (IOException ex1) {
                                        ex1.printStackTrace();
                                        // Unlike the bitmap writer, a failed close ends the run
                                        // and nothing downstream is triggered.
                                        return;
                                    }
                                }
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            return;
                        }
                        // Reached only after a write and close that did not throw, and runs
                        // outside the lock.
                        onSetProcessOutput();
                        triggerNext();
                    }


                });
    }

    // The module's only setting is the annotated switch, so these hooks do nothing.
    @Override
    public void onInitializeSettingUI(View SettingUI, LinearLayout layout, boolean isDataSaved) {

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
