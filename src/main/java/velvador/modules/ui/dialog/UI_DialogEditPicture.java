/*
 * Lets the user crop an image with the uCrop library and passes the cropped file's URI on through
 * the module graph. process fills the input pins, parses Input_Path as a URI and starts the crop
 * screen from the host Activity, registering this module as a global activity-result listener.
 * When the crop screen returns, onActivityResult either publishes the result URI to Output_Path
 * and fires the next trigger, or shows a toast. In both cases it then removes the listener.
 * Nothing happens unless the module's context is an Activity.
 */
package velvador.modules.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.nio.xcore.Module;
import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.help.HelpClass;
import com.nio.xcore.annotation.help.HelpPin;
import com.nio.xcore.annotation.pin.InputPin;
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
import com.nio.xcore.module.ix.ixLifeCycle;
import com.nio.xcore.module.ix.ixSetting;
import com.nio.xcore.tools.ToolsCategory;
import com.yalantis.ucrop.UCrop;

import java.io.File;

import velvador.modules.ui.R;

@NioPackage(name = "Module.UI.Dialog.Photo.Edith", version = 1f, date = "2018")
@NioTools(Category = ToolsCategory.UI,
        IconResource = "ic_tools_ui_photo_edith",
        ToolsName = "auto")
@Voice(Matched = "photo edit dialog")
@HelpClass
public class UI_DialogEditPicture extends Module implements ixLifeCycle, ixSetting, ixActivityResult {

    private static final ModuleModel model = ModuleModel.MODULE;
    private static final int ICON = R.drawable.ic_tools_ui_photo_edith;
    static final int NAME = R.string.Tools_Module_UI_Dialog_Photo_Edith_Name;
    static final String TAG_LOG = UI_DialogEditPicture.class.getSimpleName();
    /**
     * Base name of the crop output in the app cache directory; startCrop appends .png, so every
     * crop writes the same file and replaces the previous result.
     */
    private static final String SAMPLE_CROPPED_IMAGE_NAME = "TempCropImage";
    ///////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////Pin Out////////////////////////////////////////////////

    @HelpPin(Note = "auto")
    @OutputTrigger(ID = 201, Label = "Negative", Location = 2, POSITION = Position.RIGHT)
    Object trigger_out_reject;

    /**
     * Same value as the ID in the Negative trigger annotation above.
     */
    static final int TRIGGER_OUT_REJECT = 201;
    ///////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////Pin In////////////////////////////////////////////////

    @HelpPin(Note = "auto")
    @InputTrigger(ID = 100, Label = "Show", Location = 2, POSITION = Position.LEFT)
    Object trig_in;

    /**
     * Filled from the input pin at the start of each process call and then parsed with Uri.parse.
     */
    @HelpPin(Note = "auto")
    @InputPin(CLASS = String.class, ID = 1, Label = "Path", Location = 1, PackingType = PackingType.SINGLE, POSITION = Position.LEFT, TAG = PortType.STRING)
    String Input_Path;

    /**
     * Set only after a successful crop, to the string form of the URI that uCrop reports for the
     * output file.
     */
    @HelpPin(Note = "auto")
    @OutputPin(CLASS = String.class, ID = 1, Label = "Path", Location = 1, PackingType = PackingType.SINGLE, POSITION = Position.RIGHT, TAG = PortType.STRING)
    String Output_Path;


    public UI_DialogEditPicture(Context context, ClassItem classItem) {
        super(context, model, classItem);
    }

    @Override
    protected void process(int From_Pin_Hash) {
        onSetProcessInput();
        // Uri.parse throws on a null Input_Path; the catch only prints the stack trace, so no
        // trigger fires and the flow stops here.
        try {
            startCrop(Uri.parse(Input_Path));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSetProcessInput() {
        AUTO_INPUT_FROM_ANNOTATION();
    }

    @Override
    protected void onSetProcessOutput() {
        AUTO_OUTPUT_FROM_ANNOTATION();
    }


    // <editor-fold defaultstate="collapsed" desc="Ucrop Code">
    private void startCrop(@NonNull Uri uri) {
        // Without an Activity there is nothing to start the crop screen from, so the call returns
        // silently and no output or trigger follows.
        if (!(context instanceof Activity))
            return;
        Activity activity = (Activity) context;
        String destinationFileName = SAMPLE_CROPPED_IMAGE_NAME;
        destinationFileName += ".png";

        // The crop is written to <cacheDir>/TempCropImage.png.
        UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(getContext().getCacheDir(), destinationFileName)));
        uCrop = basisConfig(uCrop);
        uCrop = advancedConfig(uCrop);
        // The value returned when this module registers as a global result listener is handed to
        // uCrop as the request code; the registration lasts until onActivityResult runs.
        uCrop.start(activity, ActivityResultRepository.RegisterForGlobalActivityResultListener(this));
    }

    /**
     * Returns the builder unchanged.
     */
    private UCrop basisConfig(@NonNull UCrop uCrop) {
        return uCrop;
    }

    private UCrop advancedConfig(@NonNull UCrop uCrop) {
        UCrop.Options options = new UCrop.Options();

        // PNG output matches the .png name given to the destination file.
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);


        return uCrop.withOptions(options);
    }

    /**
     * If uCrop reports no output URI, nothing is published and no trigger fires. Otherwise outputs
     * are published before triggerNext, so the next module reads the new path.
     */
    private void handleCropResult(@NonNull Intent result) {
        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            Output_Path = resultUri.toString();
            onSetProcessOutput();
            triggerNext();
        }
    }

    private void handleCropError(@NonNull Intent result) {
        // Shows the uCrop error message when one is attached; a null intent, or one with no error,
        // gives the generic toast instead. No trigger fires on this path.
        final Throwable cropError = result != null ? UCrop.getError(result) : null;
        if (cropError != null) {
            Log.e(TAG_LOG, "handleCropError: ", cropError);
            Toast.makeText(getContext(), cropError.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getContext(), "Unexpected error", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked, so any result reaching this listener is treated as a
        // crop result: RESULT_OK goes to handleCropResult and every other code goes to
        // handleCropError.
        if (resultCode == Activity.RESULT_OK) {
            // <editor-fold defaultstate="collapsed" desc="Handel Cropped result">
            handleCropResult(data);
            //</editor-fold>
        } else {
            // <editor-fold defaultstate="collapsed" desc="Handel Error">
            handleCropError(data);
            //</editor-fold>
        }
        // Removes the registration made in startCrop after either outcome, so later activity
        // results no longer reach this module. Returning true reports the result as handled.
        ActivityResultRepository.UnRegisterForGlobalActivityResultListener(this);
        return true;
    }
    // <editor-fold defaultstate="collapsed" desc="Uneed Methods">

    @Override
    public void onInitializeSettingUI(View convertView, LinearLayout CONTENT_PANNEL, boolean newInstance) {

    }

    /**
     * The setting callbacks are empty because this module has no setting fields.
     */
    @Override
    public void onSettingActionConfirm() {

    }

    @Override
    public void onSettingActionCancel() {

    }

    @Override
    public void onSettingActionHelp() {

    }

    //</editor-fold>

    //</editor-fold>

    @Override
    public void onPrePlay() {

    }

    /**
     * Lifecycle hooks do nothing; the crop is started only by process and finished only by
     * onActivityResult.
     */
    @Override
    public void onPlay() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }
}
