package com.mikepenz.weather_icons_typeface_library;

import android.content.Context;
import android.graphics.Typeface;

import com.mikepenz.iconics.typeface.IIcon;
import com.mikepenz.iconics.typeface.ITypeface;

import java.util.Collection;
import java.util.HashMap;

/**
 * Stand-in for the Weather Icons typeface of Iconics, which no registry here serves: its icons are
 * letters drawn in the system font, so that the icon picker can list and show them.
 */
public class WeatherIcons implements ITypeface {

    public enum Icon implements IIcon {
        wic_a('A'),
        wic_b('B'),
        wic_c('C'),
        wic_d('D'),
        wic_e('E'),
        wic_f('F'),
        wic_g('G'),
        wic_h('H');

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
            return new WeatherIcons();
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
        return "wic";
    }

    public String getFontName() {
        return "Weather Icons";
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
        return "Weather Icons (stand-in)";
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
