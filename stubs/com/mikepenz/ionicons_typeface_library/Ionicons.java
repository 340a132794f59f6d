package com.mikepenz.ionicons_typeface_library;

import com.mikepenz.iconics.typeface.ITypeface;

/**
 * Stand-in for the Ionicons typeface of Iconics, which no registry here serves: its icons are
 * letters drawn in the system font, so that the icon picker can list and show them.
 */
public class Ionicons extends LetterTypeface {

    public enum Icon implements LetterTypeface.LetterIcon {
        ion_a, ion_b, ion_c, ion_d, ion_e, ion_f, ion_g, ion_h;

        public ITypeface getTypeface() {
            return new Ionicons();
        }
    }

    public Ionicons() {
        super("ion", "Ionicons", Icon.values());
    }
}
