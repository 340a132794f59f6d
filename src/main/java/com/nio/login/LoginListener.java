/*
 * Callback contract reporting a login's start, its failure, or its finish with five strings.
 */
package com.nio.login;

public interface LoginListener {

    void onLoginStarted();

    void onLoginFinished(String first, String second, String third, String fourth, String fifth);

    void onLoginFailed();
}
