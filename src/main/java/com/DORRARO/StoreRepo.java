/*
 * Passes calls through to the store DAOs: home entries are saved in bulk and read back in pages,
 * and content lists are saved and read under an id.
 */
package com.DORRARO;

import com.DORRARO.store.content.ContentObject;
import com.DORRARO.store.content.DBStoreContent;
import com.DORRARO.store.home.DBStoreHome;

import java.util.List;

public class StoreRepo {

    public static void saveStoreHomes(AppDatabase db, List<DBStoreHome> dbStoreHomes){
        // The list becomes an exact-size array for the insert call, so an empty list passes an
        // empty array.
        db.getStoreHomeDao().insert(dbStoreHomes.toArray(new DBStoreHome[dbStoreHomes.size()]));
    }

    public static List<DBStoreHome> getStoreHomes(AppDatabase db, long offset, int limit){
        List<DBStoreHome> dbStoreHomes = db.getStoreHomeDao().loadPage(offset,limit);
        return dbStoreHomes;
    }

    public static DBStoreContent getStoreContent(AppDatabase db, long offset){
       // The offset argument is used as the id passed to getById.
       DBStoreContent dbStoreHomes = db.getStoreContentDao().getById(offset);
        return dbStoreHomes;
    }

        public static void saveStoreContent(AppDatabase db, long id, List<ContentObject> contentObjects){
        DBStoreContent dbStoreContent = new DBStoreContent();
        // A fresh DBStoreContent is built on each call, with only id and Contents set.
        dbStoreContent.id = id;
        dbStoreContent.Contents = contentObjects;
        db.getStoreContentDao().insert(dbStoreContent);
    }


}
