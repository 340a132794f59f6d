package com.user;

/**
 * The signed-in user, as the login screen hands it to the app: the last one built is the current one.
 */
public class UserInfo {

    public static UserInfo current;

    public final String name;
    public final String email;
    public final String apiKey;
    public final String imageUrl;

    public UserInfo(String name, String email, String apiKey, String imageUrl) {
        this.name = name;
        this.email = email;
        this.apiKey = apiKey;
        this.imageUrl = imageUrl;
        current = this;
    }
}
