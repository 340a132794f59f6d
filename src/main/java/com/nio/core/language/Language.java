/*
 * Supported languages, each pairing a short code in languageName with its name written in that
 * language.
 */
package com.nio.core.language;

public enum Language
{
    English("En", "English"),
    Persian("Fa", "فارسی");

    public String languageName;
    public String displayName;

    Language(String languageName, String displayName)
    {
        this.languageName = languageName;
        this.displayName = displayName;
    }
}
