package velvador.modules.connectivity.gmail.helper;

import com.google.a.a.c.q;
import com.google.a.a.c.v;
import com.google.a.b.a.a_2;

public class GmailIService {
    /**
     * Shared by getGmailInstance. It stays null until newGmailInstance has run, and each later
     * call replaces it.
     */
    static a_2 gmail;

    public static a_2 getGmailInstance() {
        return gmail;
    }

    public static a_2 newGmailInstance(q mCredential) {
        v transport =
                com.google.a.a.a.a.a.a_2.a();
        com.google.a.a.d.a.a_2 jsonFactory =
                com.google.a.a.d.a.a_2.a();

        gmail =
                new a_2.a_3(transport, jsonFactory, mCredential)
                        .k("Gmail API Android Quickstart")
                        .a();

        return gmail;
    }
}
