package com.DORRARO;

import b.a.i_2;

import com.DORRARO.runtime.DBRuntimeFile;

import java.util.List;

public class RuntimeFileRepo {

    public static i_2<DBRuntimeFile> saveFileAsync(final DBRuntimeFile dbRuntimeFile) {
        i_2<DBRuntimeFile> observable = i_2.a(new b.a.k<DBRuntimeFile>() {
            @Override
            public void subscribe(b.a.j<DBRuntimeFile> emitter) throws Exception {
                DBRuntimeFile rendered = saveFile(AppDatabase.getInstance(), dbRuntimeFile);
                emitter.a(rendered);
                emitter.a();
            }
        });
        return (observable.b(b.a.h.a_2.b())).a(b.a.a.b.a_2.a());
    }

    /**
     * Path is the key. A new path is inserted and the returned row id is copied back; a known path
     * reuses the stored id and updates. Either way modelFile comes back with its id set.
     */
    public static DBRuntimeFile saveFile(AppDatabase db, DBRuntimeFile modelFile) {
        DBRuntimeFile dbofs = db.getRuntimeFileDao().findByPath(modelFile.Path);
        if (dbofs == null) {
            long id = db.getRuntimeFileDao().insert(modelFile);
            modelFile.setId(id);
        }
        else {
            modelFile.setId(dbofs.getId());
            db.getRuntimeFileDao().updateAll(modelFile);
        }
        return modelFile;
    }

    // Deletes the runtime file stored under the given path and emits whether one was found
    public static i_2<Boolean> fileExistsAsync(final String FilePath) {
        i_2<Boolean> observable = i_2.a(new b.a.k<Boolean>() {
            @Override
            public void subscribe(b.a.j<Boolean> emitter) throws Exception {
                Boolean result = deleteFileByPath(AppDatabase.getInstance(), FilePath);
                emitter.a(result);
                emitter.a();
            }
        });
        return (observable.b(b.a.h.a_2.b())).a(b.a.a.b.a_2.a());
    }

    /**
     * Returns true only when a row with this path existed and was passed to delete; false means
     * the table was not touched.
     */
    public static Boolean deleteFileByPath(AppDatabase db, String FilePatch) {
        DBRuntimeFile dbrf = db.getRuntimeFileDao().findByPath(FilePatch);
        if (dbrf != null){
            db.getRuntimeFileDao().delete(dbrf);
            return true;
        }
        return false;
    }

    /**
     * Unlike saveFileAsync there is no lookup by Path, so the passed object must already carry its
     * stored id.
     */
    public static i_2<DBRuntimeFile> updateFileAsync(final DBRuntimeFile dbRuntimeFile) {
        i_2<DBRuntimeFile> observable = i_2.a(new b.a.k<DBRuntimeFile>() {
            @Override
            public void subscribe(b.a.j<DBRuntimeFile> emitter) throws Exception {
                DBRuntimeFile newDbf = updateFile(AppDatabase.getInstance(), dbRuntimeFile);
                emitter.a(newDbf);
                emitter.a();
            }
        });
        return (observable.b(b.a.h.a_2.b())).a(b.a.a.b.a_2.a());
    }

    /**
     * Writes the object as given and returns the same instance.
     */
    public static DBRuntimeFile updateFile(AppDatabase db, DBRuntimeFile dbRuntimeFile) {
        db.getRuntimeFileDao().updateAll(dbRuntimeFile);
        return dbRuntimeFile;
    }

    /**
     * OFFSET and LIMIT are passed unchanged to getFiles; their meaning is fixed by that DAO query.
     */
    public static i_2<List<DBRuntimeFile>> listFiles(final int OFFSET, final int LIMIT) {
        i_2<List<DBRuntimeFile>> observable = i_2.a(new b.a.k<List<DBRuntimeFile>>() {
            @Override
            public void subscribe(b.a.j<List<DBRuntimeFile>> emitter) throws Exception {
                List<DBRuntimeFile> dbrfs = AppDatabase.getInstance()
                        .getRuntimeFileDao().getFiles(OFFSET, LIMIT);
                // A null list is never passed on; the emitter then gets only the closing call.
                if (dbrfs != null){
                    emitter.a(dbrfs);
                }
                emitter.a();
            }
        });
        return (observable.b(b.a.h.a_2.b())).a(b.a.a.b.a_2.a());
    }

    /**
     * Same shape as listFiles, but the two arguments go to getFilesInRange instead.
     */
    public static i_2<List<DBRuntimeFile>> listFilesInRange(final int OFFSET, final int LIMIT) {
        i_2<List<DBRuntimeFile>> observable = i_2.a(new b.a.k<List<DBRuntimeFile>>() {
            @Override
            public void subscribe(b.a.j<List<DBRuntimeFile>> emitter) throws Exception {
                List<DBRuntimeFile> dbrfs = AppDatabase.getInstance()
                        .getRuntimeFileDao().getFilesInRange(OFFSET, LIMIT);
                if (dbrfs != null){
                    emitter.a(dbrfs);
                }
                emitter.a();
            }
        });
        return (observable.b(b.a.h.a_2.b())).a(b.a.a.b.a_2.a());
    }
}
