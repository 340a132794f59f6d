package velvador.modules.nio_package_FILEs.READER;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;

import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.pin.InputPin;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.annotation.pin.OutputPin;
import com.nio.xcore.annotation.pin.OutputTrigger;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.tools.ToolsCategory;

import velvador.modules.file.R;

/**
 * Reads the image named by the string input pin and emits it as a Bitmap. The load runs on the
 * calling thread, so the outgoing trigger fires only after the read has finished. A failed read
 * fires nothing.
 */
@Voice(Matched = {"image file Dialog",
        "image file select",
        "image file open",
        "image file read",
        "Read Image"})
@NioTools(Category = ToolsCategory.File, IconResource = "tools_icon_file_image_64", ToolsName = "Tools.Module.File.Reader.Bitmap.Name")
@NioPackage(date = "2017",
        name = "Module.File.Reader.Bitmap", version = 1.00f, OldVersionNames = "FILE_READER_to_BITMAP")

public class FILE_READER_to_BITMAP extends com.nio.xcore.Module {

    static final ModuleModel model = ModuleModel.MODULE;
    static final int ICON = R.drawable.tools_icon_file_image_64;
    static final int NAME = R.string.Tools_Module_File_Reader_Bitmap_Name;

    public FILE_READER_to_BITMAP(Context context, ClassItem classItem) {
        super(context, model, classItem);
    }

    static final int TRIGGER_IN = 100,
            TRIGGER_NEXT = 200;

    @InputTrigger(ID = TRIGGER_IN, Label = "TRIGGER_IN", Location = 2, POSITION = Position.LEFT)
    char trig_in;

    @OutputTrigger(Label = "TRIGGER_OUT", ID = TRIGGER_NEXT, Location = 2, POSITION = Position.RIGHT)
    char trig_out;


    @InputPin(ID = 1, Label = "auto", TAG = PortType.STRING, CLASS = String.class, Location = 1, PackingType = PackingType.SINGLE, POSITION = Position.LEFT)
    String picture_path;


    @OutputPin(ID = 1, Label = "auto", TAG = PortType.BITMAP, CLASS = Bitmap.class, Location = 1, PackingType = PackingType.SINGLE, POSITION = Position.RIGHT)
    Bitmap mBitmap;

    // Order matters here. Inputs are copied into the fields first, then the output pin is filled
    // from mBitmap, and only then is the next module triggered, so it sees the new bitmap.
    @Override
    protected void process(int id) {
        onSetProcessInput();
        if (!Read_Image()) return;


        onSetProcessOutput();
        triggerNext();
    }

    @Override
    public void onSetProcessInput() {
        AUTO_INPUT_FROM_ANNOTATION();
    }

    @Override
    protected void onSetProcessOutput() {
        AUTO_OUTPUT_FROM_ANNOTATION();
    }


    // picture_path is parsed as a Uri (a plain path without a scheme is taken as a file) and opened
    // through the content resolver. On a null or empty path mBitmap keeps its previous value, and
    // that value is emitted again. If loading throws, false is returned and nothing is emitted.
    boolean Read_Image() {

        if (TextUtils.isEmpty(picture_path)) return true;
        try {
            Uri uri = Uri.parse(picture_path);
            if (uri.getScheme() == null) uri = Uri.fromFile(new File(picture_path));
            mBitmap = MediaStore.Images.Media
                    .getBitmap(
                            getContext().getApplicationContext().getContentResolver(),
                            uri);
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        return true;
    }
}
