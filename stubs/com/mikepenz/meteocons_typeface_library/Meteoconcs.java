package com.mikepenz.meteocons_typeface_library;

import android.content.Context;
import android.graphics.Typeface;

import com.mikepenz.iconics.typeface.IIcon;
import com.mikepenz.iconics.typeface.ITypeface;

import java.util.Collection;
import java.util.HashMap;

/**
 * Stand-in for the Meteocons typeface of Iconics, which no registry here serves: its icons are
 * letters drawn in the system font, so that the icon picker can list and show them.
 */
public class Meteoconcs implements ITypeface {

    public enum Icon implements IIcon {
        met_a('A'),
        met_b('B'),
        met_c('C'),
        met_d('D'),
        met_e('E'),
        met_f('F'),
        met_g('G'),
        met_h('H');

        private final char character;

        Icon(char character) {
            this.character = character;
        }

        public String getFormattedName() {
            return "{" + name() + "}";
        }

        public String getName() {
            return name();
        }

        public char getCharacter() {
            return character;
        }

        public ITypeface getTypeface() {
            return new Meteoconcs();
        }
    }

    public IIcon getIcon(String key) {
        return Icon.valueOf(key);
    }

    public HashMap<String, Character> getCharacters() {
        HashMap<String, Character> map = new HashMap<>();
        for (Icon icon : Icon.values())
            map.put(icon.name(), icon.character);
        return map;
    }

    public String getMappingPrefix() {
        return "met";
    }

    public String getFontName() {
        return "Meteocons";
    }

    public String getVersion() {
        return "stand-in";
    }

    public int getIconCount() {
        return Icon.values().length;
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
        return "Meteocons (stand-in)";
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
