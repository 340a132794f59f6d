package com.mikepenz.meteocons_typeface_library;

import com.mikepenz.iconics.typeface.ITypeface;
import com.mikepenz.ionicons_typeface_library.LetterTypeface;

/**
 * Stand-in for the Meteocons typeface of Iconics, which no registry here serves: its icons are
 * letters drawn in the system font, so that the icon picker can list and show them.
 */
public class Meteoconcs extends LetterTypeface {

    public enum Icon implements LetterTypeface.LetterIcon {
        met_a, met_b, met_c, met_d, met_e, met_f, met_g, met_h;

        public ITypeface getTypeface() {
            return new Meteoconcs();
        }
    }

    public Meteoconcs() {
        super("met", "Meteocons", Icon.values());
    }
}
