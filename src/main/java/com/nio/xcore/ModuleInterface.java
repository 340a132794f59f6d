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
    void showAlert(Module module, int code, String message);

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
    Module injectInsert(Context context, BackPanel backPanel, FrontPanel frontPanel, ModuleFormat moduleFormat, Boolean hasUiPosition, float uiX, float uiY);

    /**
     * Creates the applet instance of the module
     *
     * @return AppletInstance
     */
    AppletInstanceInterface createAppletInstance(Module module);

    /**
     * Adds Module to back pannel
     */
    View addModuleToBackpanel(Context context, Module module, BackPanel backPanel, int requestedUid, Boolean pending);

    void triggerNext(Module module);

    void triggerNext(Module module, int index);

    Gson getLoaderGson(Context context, String moduleCanonicalName, boolean isInReadOnly, boolean isApplet);

    void refreshBlockViewInBackpanel(Module module);

    void removeDirect(Module module);

    /**
     * useCache is a boxed Boolean, as are hasUiPosition in injectInsert and pending in
     * addModuleToBackpanel, so callers can pass null.
     */
    void downloadFileInApplet(Context context, String url, String folderName, String title, String fileName, DownloadCallback downloadCallback, Boolean useCache);

    boolean verifyPermissions(Module module, ixPermissionCallback callback, int categoryIndex);

    DialogFragment showFileExplorer(FileSelectMode fileSelectMode, String title, String startPath, ArrayList<String> extnlist, SelectedFileListener selectedFileListener);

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
     * @param pinId id of the new pin and its connector
     * @param position side of the module the pin sits on
     * @param orderNumber place of the pin on that side, counted from 1
     * @param label label of the pin, the port type's title if null
     * @return connector
     */
    Connector addDynamicPin(
            final Module module,
            PinDirection pinDirection,
            PackingType packingType,
            PortTypeInterface portType,
            int pinId,
            Position position,
            int orderNumber,
            String label
    );

    /**
     * Returns the drawable Icon for the passed String Icon
     * @param module nio applet
     * @param iconName name of the icon
     * @param color colour of the icon
     * @param size size of the icon in dp
     * @return Drawable image
     */
    Drawable getDrawableIcon(Module module, String iconName, int color, int size);
}
