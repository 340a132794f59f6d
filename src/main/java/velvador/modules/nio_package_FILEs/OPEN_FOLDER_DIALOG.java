/*
 * Flow module that, when triggered, opens the framework file explorer in folder mode. The absolute
 * path of the chosen directory goes to a string output pin, after which the output trigger fires.
 * process only shows the dialog; output and triggering happen later in the listener's
 * fileSelected. The explorer opens at the last published path, so repeated runs start where the
 * previous choice left off. If the context is not a FragmentActivity, nothing is shown and the
 * flow stops here.
 */
package velvador.modules.nio_package_FILEs;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.annotation.pin.OutputPin;
import com.nio.xcore.annotation.pin.OutputTrigger;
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

@NioPackage(OldVersionNames = "OPEN_FOLDER_DIALOG",
        version = 1.00f,
        date = "2017",
        name = "Module.Folder.SelectDialog")
@NioTools(ToolsName = "Tools.Module.Folder.SelectDialog.Name",IconResource = "tools_icon_folder_select_64",Category = ToolsCategory.File)
@Voice(Matched = {"folder Dialog","folder select"})
public class OPEN_FOLDER_DIALOG extends com.nio.xcore.Module
{
    static final ModuleModel model = ModuleModel.MODULE;
    static final int TRIGGER_IN = 100;
    static final int TRIGGER_NEXT = 200;
    static final int ICON = R.drawable.tools_icon_folder_select_64;
    static final int NAME = R.string.Tools_Module_Folder_SelectDialog_Name;
    // Log tag constant. The logging below uses its own literal tag.
    private static final String TAG_LOG = "OPEN_FOLDER_DIALOG";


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


    public OPEN_FOLDER_DIALOG(Context context, ClassItem classItem)
    {
        super(context, model, classItem);
    }

    @Override
    protected void process(int inputNumber)
    {
        // Inputs and outputs are not refreshed here. Both happen in the listener after a folder is
        // chosen.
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
    private DialogFragment dialog;
    void Show_Dialog_select_file()
    {
        // A FragmentActivity is needed for the support fragment manager. Any other context skips
        // the dialog without output.
        if (!(context instanceof FragmentActivity)) return;
        FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();

        // Folder mode passes an empty extension list, since there is no setting to fill it.
        ArrayList<String> extensions = new ArrayList<String>();
        SelectedFileListener listener = new SelectedFileListener()
        {

            @Override
            public void fileSelected(File selectedFile)
            {
                // Verbose log of the selected directory.
                Log.v("onSelectClicked", selectedFile + "");

                file_path_out = selectedFile.getAbsolutePath() + "";
                // Output is updated before triggerNext, so the next module sees the newly chosen
                // folder.
                onSetProcessOutput();
                triggerNext();
            }

            @Override
            public void fileSave(File directory, String filename)
            {

            }
        };

        // TextUtils.isEmpty covers both null and "", falling back to the storage root. Otherwise
        // the previous selection is reused.
        dialog = this.showFileExplorer(
                FileSelectMode.FOLDER,
                "Select Folder",
                TextUtils.isEmpty(file_path_out)?
                        Environment.getExternalStorageDirectory().getAbsolutePath():
                        file_path_out,
                extensions,
                listener);
        // Shown under a fixed tag through the activity's fragment manager.
        dialog.show(fm, "dialog-select-folder");
    }

    //</editor-fold>
}
