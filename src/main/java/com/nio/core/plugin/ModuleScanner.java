package com.nio.core.plugin;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.nio.core.applet.adapters.PortTypeAdapter;
import com.nio.core.plugin.dex.DexFileCollector;
import com.nio.core.plugin.dex.DexScanner;
import com.nio.core.plugin.core.PluginPackage;
import com.nio.core.voice.VoiceCommander;
import com.nio.xcore.Module;
import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.PortTypePackage;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.tags.PortTypeInterface;

import dalvik.system.DexFile;
import dalvik.system.PathClassLoader;

import java.io.IOException;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class ModuleScanner {


    private static final String TAG_LOG = ModuleScanner.class.getSimpleName();

    public static final ConcurrentHashMap<String, ClassItem> Array_TOOLS_INTERNAL = new ConcurrentHashMap<String, ClassItem>();
    // translate name module to full name
    public static final ConcurrentHashMap<String, String> CLASSNAME_TRANSLATOR = new ConcurrentHashMap<String, String>();
    private static ConcurrentHashMap<String, String> CLASSNAME_TRANSLATOR_ALTERNATIVE_VERSIONS = new ConcurrentHashMap<String, String>();

    /**
     * Find the canonical name for the class by alias or old class name
     * @param name_module is alias or old class name
     * @return the full class name, or null if the name is unknown
     */
    public static String translateClassName(String name_module) {
        String tmp_name = CLASSNAME_TRANSLATOR_ALTERNATIVE_VERSIONS.get(name_module);
        if (tmp_name != null) {
            name_module = tmp_name;
        }
        return CLASSNAME_TRANSLATOR.get(name_module);
    }

    public static void loadInternalModules(final Context app) {
        Log.i(TAG_LOG, "autoLoadPackageInternal");
        HashMap<DexFile, ClassLoader> map =  DexFileCollector.collectDexFiles(app);

        for(DexFile file: map.keySet()){
            ConcurrentHashMap<String, ClassItem> array = ModuleScanner.scanModules(app, map.get(file), file, "velvador.modules");
            Array_TOOLS_INTERNAL.putAll(array);
        }
    }




    public static void loadExternalModules(final Context context, PluginPackage plugin) {


        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
            Log.i(TAG_LOG, "autoLoadPackageExternal");
            if (plugin.mDexFile == null) return;

            final ConcurrentHashMap<String, ClassItem> array = scanModules(context, plugin.classLoader, plugin.mDexFile, "external.velvador.modules");
            Array_TOOLS_INTERNAL.putAll(array);
        }else{
            Log.e(TAG_LOG, "API is low : "+Build.VERSION.SDK_INT);
        }






    }

    public static ConcurrentHashMap<String, ClassItem> scanModules(final Context context, ClassLoader classloader, DexFile dexFile, final String package_filter) {

        final ConcurrentHashMap<String, ClassItem> output = new ConcurrentHashMap<String, ClassItem>();
        try {
            new DexScanner(classloader, dexFile) {
                @Override
                protected boolean isTargetEntry(String name) {
                    return (name.toLowerCase().contains(package_filter)||name.contains("PortType")) && !name.contains("$");
                }

                @Override
                protected boolean isTargetClass(Class<?> clazz) {
                    if (PortTypeInterface.class.isAssignableFrom(clazz)) {
                        Log.d(TAG_LOG, "isTargetClass: "+ clazz);
                        return true;
                    }
                    return  Module.class.isAssignableFrom(clazz) && !Modifier.isAbstract(clazz.getModifiers());
                }

                @Override
                protected void onClassFound(Class<?> clazz) {
                    if (clazz != null) {

                        if (Module.class.isAssignableFrom(clazz)) {
                            if (clazz.getAnnotation(Deprecated.class) != null) return;

                            NioPackage info_tmp = clazz.getAnnotation(NioPackage.class);
                            if (info_tmp != null) {

                                Log.v(TAG_LOG, "onScanResult > " + clazz + ": " + info_tmp.name() + "   " + info_tmp.date());


                                //lookup ClassItem
                                ClassItem item = PluginManager.lookupClassItem(context, clazz.getName());
                                if (item == null) return;
                                output.put(clazz.getName(), item);



                                CLASSNAME_TRANSLATOR.put(info_tmp.name(), clazz.getName());

                                if (info_tmp.OldVersionNames() != null && info_tmp.OldVersionNames().length > 0) {
                                    for (int i = 0; i < info_tmp.OldVersionNames().length; i++) {

                                        //add alternative name module
                                        CLASSNAME_TRANSLATOR_ALTERNATIVE_VERSIONS.put(info_tmp.OldVersionNames()[i], info_tmp.name());
                                    }//for
                                }


                               Voice voiceInformation = clazz.getAnnotation(Voice.class);
                                if(voiceInformation!=null){
                                    VoiceCommander.registerVoice(voiceInformation, clazz);
                                }
                            }






                        }


                        if (PortTypeInterface.class.isAssignableFrom(clazz)) {
                            PortTypePackage info_tmp_poT = clazz.getAnnotation(PortTypePackage.class);
                            Log.i(TAG_LOG, " PortTypePackage  :    " + info_tmp_poT);
                            if (info_tmp_poT != null) {

                                try {
                                    PortTypeAdapter.map_portTypeInterfaces.putIfAbsent(info_tmp_poT.name(), (Class<PortTypeInterface>) clazz);

                                    Log.i(TAG_LOG, info_tmp_poT.name() + "   :    " + clazz);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }


                        }





                    }
                }

            }.scan();
        } catch (ClassNotFoundException | NoSuchMethodException | IOException e) {
            e.printStackTrace();
        }
        return output;
    }

    public static NioPackage getPackageAnnotation(Class<?> clazz) {
        if (clazz == null) return null;
        return clazz.getAnnotation(NioPackage.class);
    }

}
