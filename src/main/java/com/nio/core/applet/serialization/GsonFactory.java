/*
 * Builds the Gson that writes or reads an applet description, binding the file-backed adapters to
 * one applet path so that images, the icon, file settings and embedded applets live as separate
 * files beside the JSON. serialize selects pretty printing for output; otherwise the Gson parses
 * leniently. useStrategies adds the naming and exclusion strategies, and isZip is passed to every
 * file adapter.
 */
package com.nio.core.applet.serialization;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nio.core.applet.adapters.BitmapAdapter;
import com.nio.core.applet.adapters.EmbeddedAppletAdapter;
import com.nio.core.applet.adapters.FileSettingAdapter;
import com.nio.core.applet.adapters.IconAdapter;
import com.nio.core.applet.adapters.NumberAdapter;
import com.nio.core.applet.adapters.PortTypeAdapter;
import com.nio.core.applet.adapters.TypefaceAdapter;
import com.nio.core.applet.format.types.AppletIcon;
import com.nio.core.applet.strategies.AnnotatedFieldNamer;
import com.nio.core.applet.strategies.PolicyExclusionStrategy;
import com.nio.xcore.module.connector.tags.PortTypeInterface;
import com.nio.xcore.types.AppearanceTypes.TypefaceSetting;
import com.nio.xcore.types.SettingTypes.FileSetting;
import com.nio.xcore.types.applet.EmbeddedAppletFile;

import android.graphics.Bitmap;

import java.lang.reflect.Type;

public class GsonFactory {

    /**
     * Метод создания gson объекта для сериализации объекта в json
     *
     * @param appletFilePath путь к файлу запакованного контрола
     * @return объект gson
     */
    public static Gson createGson(Context context, String appletFilePath, boolean serialize, boolean useStrategies, boolean isZip) {

        // собираем сериализатор для Gson
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Both strategies are added together or not at all; the exclusion strategy drops fields
        // whose GsonPolicy marks them for critical low size.
        if (useStrategies) {

            // исключить простые поля при небольшом размере
            gsonBuilder.setExclusionStrategies(new PolicyExclusionStrategy());
            gsonBuilder.setFieldNamingStrategy(new AnnotatedFieldNamer());
        }
        // Maps whose keys are not strings are written as arrays of key/value pairs rather than by
        // the key's toString.
        gsonBuilder.enableComplexMapKeySerialization();
        if (serialize)
            gsonBuilder.setPrettyPrinting();
        else gsonBuilder.setLenient();

        // необходимо сохранить тип для полей-объектов
        // используется тот факт, что данный адаптер придёт в обработку для полей-объектов
        // с настоящим типом, а не с их интерфейсом/абстрактным классом
        gsonBuilder.registerTypeAdapter(PortTypeInterface.class, new PortTypeAdapter());

        // The two branches differ only in the flag given to the adapters. Each call creates fresh
        // adapters, so their file-name counters start again at 0 for every Gson built here.
        if (isZip) {
            gsonBuilder.registerTypeAdapter(Bitmap.class, new BitmapAdapter(appletFilePath, true));
            gsonBuilder.registerTypeAdapter(AppletIcon.class, new IconAdapter(appletFilePath, true));
            gsonBuilder.registerTypeAdapter(FileSetting.class, new FileSettingAdapter(appletFilePath, true));
            gsonBuilder.registerTypeAdapter(EmbeddedAppletFile.class, new EmbeddedAppletAdapter(appletFilePath, true));
        } else {
            gsonBuilder.registerTypeAdapter(Bitmap.class, new BitmapAdapter(appletFilePath, false));
            gsonBuilder.registerTypeAdapter(AppletIcon.class, new IconAdapter(appletFilePath, false));
            gsonBuilder.registerTypeAdapter(FileSetting.class, new FileSettingAdapter(appletFilePath, false));
            gsonBuilder.registerTypeAdapter(EmbeddedAppletFile.class, new EmbeddedAppletAdapter(appletFilePath, false));
        }

        // The typeface adapter needs the context to build fonts. The Number adapter wraps values
        // as {"value": ...} for values declared as Number.
        gsonBuilder.registerTypeAdapter((Type) TypefaceSetting.class, new TypefaceAdapter(context));
        gsonBuilder.registerTypeAdapter((Type) Number.class, new NumberAdapter());

        Gson gson = gsonBuilder.create();
        return gson;
    }
}
