package com.user;

/**
 * The signed-in user as the login screen hands it on: name, e-mail, api key and picture address.
 */
public class UserInfo {

    public final String name;
    public final String email;
    public final String apiKey;
    public final String imageUrl;

    public UserInfo(String name, String email, String apiKey, String imageUrl) {
        this.name = name;
        this.email = email;
        this.apiKey = apiKey;
        this.imageUrl = imageUrl;
    }
}
