/*
 * Stores an object as its own resource file and keeps only a small reference to it in the JSON. On
 * serialize, a plain Gson tree of the object gains "type" and "file" members, and the subclass
 * writes the object's bytes to a file under the applet path plus "reps" and the subclass
 * directory. On deserialize, the name is read from "file" or "filename" and the subclass rebuilds
 * the object from it. Subclasses supply the directory, the name for each counter value, the byte
 * writer, the reader and the type label. The static getIconInputStream is the shared reader: it
 * tries a zip entry first and the expanded file second.
 */
package com.nio.core.applet.adapters;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Abstract de-/serializer for internal applet resources.
 * Used to reference internal files by their name.
 */
public abstract class AppletFileAdapter<T> implements JsonDeserializer<T>, JsonSerializer<T> {

    private static final String TAG_LOG = AppletFileAdapter.class.getSimpleName();
    /**
     * Counter for generated file names, starting at 0 and raised once per serialize call on this
     * adapter instance, so one Gson run numbers files in the order the values are met.
     */
    private long uid_file = 0;
    /**
     * Serves both as the path of the zip archive and as the prefix of the expanded "reps" folder;
     * subclasses in this package read it directly.
     */
    String AppletFilePath;
    private boolean isZipPacked;

    /**
     * @param appletFilePath путь к файлу запакованного контрола
     */
    public AppletFileAdapter(String appletFilePath, boolean isZipPacked) {

        this.AppletFilePath = appletFilePath;
        this.isZipPacked = isZipPacked;
    }

    /**
     * Поток для заданного файла
     *
     * @param subdirectory расположение файла
     * @param nameFile     имя файла
     * @return InputStream выбранного файла
     */
    public static InputStream getIconInputStream(String AppletFilePath, String subdirectory, String nameFile) {
        Log.v(TAG_LOG, "getIconInputStream > getIconInputStream > AppletFilePath= " + AppletFilePath);
        // Stays false when the archive cannot be opened or has no such entry, because those
        // exceptions are swallowed below; false routes the lookup to the file on disk.
        boolean find = false;
        InputStream stream = null;
        ZipFile f = null;
        try {
            f = new ZipFile(AppletFilePath);
            String path = null;
            // A null or empty subdirectory means the entry sits at the archive root. For example,
            // "res/images" with "F3" searches "res/images/F3".
            if (subdirectory == null || subdirectory.isEmpty())
                path = nameFile;
            else path = subdirectory + File.separator + nameFile;

            Log.v(TAG_LOG, "getIconInputStream > search for:  " + path);
            ZipEntry zipEntry = f.getEntry(path);

            if (zipEntry != null) {
                Log.v(TAG_LOG, "getIconInputStream > ---find icon--- ");
                find = true;
                // The entry is read fully into memory before the finally block closes the ZipFile,
                // so the returned stream stays readable after the archive is closed.
                stream = new ByteArrayInputStream(readAllBytes(f.getInputStream(zipEntry)));
            }
        } catch (Exception e) {
        } finally {
            if (f != null) {
                try {
                    f.close();
                } catch (IOException e) {
                }
            }
        }
        // работа с распакованными файлами
        if (!find) {
            try {
                // getExpandedFile returns null for names that resolve outside the folder, and the
                // exists and isFile checks make a missing file yield null rather than an
                // exception.
                File expandedFile = getExpandedFile(AppletFilePath, subdirectory, nameFile);
                if (expandedFile != null && expandedFile.exists() && expandedFile.isFile()) {

                    stream = new FileInputStream(expandedFile);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        // Null when neither source has the file, so callers must check for null and must close a
        // non-null stream.
        return stream;
    }

    /**
     * Drains the stream in 8 KB chunks into a byte array and closes the source even if reading
     * fails; an empty entry gives a zero-length array.
     */
    private static byte[] readAllBytes(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /**
     * The folder is the applet path with "reps" appended directly, then the optional subdirectory;
     * e.g. "/a/" with "res/files" and "F1" gives "/a/reps/res/files/F1". Names that canonicalize
     * outside that folder, such as "../x", give null. The returned file may not exist.
     */
    private static File getExpandedFile(String pathAppletNio, String subdirectory, String nameFile) {
        String res = "reps" + ((subdirectory == null || subdirectory.isEmpty()) ? "" : File.separator + subdirectory);
        String pathAppletRepressors = pathAppletNio + res;
        File dir = new File(pathAppletRepressors);
        File repFile = new File(dir, nameFile);
        Log.v(TAG_LOG, "getExpandedFile > path= " + repFile.getAbsolutePath());
        if (!isInsideDirectory(dir, repFile)) {
            Log.e(TAG_LOG, "getExpandedFile > path outside of directory: " + repFile.getAbsolutePath());
            return null;
        }
        Log.v(TAG_LOG, "getExpandedFile > exists= " + repFile.exists());

        return repFile;
    }

    /**
     * Compares canonical paths, so ".." and symlinks are resolved first. The base gets a trailing
     * separator, so "/a/reps2/x" does not count as inside "/a/reps", and neither does the folder
     * itself. A canonicalization failure counts as outside.
     */
    private static boolean isInsideDirectory(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public final JsonElement serialize(T t, Type interfaceType, JsonSerializationContext serializationContext) {

        Gson gson = new Gson();
        // A fresh Gson has none of the registered adapters, so this call does not re-enter this
        // adapter. The tree must be a JSON object, or getAsJsonObject throws.
        JsonObject wrapper = gson.toJsonTree(t, interfaceType).getAsJsonObject();

        Log.v(TAG_LOG, "serialize >  object:" + t + "   interfaceType:" + interfaceType);
        // получаем имя нового файла
        String filename = buildFileName(uid_file);
        // The counter is raised after the name is built, so the first value uses 0; with
        // BitmapAdapter the names run "F0", then "F1".
        uid_file++;

        // сохраняем файл в распакованных ресурсах
        saveToLocal(filename, t);

        // переопределём JsonObject, записываем тип и имя файла (без пути)
        wrapper.addProperty("type", getTypeName());
        // Only the bare name is stored; the directory comes from getDirectory again on reading, so
        // writer and reader must agree on it.
        wrapper.addProperty("file", filename);
        Log.v(TAG_LOG, "wrapper= " + wrapper);
        return serializationContext.serialize(wrapper);
    }

    /**
     * Writes to the same place getExpandedFile reads from, creating the folders first and
     * overwriting a file of the same name. Write errors are printed only, so the reference is
     * still emitted even if no file was written.
     */
    private void saveToLocal(String filename, T t) {
        Log.v(TAG_LOG, "save_on_local > filename=" + filename);
        String res = "reps" + ((getDirectory() == null || getDirectory().isEmpty()) ? "" : File.separator + getDirectory());
        String pathAppletRepressors = AppletFilePath + res;

        File dir = new File(pathAppletRepressors);
        dir.mkdirs();
        Log.v(TAG_LOG, "save_on_local > dir=" + dir.getAbsolutePath());
        File repFile = new File(dir, filename);

        // записываем локально (на месте) файл
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(repFile);
            writeContent(fos, t);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public final T deserialize(JsonElement elem, Type interfaceType, JsonDeserializationContext context) throws JsonParseException {

        Log.v(TAG_LOG, "deserialize > elem= " + elem + "    interfaceType= " + interfaceType);
        try {

            // Any element that is not a JSON object gives null.
            if (!(elem instanceof JsonObject)) {
                Log.e(TAG_LOG, "error: elem > " + elem);
                Log.e(TAG_LOG, "error: interfaceType > " + interfaceType);
                return null;
            }

            // выделяем имя файла и тип
            JsonObject jsonObject = (JsonObject) elem;

            JsonElement typeString = getMember(jsonObject, "type");
            JsonElement filename = getMember(jsonObject, "file");
            // "file" is preferred; "filename" is only the fallback key.
            if (filename == null)
                filename = getMember(jsonObject, "filename");

            Log.v(TAG_LOG, "typeString = " + typeString);
            Log.v(TAG_LOG, "filename= " + filename);
            Log.v(TAG_LOG, "AppletFilePath = " + AppletFilePath);

            // A missing name reaches convertToObject as null and each subclass decides what that
            // means. The whole reference object is passed as well. Any exception from the subclass
            // is printed and gives null instead of propagating.
            T bitmap = convertToObject(filename == null ? null : filename.getAsString(), elem.getAsJsonObject());

            return bitmap;
        } catch (Exception e) {

            e.printStackTrace();
        }
        return null;
    }

    private JsonElement getMember(JsonObject jsonObject, String member) {
        return jsonObject.get(member);
    }

    /**
     * Rebuilds the value from its stored file name, which may be null, and from the JSON reference
     * object.
     */
    protected abstract T convertToObject(String filename, JsonObject filejson);

    /**
     * Название директории для хранения файла  экземпляра
     */
    protected abstract String getDirectory();

    /**
     * Возвращает название файла по его номеру
     */
    protected abstract String buildFileName(long uid);

    /**
     * Writes the value's bytes into the open stream; saveToLocal closes it afterwards.
     */
    protected abstract void writeContent(OutputStream fos, T t);

    /**
     * Название типа данных для поля type в json-файле
     */
    protected abstract String getTypeName();
}
