package com.mikepenz.weather_icons_typeface_library;

import com.mikepenz.iconics.typeface.ITypeface;
import com.mikepenz.ionicons_typeface_library.LetterTypeface;

/**
 * Stand-in for the Weather Icons typeface of Iconics, which no registry here serves: its icons are
 * letters drawn in the system font, so that the icon picker can list and show them.
 */
public class WeatherIcons extends LetterTypeface {

    public enum Icon implements LetterTypeface.LetterIcon {
        wic_a, wic_b, wic_c, wic_d, wic_e, wic_f, wic_g, wic_h;

        public ITypeface getTypeface() {
            return new WeatherIcons();
        }
    }

    public WeatherIcons() {
        super("wic", "Weather Icons", Icon.values());
    }
}
