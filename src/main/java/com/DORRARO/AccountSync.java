package com.DORRARO;

import b.a.i_2;

import com.DORRARO.profile.DBProfile;

public class AccountSync {

    /**
     * Upsert keyed by Email; copying the stored id lets update overwrite the existing profile
     * instead of adding a second one.
     */
    public static void saveAccount(AppDatabase db, DBProfile account) {
        DBProfile oldAccount = db.getProfileDao().findByEmail(account.Email);
        if (oldAccount == null){
            db.getProfileDao().insert(account);
        }
        else {
            account.setId(oldAccount.getId());
            db.getProfileDao().update(account);
        }
    }

    /**
     * username is matched against the Email column, the same key saveAccount uses.
     */
    public static i_2<DBProfile> getAccountAsync(final String username){
        i_2<DBProfile> observable = i_2.a(new b.a.k<DBProfile>() {
            @Override
            public void subscribe(b.a.j<DBProfile> emitter) throws Exception {
                DBProfile dbProfile = AppDatabase.getInstance().getProfileDao().findByEmail(username);
                emitter.a(dbProfile);
                emitter.a();
            }
        });
        return (observable.b(b.a.h.a_2.b())).a(b.a.a.b.a_2.a());
    }
}
