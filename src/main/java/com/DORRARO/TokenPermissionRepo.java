/*
 * Deprecated; saves a device token, reusing the stored id when a match exists.
 */
package com.DORRARO;

import android.util.Log;

import com.DORRARO.tokens.DBToken;

@Deprecated
public class TokenPermissionRepo {

    public static void addTokenPermission(AppDatabase db, DBToken token) {
        Log.v("AddPermission", "handler:" + token.accessCategory + "   PREFIX:" + token.PREFIX + "   UserName:" + token.UserName);
        // The match key is category table name, PREFIX, UserName and Device_ID; without a match,
        // the token keeps its own id for insertTokens.
        DBToken oldDBToken = db.getTokenDao().findToken(token.accessCategory.SERVER_TABLE_NAME, token.PREFIX, token.UserName, token.Device_ID);
        if (oldDBToken != null) {
            token.setId(oldDBToken.getId());
        }
        db.getTokenDao().insertTokens(token);
    }
}
