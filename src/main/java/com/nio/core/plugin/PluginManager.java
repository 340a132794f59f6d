package com.nio.core.plugin;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.util.Log;

import com.nio.core.loger.LogCategory;
import com.nio.core.loger.LogRecord;
import com.nio.core.plugin.apk.ApkParser;
import com.nio.core.plugin.core.PluginPackage;
import com.nio.core.plugin.core.PluginPackageLoader;
import com.nio.xcore.Module;
import com.nio.xcore.module.ClassItem;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class PluginManager {

    private static final String TAG_LOG = PluginManager.class.getSimpleName();
    static String getTag(){
        return TAG_LOG;
    }
    private static final Boolean       LOG_ENABLE          = true;

    public static final Queue<PluginPackage> PLUGIN_PACKAGES = new ConcurrentLinkedQueue<PluginPackage>();

    private static        ExecutorService   executor = newExecutor(10);
    private static int number_items = 0;
    private static final AtomicInteger index_callback = new AtomicInteger();
    private static ArrayList<PluginItem> mPluginItems = new ArrayList<PluginItem>();

    public static class PluginItem{
        public PackageInfo packageInfo;
        public String pluginPath;
    }

    public interface LoadCallback{
        void onSuccess(PluginPackage plugin);
        void onError();
        void onFinished();
    }



    public static Module loadModule(Context app, String className){
        ClassItem item = findClassItem(app, className);
        if(item == null){
            return null;
        }


        try {
            return (Module) item.CLASS.getConstructor(
                    new Class[] {Context.class, ClassItem.class})
                    .newInstance(new Object[]{app, item});
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }   catch (IllegalArgumentException e) {
            e.printStackTrace();
        }   catch (InstantiationException e) {
            e.printStackTrace();
        }   catch (IllegalAccessException e) {
            e.printStackTrace();
        }   catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        catch (Exception e){
            e.printStackTrace();
        }

        try {
            return (Module) item.CLASS.getConstructor(
                    new Class[] {Context.class, Resources.class})
                    .newInstance(new Object[]{app, item.mResources});
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }   catch (IllegalArgumentException e) {
            e.printStackTrace();
        }   catch (InstantiationException e) {
            e.printStackTrace();
        }   catch (IllegalAccessException e) {
            e.printStackTrace();
        }   catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        catch (Exception e){
            e.printStackTrace();
        }

        return null;

    }

    public static ClassItem findClassItem(Context app, String className) {

        try {

            if(LOG_ENABLE) Log.v(TAG_LOG, className+" start search..");

            Class<?> clazz = Class.forName(className);
            ClassItem item = new ClassItem();
            item.CLASS = clazz;
            item.mResources = app.getResources();
            item.PackageName = app.getPackageName();

            if(LOG_ENABLE) Log.v(TAG_LOG,clazz.getName()+" find internal!");
            return item;

        } catch (ClassNotFoundException e) {
            e.printStackTrace();

            if(LOG_ENABLE) Log.v(TAG_LOG,className+" not find in local!");


            if (LOG_ENABLE) LogRecord.debug(LogCategory.CORE,getTag(),"Class not find in local! Class_Name: "+className);

            ClassItem item = findClassInPlugins(className);

            if (LOG_ENABLE) LogRecord.debug(LogCategory.CORE,getTag(),"find_class_in_plugin  > classItem: " + item);

            if(item == null){
                if(LOG_ENABLE) Log.e(TAG_LOG,className+" not find in all repository!");

                if (LOG_ENABLE) LogRecord.error(LogCategory.CORE,getTag(),"Class not find in all repository! Class_Name: "+className);

                return null;
            }else{
				if(LOG_ENABLE) Log.d("LOAD Class_Name","name: "+className+"  resource: "+item.mResources+"   package: "+item.PackageName);

                return item;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    public static ClassItem findClassInPlugins(String classname){
        for (PluginPackage plugin : PLUGIN_PACKAGES) {
            final DexClassLoader classLoader = plugin.classLoader;
            final Resources resources = plugin.resources;
            try {
                Class<?> clazz = classLoader.loadClass(classname);

                if(clazz != null){
                    ClassItem item = new ClassItem();
                    item.CLASS = clazz;
                    item.mResources = resources;
                    item.PackageName = plugin.packageName;
                    return item;
                }
            } catch (ClassNotFoundException e) {
                LogRecord.debug(LogCategory.CORE,getTag(),"Class not find in plugin '"+plugin.packageName+"'! Class_Name: "+classname);

            }
        }

        return null;

    }





    public static void loadPlugins(final Context context, String plugin_folder, final LoadCallback callback) {

        Log.i(TAG_LOG, "loadPlugins > start : pluginFolder= " + plugin_folder);

        mPluginItems.clear();
        PLUGIN_PACKAGES.clear();

        File file_plugin = new File(plugin_folder);

        File[] files = file_plugin.listFiles();
        if ( files == null || files.length == 0 ) {
            callback.onFinished();
            return;
        }

        for(File file:files){
            PluginItem item = new PluginItem();
            item.pluginPath = file.getAbsolutePath();
            item.packageInfo = ApkParser.getArchivePackageInfo(context, item.pluginPath);
            mPluginItems.add(item);
            Log.i(TAG_LOG, " mPluginItems = " + mPluginItems);
        }

        number_items = mPluginItems.size();
        index_callback.set(0);

        if(mPluginItems.size() == 0 ) return;

        //LAUNCH ASYNC TASK

                for (final PluginItem item:mPluginItems){

                    try{
                        LoadCallback callback_internal = new LoadCallback() {
                            @Override
                            public void onSuccess(PluginPackage plugin) {
                                int index = index_callback.incrementAndGet();

                                Log.d(TAG_LOG, "onSuccess LOAD APK > Load Dex onSuccess "+index+"  all:"+number_items);

                                callback.onSuccess(plugin);

                                if(index >= number_items){
                                    callback.onFinished();
                                }
                            }

                            @Override
                            public void onError() {
                                int index = index_callback.incrementAndGet();

                                Log.e(TAG_LOG, "onError LOAD APK > Load Dex onError "+index+"  all:"+number_items);
                                callback.onError();
                                if(index >= number_items){
                                    callback.onFinished();
                                }
                            }

                            @Override
                            public void onFinished() {

                            }
                        };

                        executor.submit(createLoadTask(item, context,callback_internal));
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }


        Log.i(TAG_LOG, "loadPlugins > end");


    }




    private static Runnable createLoadTask(final PluginItem item, final Context context, final LoadCallback callback) {
        class PluginLoadTask implements Runnable {
            private PluginItem item;
            private Context app;
            private LoadCallback callback;

            PluginLoadTask(PluginItem item, Context context, LoadCallback callback){
                this.item = item;
                this.app = context;
                this.callback = callback;
            }

            @Override
            public void run() {


                PluginPackage pluginPackage = PluginPackageLoader.getInstance(this.app).loadPackage(this.item.pluginPath);




                if(pluginPackage == null){
                    callback.onError();
                }else{
                    PLUGIN_PACKAGES.add(pluginPackage);
                    callback.onSuccess(pluginPackage);
                }



            }
        }

        return new PluginLoadTask(item,context,callback);


    }

    private static ExecutorService newExecutor(int port_size) {
        LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
        return new ThreadPoolExecutor(port_size, port_size, 0, TimeUnit.MILLISECONDS, workQueue);
    }




    public static ClassItem lookupClassItem(Context app, String class_name) {
        return findClassItem(app, class_name);
    }
}
