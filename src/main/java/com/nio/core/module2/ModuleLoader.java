/*
 * Turns a saved ModuleFormat into a live Module and turns a live Module back into a ModuleFormat.
 * createModule resolves the stored class name, loads the plugin through PluginManager, and falls
 * back to a placeholder module when loading fails. It then copies stored settings into the
 * module's @SettingValue fields and calls onModuleCreated. buildModuleFormat goes the other way:
 * it records the UID, the on-screen layout for indicator modules, the package name and version,
 * and the current @SettingValue field values. Both methods use the same setting keys, so values
 * written by buildModuleFormat are the ones createModule reads back.
 */
package com.nio.core.module2;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.nio.core.frontpanel.layout.LayoutParamConverter;
import com.nio.core.frontpanel.mega.mother.MotherPage;
import com.nio.core.frontpanel.mega.sections.SectionInterface;
import com.nio.core.module.empty.EmptyModule;
import com.nio.core.module.empty.EmptyModuleFactory;
import com.nio.core.plugin.ModuleScanner;
import com.nio.core.plugin.PluginManager;
import com.nio.xcore.Module;
import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.SettingValue;
import com.nio.xcore.module.connector.Connector;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.format.ModuleFormat;
import com.nio.xcore.module.interfaces.AppletInterface;

import java.lang.reflect.Field;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

public class ModuleLoader {


    /**
     * Builds a module from its saved format, in this order: resolve the class, load or substitute
     * the module, attach the applet and format, inject settings, then call onModuleCreated.
     * Returns null only when context or module_file is null; a failed plugin load still yields a
     * result, with success left false.
     */
    public static ModuleResult createModule(AppletInterface apl, ModuleFormat module_file, Context context, ConcurrentHashMap<Connector, LinkedBlockingQueue<Connector>> connectorLinkedBlockingQueueConcurrentHashMap) {

        if (context == null)
            return null;

        if (module_file == null) {
            return null;
        }

        ModuleResult result = new ModuleResult();

        Module f;
        Boolean succes = true;

        String Class_Address = null;
        // If the class name cannot be translated, the exception is printed and Class_Address stays
        // null, and the load below is attempted with that null name.
        try {
            Class_Address = ModuleScanner.translateClassName(module_file.getClass_Name());

        } catch (Exception e) {
            e.printStackTrace();
        }

        module_file.getUID();

        Log.v("Template-----", Class_Address + "");

        Log.v("Class_Name", Class_Address + "");

        f = PluginManager.loadModule(context, Class_Address);

        Log.v("instance---->", f + "");

        if (f == null) {
            // plugin could not be loaded: fall back to a placeholder module
            f = EmptyModuleFactory.create(context, context.getResources(), module_file, connectorLinkedBlockingQueueConcurrentHashMap);
            // Callers read this flag through ModuleResult to tell a placeholder apart from a
            // plugin that actually loaded.
            succes = false;
        }

        f.setApplet(apl);

        if (f != null && f instanceof Module) {
            Module targetModule = f;
            targetModule.setModuleFormat(module_file);

            // Only fields declared on the module's own concrete class are scanned; annotated
            // fields inherited from a superclass are not visited. Each @SettingValue field's
            // current value serves as the default when nothing is stored under its key.
            for (Field field : targetModule.getClass().getDeclaredFields()) {
                field.setAccessible(true);
                Object value = null;

                SettingValue setting_value_aro = field.getAnnotation(SettingValue.class);

                if (setting_value_aro != null) {

                    try {
                        String anot = setting_value_aro.key();

                        Object default_value = field.get(targetModule);
                        Class<?> class_type = field.getType();

                        Log.v("field read raw:", "  default_value: " + default_value + "  class_type: " + class_type);

                        // getConstant looks up the key in the module's settings and falls back to
                        // the field's initial value. For example, a field holding 5 with no stored
                        // value for its key stays 5.
                        value = targetModule.getConstant(field, anot, default_value);
                        // An exception from reading or writing this field is printed, and the loop
                        // moves on to the remaining fields.
                        field.set(targetModule, value);
                        Log.v("field read:", field.getName() + "  anot: " + anot + "  value: " + value);


                    } catch (IllegalAccessException | IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }

                field.setAccessible(false);
            }

            try {
                // Runs after the settings have been injected, so onModuleCreated sees the restored
                // values. An exception here is printed, and the module is still returned.
                targetModule.onModuleCreated();
            } catch (Exception e) {
                e.printStackTrace();
            }

            result.module = targetModule;
            result.success = succes;

        } else {
            return null;
        }

        return result;
    }


    /**
     * Serializes a live module into its ModuleFormat by updating the object that getModuleFormat
     * returns. Returns null when the package annotation cannot be read.
     */
    public static ModuleFormat buildModuleFormat(Module module) {

        // A placeholder module returns its stored format as is, with no UID, layout, class name or
        // settings rewritten.
        if (module instanceof EmptyModule) {
            return module.getModuleFormat();

        } else {
            ModuleFormat module_file = module.getModuleFormat();

            module_file.setUID(module.getUUID());

            // Only indicator modules have their front-panel position captured. The view's index
            // within its parent and its id are stored first, and then the layout parameters are
            // filled in.
            if (module.getModel() == ModuleModel.INDICATOR) {
                ViewGroup viewGroup = module.getFrontPanelView().getViewGroup();
                viewGroup.requestLayout();
                viewGroup.forceLayout();

                if (viewGroup.getParent() instanceof ViewGroup) {
                    module.getUILayoutParam().index_position = ((ViewGroup) viewGroup.getParent()).indexOfChild(viewGroup);
                }
                module.getUILayoutParam().ViewID = viewGroup.getId();

                // How layout values are gathered depends on the parent: a section parent also
                // supplies its frame and section ids, a mother page is read from the view itself,
                // and any other parent falls back to the view's raw LayoutParams.
                if (viewGroup.getParent() instanceof SectionInterface) {
                    SectionInterface s = ((SectionInterface) viewGroup.getParent());
                    LayoutParamConverter.fillFromViewWithIds(module.getUILayoutParam(), viewGroup, s.getFrameID(), s.getSectionID());

                } else if (viewGroup.getParent() instanceof MotherPage) {
                    LayoutParamConverter.fillFromView(module.getUILayoutParam(), viewGroup);
                } else {
                    LayoutParamConverter.fillFromParams(module.getUILayoutParam(), viewGroup.getLayoutParams());
                }
            }

            try {
                // A missing @NioPackage annotation makes this throw, and the whole serialization
                // is abandoned with null rather than saving a format without a class name.
                NioPackage package_aro = ModuleScanner.getPackageAnnotation(module.getClass());

                module_file.setClass_Name(package_aro.name());
                module_file.setVersion(package_aro.version());

            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

            // RecycleValues runs before the settings loop, so the constants written below are
            // applied last.
            module_file.RecycleValues(module);

            // Update Constants
            for (Field field : module.getClass().getDeclaredFields()) {
                field.setAccessible(true);
                Object value = null;

                SettingValue setting_value_aro = field.getAnnotation(SettingValue.class);

                if (setting_value_aro != null) {

                    try {
                        String anot = setting_value_aro.key();

                        // The field's live value is stored under the same key createModule reads,
                        // so a save followed by a reload restores it.
                        value = field.get(module);
                        module_file.SetConstant(anot, value);
                        Log.v("field:", field.getName() + "  anot: " + anot + "  value: " + value);


                    } catch (IllegalAccessException | IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }

                field.setAccessible(false);
            }

            return module_file;
        }

    }

    /**
     * Result of createModule. success is true only when the real plugin loaded; module holds
     * either that plugin or the placeholder.
     */
    public static class ModuleResult {
        public Boolean success = false;
        public Module module = null;
    }

}
