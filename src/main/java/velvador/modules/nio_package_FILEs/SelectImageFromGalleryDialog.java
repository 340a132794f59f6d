/*
 * Flow module that, when triggered, lets the user pick a JPEG or PNG image through the system
 * content chooser. The result goes to the string output pin, after which the output trigger fires.
 * If read permission is missing, it asks for it first and, once granted, re-enters pickFromGallery
 * to launch the chooser. The launch registers this module with ActivityResultRepository to get a
 * request code, and onActivityResult receives the result and unregisters it again. The output is
 * the returned URI's string form, which is not necessarily a file system path. A cancelled or
 * empty result emits nothing downstream.
 */
package velvador.modules.nio_package_FILEs;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.permisssion.Permissions;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.annotation.pin.OutputPin;
import com.nio.xcore.annotation.pin.OutputTrigger;
import com.nio.xcore.broadcasts.ActivityResultRepository;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.ix.ixActivityResult;
import com.nio.xcore.module.ix.ixPermissionCallback;
import com.nio.xcore.permissions.PermissionCategory;
import com.nio.xcore.permissions.RequestPermissionCore;
import com.nio.xcore.tools.ToolsCategory;

import velvador.modules.file.R;

@NioPackage(
        version = 1.00f,
        date = "2018",
        name = "Module.File.ImageGallery")
@NioTools(ToolsName = "Tools.Module.File.ImageGallery.Name",IconResource = "ic_tools_file_gallery",Category = ToolsCategory.File)
@Voice(Matched = {"Gallery Dialog"})
@Permissions({PermissionCategory.EXTERNAL_STORAGE_READ})
public class SelectImageFromGalleryDialog extends com.nio.xcore.Module implements ixActivityResult
{
    static final ModuleModel model = ModuleModel.MODULE;
    static final int TRIGGER_IN = 100;
    static final int TRIGGER_NEXT = 200;
    static final int ICON = R.drawable.ic_tools_file_gallery;
    static final int NAME = R.string.Tools_Module_File_ImageGallery_Name;



    // Marker field for the input trigger pin. Its value is not read here.
    @InputTrigger(ID = TRIGGER_IN, Label = "TRIGGER_IN", Location = 1, POSITION = Position.LEFT)
    char trig_in;//0 مجرد تريجر
    @OutputTrigger(ID = TRIGGER_NEXT, Label = "TRIGGER_OUT", Location = 2, POSITION = Position.RIGHT)
    char trig_out;

    @OutputPin(
            ID = 1,
            Label = "auto",
            CLASS = String.class,
            PackingType = PackingType.SINGLE,
            TAG = PortType.STRING,
            Location = 1, POSITION = Position.RIGHT
    )
    String file_path_out;

    public SelectImageFromGalleryDialog(Context context, ClassItem classItem)
    {
        super(context, model, classItem);
    }

    @Override
    protected void process(int inputNumber)
    {
        // Only starts the picker. Output and triggering happen in onActivityResult.
        pickFromGallery();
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


    private void pickFromGallery()
    {
        // startActivityForResult needs an Activity, so other contexts skip the pick without
        // output.
        if (!(context instanceof Activity)) return;
        final Activity activity = (Activity) context;
        // READ_EXTERNAL_STORAGE exists as a runtime-checked permission from Jelly Bean on, so
        // older versions go straight to the chooser.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) &&
                ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            // On acceptance the method runs again from the top, this time passing the permission
            // check. A denial simply ends the attempt.
            RequestPermissionCore.verifyPermissions(this, new ixPermissionCallback()
            {
                @Override
                public void onPermissionAccept()
                {
                    pickFromGallery();
                }

                @Override
                public void onPermissionDeny()
                {

                }
            });
            // Stops here so the chooser launches only after permission is granted.
            return;
        }

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/jpeg", "image/png"});
        }
        // The returned id is the request code that routes the activity result back to this
        // module's onActivityResult.
        int requestId = ActivityResultRepository.RegisterForGlobalActivityResultListener(this);
        Intent chooserIntent = Intent.createChooser(intent, "Select a photo");
        activity.startActivityForResult(chooserIntent, requestId);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Cancelled results fall through without output or trigger, but still reach the unregister
        // step below.
        if (resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            if (uri != null) {
                // The URI string is published before triggerNext, so the next module reads the new
                // value.
                file_path_out=uri.toString();
                onSetProcessOutput();
                triggerNext();
            } else {
                Toast.makeText(getContext(), "Cannot retrieve selected image!", Toast.LENGTH_SHORT).show();
            }
        }
        // Runs for every result, successful or not, so each launch's registration is released. The
        // method returns true in all cases.
        ActivityResultRepository.UnRegisterForGlobalActivityResultListener(this);
        return true;
    }
}
