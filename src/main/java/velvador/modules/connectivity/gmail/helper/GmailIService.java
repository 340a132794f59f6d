/*
 * Keeps one Gmail client in a static field shared by all callers. newGmailInstance builds it with
 * the given request initializer and stores it, and getGmailInstance returns the last one built, or
 * null before the first build.
 */
package velvador.modules.connectivity.gmail.helper;

import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.services.gmail.Gmail;

public class GmailIService {
    static Gmail gmail;

    public static Gmail getGmailInstance() {
        return gmail;
    }

    public static Gmail newGmailInstance(HttpRequestInitializer mCredential) {
        HttpTransport transport =
                com.google.api.client.extensions.android.http.AndroidHttp.newCompatibleTransport();
        com.google.api.client.json.jackson2.JacksonFactory jsonFactory =
                com.google.api.client.json.jackson2.JacksonFactory.getDefaultInstance();

        // Each call replaces the shared client, so every later getGmailInstance call returns this
        // one.
        gmail =
                new Gmail.Builder(transport, jsonFactory, mCredential)
                        .setApplicationName("Gmail API Android Quickstart")
                        .build();

        return gmail;
    }
}
