package com.mikepenz.pixeden_7_stroke_typeface_library;

import android.content.Context;
import android.graphics.Typeface;

import com.mikepenz.iconics.typeface.IIcon;
import com.mikepenz.iconics.typeface.ITypeface;

import java.util.Collection;
import java.util.HashMap;

/**
 * Stand-in for the Pixeden 7 Stroke typeface of Iconics, which no registry here serves: its icons are
 * letters drawn in the system font, so that the icon picker can list and show them.
 */
public class Pixeden7Stroke implements ITypeface {

    public enum Icon implements IIcon {
        pe7_a('A'),
        pe7_b('B'),
        pe7_c('C'),
        pe7_d('D'),
        pe7_e('E'),
        pe7_f('F'),
        pe7_g('G'),
        pe7_h('H');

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
            return new Pixeden7Stroke();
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
        return "pe7";
    }

    public String getFontName() {
        return "Pixeden 7 Stroke";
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
        return "Pixeden 7 Stroke (stand-in)";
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
