package com.mikepenz.ionicons_typeface_library;

import android.content.Context;
import android.graphics.Typeface;

import com.mikepenz.iconics.typeface.IIcon;
import com.mikepenz.iconics.typeface.ITypeface;

import java.util.Collection;
import java.util.HashMap;

/**
 * Stand-in base of the Iconics typefaces that no registry here serves: their icons are letters drawn in the
 * system font, so that the icon picker can list and show them.
 */
public abstract class LetterTypeface implements ITypeface {

    /** An icon of such a typeface: its enum constant's name, and a letter by its position. */
    public interface LetterIcon extends IIcon {
        String name();

        int ordinal();

        default String getFormattedName() {
            return "{" + name() + "}";
        }

        default String getName() {
            return name();
        }

        default char getCharacter() {
            return (char) ('A' + ordinal());
        }
    }

    private final String prefix;
    private final String fontName;
    private final LetterIcon[] icons;

    protected LetterTypeface(String prefix, String fontName, LetterIcon[] icons) {
        this.prefix = prefix;
        this.fontName = fontName;
        this.icons = icons;
    }

    public IIcon getIcon(String key) {
        for (LetterIcon icon : icons)
            if (icon.name().equals(key)) return icon;
        throw new IllegalArgumentException(key);
    }

    public HashMap<String, Character> getCharacters() {
        HashMap<String, Character> map = new HashMap<>();
        for (LetterIcon icon : icons)
            map.put(icon.name(), icon.getCharacter());
        return map;
    }

    public String getMappingPrefix() {
        return prefix;
    }

    public String getFontName() {
        return fontName;
    }

    public String getVersion() {
        return "stand-in";
    }

    public int getIconCount() {
        return icons.length;
    }

    public Collection<String> getIcons() {
        return getCharacters().keySet();
    }

    public String getAuthor() {
        return "";
    }

    public String getUrl() {
        return "";
    }

    public String getDescription() {
        return fontName + " (stand-in)";
    }

    public String getLicense() {
        return "";
    }

    public String getLicenseUrl() {
        return "";
    }

    public Typeface getTypeface(Context context) {
        return Typeface.DEFAULT;
    }
}
