/*
 * A flow module that saves an incoming Bitmap as a PNG file at an incoming path and then fires its
 * output trigger. process reloads the pin fields, copies them into locals and submits the write to
 * a background executor, so the caller does not wait on disk I/O. Writes from every instance of
 * this class run one at a time under the class lock. The trigger fires only if the parent folder
 * exists or can be made and opening and compressing did not throw.
 */
package velvador.modules.nio_package_FILEs.writer;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.pin.InputPin;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.annotation.pin.OutputTrigger;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.ix.ixSetting;
import com.nio.xcore.thread.DefaultExecutorSupplier;
import com.nio.xcore.tools.ToolsCategory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import velvador.modules.file.R;

@NioPackage(date = "2017", name = "Module.File.Writer.Bitmap", version = 1,OldVersionNames = {"FILE_WRITER_BITMAP"})
@NioTools(IconResource = "tools_icon_app_file_save_png",Category = ToolsCategory.File,
        ToolsName = "Tools.Module.File.Writer.Bitmap.Name")
@Voice(Matched = {"bitmap file writer","bitmap writer","bitmap save","image save","image file writer"})
public class FILE_WRITER_BITMAP extends com.nio.xcore.Module implements ixSetting {

    final static  ModuleModel model = ModuleModel.MODULE;
    final static  int ICON = R.drawable.tools_icon_app_file_save_png;
    final static  int NAME = R.string.Tools_Module_File_Writer_Bitmap_Name;

    // Pin ID of the output trigger declared on trig_out.
    final static int TRIGGER_OUT = 200;

    @InputPin(ID = 1,CLASS = String.class, Label = "auto",PackingType = PackingType.SINGLE,
            POSITION = Position.LEFT,Location = 1,TAG = PortType.STRING)
   String FilePath;
    @InputPin(ID = 2,CLASS = Bitmap.class, Label = "auto",PackingType = PackingType.SINGLE,
            POSITION = Position.LEFT,Location = 2,TAG = PortType.BITMAP)
   Bitmap mBitmap;



    // process ignores the port ID it receives, so any call that reaches it attempts a write.
    @InputTrigger(ID = 100,Label = "TRIGGER_IN",POSITION = Position.LEFT,Location = 3)
    char trig_in;

    @OutputTrigger(ID = TRIGGER_OUT,Label = "TRIGGER_OUT",POSITION = Position.RIGHT,Location = 1)
    char trig_out;


    public FILE_WRITER_BITMAP(Context mContext, ClassItem mClassItem) {
        super(mContext, model, mClassItem);
    }

    @Override
    protected void onSetProcessOutput() { AUTO_OUTPUT_FROM_ANNOTATION(); }
    @Override
    public void onSetProcessInput() { AUTO_INPUT_FROM_ANNOTATION(); }

    @Override
    protected void process(int portID) {
        // Refreshes FilePath and mBitmap before each run so the latest pin values are used.
        onSetProcessInput();
        // A null bitmap or a null or empty path ends the call quietly, and nothing downstream is
        // triggered.
        if(mBitmap == null || TextUtils.isEmpty(FilePath))
            return;
        // Locals are captured so that a later call overwriting the fields cannot change a write
        // that is already queued; the anonymous Runnable also needs them final.
        final String filePath = FilePath;
        final Bitmap bitmap = mBitmap;

        DefaultExecutorSupplier.getInstance().forBackgroundTasks()
                .submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Locking on the class, not the instance, keeps two modules writing
                            // the same path from interleaving their output.
                            synchronized (FILE_WRITER_BITMAP.class) {
                                File path = new File(filePath);
                                // For a bare name such as "image.png" the parent is null, so the
                                // exists() call below throws, the inner catch logs it and the run
                                // ends without triggering.
                                path = path.getParentFile();

                                FileOutputStream out = null;

                                try {
                                    // A parent that cannot be created ends the run without output;
                                    // the finally block still runs.
                                    if (!path.exists() && !path.mkdirs())
                                        return;

                                    File f = new File(filePath);

                                    if (!f.getParentFile().exists())
                                        f.getParentFile().mkdirs();

                                    // An existing file at this path is overwritten, not appended
                                    // to.
                                    out = new FileOutputStream(f);
                                    // PNG is lossless, so the quality value of 100 has no effect
                                    // on the output.
                                    bitmap.compress(Bitmap.CompressFormat.PNG, 100,
                                            out);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    return;
                                } finally {
                                    // The stream is closed even after a failure; a failed close is
                                    // only logged and, after a successful write, the trigger still
                                    // fires.
                                    try {
                                        if(out != null)
                                            out.close();
                                    } catch (IOException ex1) {
                                        ex1.printStackTrace();
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        // Runs on the background thread after the lock is released.
                        onSetProcessOutput();
                        triggerNext();
                    }


                });
    }

    // The module has no settings, so the setting hooks do nothing.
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
