/*
 * Finds and inserts or updates service extras keyed by access category, prefix and user name.
 */
package com.DORRARO;

import com.DORRARO.services.DBServiceExtra;
import com.nio.xcore.permissions.AccessCategory;

public class ServiceExtraRepo {

    public static DBServiceExtra findServiceExtra(AppDatabase db, AccessCategory category, String PrefixKey, String userName) {
        // Matches by the category's SERVER_TABLE_NAME.
        return db.getServiceExtraDao().findByHandlerPrefixUser(category.SERVER_TABLE_NAME, PrefixKey, userName);
    }

    public static void saveServiceExtra(AppDatabase db, DBServiceExtra service) {
        // The key is built with HandlerConverter from service.accessCategory; a match hands its id
        // to service so update is aimed at that row.
        DBServiceExtra oldExtra = db.getServiceExtraDao().findByHandlerPrefixUser(new AppDatabase.HandlerConverter().convert(service.accessCategory), service.PREFIX, service.UserName);
        if (oldExtra == null){
            db.getServiceExtraDao().insert(service);
        }
        else {
            service.setId(oldExtra.getId());
            db.getServiceExtraDao().update(service);
        }
    }
}
