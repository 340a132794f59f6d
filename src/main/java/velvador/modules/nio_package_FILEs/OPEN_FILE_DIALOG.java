/*
 * Flow module that, when triggered, opens the framework file explorer to pick one file. The
 * explorer is filtered by the extensions in the filterExtension setting. Output is asynchronous:
 * process only shows the dialog, and the listener's fileSelected writes the chosen absolute path
 * to the string output pin and then fires the output trigger. If the context is not a
 * FragmentActivity, no dialog appears and the flow stops at this module. Cancelling the dialog
 * likewise produces no output or trigger.
 */
package velvador.modules.nio_package_FILEs;

import android.content.Context;
import android.os.Environment;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.SettingValue;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.annotation.pin.OutputPin;
import com.nio.xcore.annotation.pin.OutputTrigger;
import com.nio.xcore.annotation.ui.UI_List;
import com.nio.xcore.interfaces.SelectedFileListener;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.tools.ToolsCategory;
import com.nio.xcore.types.files.FileSelectMode;

import java.io.File;
import java.util.ArrayList;

import velvador.modules.file.R;
import velvador.modules.nio_package_FILEs.open.classes.FileExtensionsItem;

@NioPackage(OldVersionNames = "OPEN_FILE_DIALOG",
        version = 1.00f,
        date = "2017",
        name = "Module.File.SelectDialog")
@NioTools(ToolsName = "Tools.Module.File.SelectDialog.Name",IconResource = "tools_icon_file_select_64",Category = ToolsCategory.File)
@Voice(Matched = {"File Dialog","File select"})
public class OPEN_FILE_DIALOG extends com.nio.xcore.Module
{
    static final ModuleModel model = ModuleModel.MODULE;
    static final int TRIGGER_IN = 100;
    static final int TRIGGER_NEXT = 200;
    static final int ICON = R.drawable.tools_icon_file_select_64;
    static final int NAME = R.string.Tools_Module_File_SelectDialog_Name;



    // Marker field for the input trigger pin. Its value is not read here.
    @InputTrigger(ID = TRIGGER_IN,Label = "TRIGGER_IN",Location = 1,POSITION = Position.LEFT)
    char trig_in;//0 مجرد تريجر
    @OutputTrigger(ID = TRIGGER_NEXT,Label = "TRIGGER_OUT",Location = 2,POSITION = Position.RIGHT)
    char trig_out;

    @OutputPin(
            ID = 1,
            Label = "auto",
            CLASS = String.class,
            PackingType = PackingType.SINGLE,
            TAG = PortType.STRING,
            Location = 1, POSITION = Position.RIGHT
    )
    String file_path_out = Environment.getExternalStorageDirectory().getAbsolutePath();


    @SettingValue(key = "extensions")
    @UI_List(Title = "Setting.Module.File.SelectDialog.filterExtension.Title",Pos = 1)
    ArrayList<FileExtensionsItem> filterExtension=new ArrayList<FileExtensionsItem>();


    public OPEN_FILE_DIALOG(Context context, ClassItem classItem)
    {
        super(context, model, classItem);
    }

    @Override
    protected void process(int inputNumber)
    {
        // Inputs and outputs are not refreshed here. The output is set later in the listener, once
        // a file is picked.
        Show_Dialog_select_file();
    }


    @Override
    public void onSetProcessInput()
    {
        AUTO_INPUT_FROM_ANNOTATION();

    }

    @Override
    protected void onSetProcessOutput()
    {
        AUTO_OUTPUT_FROM_ANNOTATION();
    }


    //<editor-fold desc="Dialog">
    private DialogFragment dialog;//دايلوج الخاص تحديد الملفات
    void Show_Dialog_select_file() {
        // getSupportFragmentManager is only available on a FragmentActivity, so other contexts
        // silently skip the dialog.
        if (!(context instanceof FragmentActivity)) return;
        FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();

        ArrayList<String> extensions = new ArrayList<String>();
        // With no configured items, an empty list is passed.
        for (FileExtensionsItem item : filterExtension) extensions.add(item.Extension);

        SelectedFileListener listener = new SelectedFileListener() {

            @Override
            public void fileSelected(File file) {
                file_path_out = file.getAbsolutePath() + "";
                // The new path is pushed to the output pin before triggerNext, so the next module
                // reads the chosen file rather than the previous value.
                onSetProcessOutput();
                triggerNext();
            }

            @Override
            public void fileSave(File file, String name) {

            }
        };

        // Each time, the explorer starts at the external storage root, not at the last chosen
        // file.
        dialog = this.showFileExplorer(
                FileSelectMode.FILE,
                "Select File",
                Environment.getExternalStorageDirectory().getAbsolutePath(),//start folder
                extensions,
                listener);//listener
        // Shown under a fixed tag through the activity's fragment manager.
        dialog.show(fm, "dialog-select-file");
    }


    //</editor-fold>
}
