/*
 * Wires the core's services into static hooks on Module. initialize() installs a ModuleInterface
 * that forwards module requests (pins, data values, triggering, adding or removing modules,
 * downloads, messages, file explorer, loader Gson) to core helpers. It also installs a
 * DialogInterface for text-input and color-picker dialogs, and gives ExplorerAdapter a Picasso
 * provider. Modules reach these only through the static fields, so initialize() has to run before
 * any module uses them. Calling it again replaces them with new instances.
 */
package com.nio.core;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.gson.Gson;
import com.dalnovan.ExplorerAdapter;
import com.dalnovan.ExplorerFragment;
import com.dalnovan.callback.PicassoProvider;
import com.nio.core.applet.adapters.IconAdapter;
import com.nio.core.applet.serialization.GsonFactory;
import com.nio.core.download.FileDownloader;
import com.nio.core.log.LogHelper;
import com.nio.core.module.action.AddModuleAction;
import com.nio.core.module.action.RemoveModuleAction;
import com.nio.core.module2.ModuleHelper;
import com.nio.core.module2.ModuleLoader;
import com.nio.core.module2.PinBinder;
import com.nio.official.velvador.modules.sub.AppletInstance;
import com.nio.xcore.AppletInstanceInterface;
import com.nio.xcore.Module;
import com.nio.xcore.ModuleInterface;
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
import com.nio.xcore.permissions.RequestPermissionCore;
import com.nio.xcore.types.Callbacks.ResponseCallback;
import com.nio.xcore.types.files.FileSelectMode;
import com.nio.xcore.types.logs.LogType;
import com.nio.xcore.ui.DialogInterface;
import com.squareup.picasso.Picasso;
import com.ui.dialog.ColorPickerDialog;
import com.ui.dialog.TextInputDialog;

import java.util.ArrayList;

public class ModuleInitializer {


    /**
     * Receives the help requests routed through showHelp. The host sets it through mHelpInterface.
     */
    public interface ModuleHelpCallback {
        void onHelpRequested(Module module);
    }

    /**
     * Read on every showHelp call, so it may be set or changed before or after initialize(). While
     * it is null, help requests are dropped.
     */
    public static ModuleHelpCallback mHelpInterface;

    public static void initialize() {
        // The anonymous implementation keeps no state of its own. Each method passes its arguments
        // on and returns the helper's result where the interface needs one.
        Module.sModuleInterface = new ModuleInterface() {
            @Override
            public boolean verifyPermissions(Module module, ixPermissionCallback callback, int categoryIndex) {
                return RequestPermissionCore.verifyPermissions(module, callback, categoryIndex);
            }

            @Override
            public void autoPinFromAnnotation(Module module) {
                PinBinder.registerPins(module);
            }


            @Override
            public void autoInputFromAnnotation(Module module) {
                PinBinder.applyInputPinValues(module);
            }

            @Override
            public void autoOutputFromAnnotation(Module module) {
                PinBinder.storeOutputPinValues(module);
            }

            @Override
            public String getStringSmartToolsName(Module module, NioTools tool) {
                return ModuleHelper.getToolsName(module, tool);
            }

            @Override
            public Drawable getDrawableIcon(Module module, String icon, int iconWidth, int iconHeight) {
                return ModuleHelper.createIconDrawable(module, icon, iconWidth, iconHeight);
            }

            @Override
            public void updateValueInDataMapDirectAddress(Module module, int address, Object object) {
                ModuleHelper.setOutputPinValue(module, address, object);
            }

            @Override
            public Object getOutputValueFromDataMap(Module module, int address) {
                return ModuleHelper.getOutputPinVal(module, address);
            }

            @Override
            public void assignAddressToPin(Module module, int address, int pinNo) {
                ModuleHelper.setPinAddress(module, address, pinNo);
            }

            @Override
            public void refreshBlockViewInBackpanel(Module module) {
                ModuleHelper.reassignPath(module);
            }

            @Override
            public void removeDirect(Module module) {
                ModuleHelper.removeModule(module);
            }

            @Override
            public void injectRemove(Context context, BackPanel backPanel, FrontPanel frontPanel, Module module) {
                RemoveModuleAction action = RemoveModuleAction.fromModule(module);
                action.execute(context, backPanel, frontPanel, true);
            }

            @Override
            public Module injectInsert(Context context,
                                       BackPanel backPanel,
                                       FrontPanel frontPanel,
                                       ModuleFormat moduleFormat,
                                       Boolean hasUiPosition,
                                       float uiX,
                                       float uiY) {
                // The return value is read from the action's module field after execute has run,
                // so it reflects whatever execute left there.
                AddModuleAction action = AddModuleAction.create(moduleFormat, hasUiPosition, uiX, uiY);
                action.execute(context, backPanel, frontPanel, true);
                return action.module;
            }

            @Override
            public ModuleFormat createModuleFormatFromModule(Module file) {
                return ModuleLoader.buildModuleFormat(file);
            }

            @Override
            public void triggerNext(Module module) {
                ModuleHelper.triggerNext(module);
            }

            @Override
            public void triggerNext(Module module, int address) {
                ModuleHelper.triggerNextByPort(module, address);
            }

            @Override
            public Connector addDynamicPin(Module module, PinDirection pinDirection, PackingType packingType, PortTypeInterface portType, int pinId, Position position, int orderNumber, String label) {
                return ModuleHelper.addConnector(module, pinDirection, packingType, portType, pinId, position, orderNumber, label);
            }

            @Override
            public void showAlert(Module module, int type, String message) {
                ModuleHelper.showUnsupportedDialog(module, type, message);
            }

            @Override
            public View addModuleToBackpanel(Context context, Module module, BackPanel backPanel, int requestedUid, Boolean pending) {
                return ModuleHelper.addModuleToBackpanel(context, module, backPanel, requestedUid, pending);
            }

            @Override
            public void downloadFileInApplet(Context context, String url, String folderName, String title, String fileName, DownloadCallback callback, Boolean useCache) {
                // The downloader is fetched through getInstance(context) on each call. useCache
                // and the callback are passed through unchanged.
                FileDownloader.getInstance(context).downloadApplet(url, folderName, title, fileName, callback, useCache);
            }

            @Override
            public void showHelp(Module module) {
                // A null module or an unset help callback makes this a no-op rather than an error.
                if (module != null && mHelpInterface != null) {
                    mHelpInterface.onHelpRequested(module);
                }
            }

            @Override
            public void showToast(Context context, String message, LogType type) {
                // Toasts and snacks both go through LogHelper with the LogType, keyed by a Context
                // or a View respectively.
                LogHelper.logContext(context, message, type);
            }

            @Override
            public void showSnack(View view, String message, LogType type) {
                LogHelper.logView(view, message, type);
            }

            @Override
            public androidx.fragment.app.DialogFragment showFileExplorer(FileSelectMode mode,
                                        String title,
                                        String defaultPath,
                                        ArrayList<String> filters,
                                        SelectedFileListener callback) {
                // The fragment is only created here, not shown, so the caller has to display it.
                // Only the first five arguments come from the interface, and the rest are fixed.
                return ExplorerFragment.newInstance(mode, title, defaultPath, filters, callback, null, false, true, false, false);
            }


            @Override
            public AppletInstanceInterface createAppletInstance(Module module) {
                // A new AppletInstance is built on every call from the module's own Context.
                return new AppletInstance(module.getContext());
            }

            @Override
            public Gson getLoaderGson(Context context, String jsonFile, boolean forDesigner, boolean b) {
                // The caller's flags are forwarded, and a fixed false is appended as GsonFactory's
                // last argument.
                return GsonFactory.createGson(context, jsonFile, forDesigner, b, false);
            }
        };

        // Dialog requests from modules are forwarded to the TextInputDialog and ColorPickerDialog
        // helpers with every argument, callback included, passed unchanged.
        Module.sDialogInterface = new DialogInterface() {
            @Override
            public void ShowTextInputDialog(Context context, String title, String value, boolean needLock, boolean showValue, boolean copyButton, boolean pasteButton, int inputType, final ResponseCallback<String> callback, final String allowedChars) {
                TextInputDialog.showTextInputDialog(context, title, value, needLock, showValue, copyButton, pasteButton, inputType, callback, allowedChars);
            }

            @Override
            public void ShowSelectColor(Context context, String title, int previousColor, final ResponseCallback<Integer> callback) {
                ColorPickerDialog.showColorPickerDialog(context, title, previousColor, callback);
            }

        };

        // ExplorerAdapter gets its Picasso instance from IconAdapter.getPicasso, for whatever
        // Context it supplies.
        ExplorerAdapter.setAppletInfoInterface(new PicassoProvider() {
            @Override
            public Picasso createPicasso(Context context) {
                return IconAdapter.getPicasso(context);
            }
        });
    }


}
