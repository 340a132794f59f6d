package com.nio.xcore;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.backpanel.BackPanel;
import com.nio.xcore.frontpanel.FrontPanel;
import com.nio.xcore.interfaces.DownloadCallback;
import com.nio.xcore.interfaces.SelectedFileListener;
import com.nio.xcore.module.connector.Connector;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.PinDirection;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortTypeInterface;
import com.nio.xcore.module.format.ModuleFormat;
import com.nio.xcore.module.ix.ixPermissionCallback;
import com.nio.xcore.types.files.FileSelectMode;
import com.nio.xcore.types.logs.LogType;

import java.util.ArrayList;

/**
 * Services that modules call back into, covering messages, panel insertion and removal, pins, the
 * data map, files and permissions.
 */
public interface ModuleInterface {

    /**
     * Shows toast wrapper. Can be called with specific context
     */
    void showToast(Context context, @NonNull String message, @NonNull LogType logType);

    /**
     * Shows snackbar message on specific view
     * @param mainViewForSnackbar which contains the snackbar
     */
    void showSnack(View mainViewForSnackbar, @NonNull  String message, @NonNull  LogType logType);

    /**
     * Display an alert
     * @param module source
     */
    void showAlert(Module module, int title, String message);

    /**
     * Shows help for the module
     */
    void showHelp(Module module);

    /**
     * Creates a ModuleFormat from the module
     */
    ModuleFormat createModuleFormatFromModule(Module module);

    /**
     * This is the counterpart of injectInsert. It takes both panels because a module can sit in
     * either, depending on whether it implements the applet interface.
     */
    void injectRemove(Context context, BackPanel backPanel, FrontPanel frontPanel, Module module);

    /**
     * This method will add a module to backpanel or frontpanel, depending on whether the module implements the applet interface
     */
    Module injectInsert(Context context, BackPanel backPanel, FrontPanel frontPanel, ModuleFormat moduleResource, Boolean animate, float pivotX, float pivotY);

    /**
     * Creates the applet instance of the module
     *
     * @return AppletInstance
     */
    AppletInstanceInterface createAppletInstance(Module module);

    /**
     * Adds Module to back pannel
     */
    View addModuleToBackpanel(Context context, Module module, BackPanel backPanel, int rowId, Boolean animate);

    void triggerNext(Module module);

    void triggerNext(Module module, int index);

    Gson getLoaderGson(Context context, String moduleCanonicalName, boolean isInReadOnly, boolean isApplet);

    void refreshBlockViewInBackpanel(Module module);

    void removeDirect(Module module);

    /**
     * error is a boxed Boolean, as is animate in injectInsert and addModuleToBackpanel, so callers
     * can pass null.
     */
    void downloadFileInApplet(Context context, String source, String loacation, String fileName, String description, DownloadCallback downloadCallback, Boolean error);

    boolean verifyPermissions(Module module, ixPermissionCallback requestCode, int method);

    DialogFragment showFileExplorer(FileSelectMode fileSelectMode, String title, String message, ArrayList<String> extnlist, SelectedFileListener selectedFileListener);

    void autoPinFromAnnotation(Module module);

    void autoInputFromAnnotation(Module module);

    void autoOutputFromAnnotation(Module module);

    String getStringSmartToolsName(Module module, NioTools nioTools);

    /**
     * Binds a pin row to an integer address. The two data-map methods below take such a direct
     * address.
     */
    void assignAddressToPin(Module module, int pinsRowIndex, int address);

    void updateValueInDataMapDirectAddress(Module module, int directAddress, Object value);

    Object getOutputValueFromDataMap(Module module, int directAdress);

    /**
     * Add a pin dynamically
     * @param portFlow (Input_output)
     * @param indexAtDataMap injects pin in the data map. If `0` than injects at top else it can be used for after specific port
     * @param position position relative next pin. Can be Before or After
     * @return connector
     */
    Connector addDynamicPin(
            final Module module,
            PinDirection pinDirection,
            PackingType packingType,
            PortTypeInterface portType,
            int portFlow,
            Position position,
            int indexAtDataMap,
            String id
    );

    /**
     * Returns the drawable Icon for the passed String Icon
     * @param module nio applet
     * @param iconcode Application xml preview image of the applet
     * @param width width of icon
     * @param height height for image
     * @return Drawable image
     */
    Drawable getDrawableIcon(Module module, String iconcode, int width, int height);
}
