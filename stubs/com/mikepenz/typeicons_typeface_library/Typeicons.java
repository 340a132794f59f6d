package com.mikepenz.typeicons_typeface_library;

import com.mikepenz.iconics.typeface.ITypeface;
import com.mikepenz.ionicons_typeface_library.LetterTypeface;

/**
 * Stand-in for the Typeicons typeface of Iconics, which no registry here serves: its icons are
 * letters drawn in the system font, so that the icon picker can list and show them.
 */
public class Typeicons extends LetterTypeface {

    public enum Icon implements LetterTypeface.LetterIcon {
        typ_a, typ_b, typ_c, typ_d, typ_e, typ_f, typ_g, typ_h;

        public ITypeface getTypeface() {
            return new Typeicons();
        }
    }

    public Typeicons() {
        super("typ", "Typeicons", Icon.values());
    }
}
