package com.SERVER;

/**
 * The one setting behind the app's server addresses. Unset, every address stays as the code wrote
 * it. Set to a base such as "http://127.0.0.1:8089/", the app's own hosts are served from there
 * (the path after the host is kept). The system property nio.server.url gives the start value.
 */
public class ServerUrls {
    static final String[] HOSTS = {"https://www.server.example/", "https://www.backend.example/", "http://app.example/", "https://plugins.example/"};

    private static String baseUrl;

    static {
        setBaseUrl(System.getProperty("nio.server.url"));
    }

    public static void setBaseUrl(String url) {
        baseUrl = url == null || url.endsWith("/") ? url : url + "/";
    }

    public static String resolve(String url) {
        if (baseUrl == null || url == null) {
            return url;
        }
        for (String host : HOSTS) {
            if (url.startsWith(host)) {
                return baseUrl + url.substring(host.length());
            }
        }
        return url;
    }
}
