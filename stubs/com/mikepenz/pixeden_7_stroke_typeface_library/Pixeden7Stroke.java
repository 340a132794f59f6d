package com.mikepenz.pixeden_7_stroke_typeface_library;

import com.mikepenz.iconics.typeface.ITypeface;
import com.mikepenz.ionicons_typeface_library.LetterTypeface;

/**
 * Stand-in for the Pixeden 7 Stroke typeface of Iconics, which no registry here serves: its icons are
 * letters drawn in the system font, so that the icon picker can list and show them.
 */
public class Pixeden7Stroke extends LetterTypeface {

    public enum Icon implements LetterTypeface.LetterIcon {
        pe7_a, pe7_b, pe7_c, pe7_d, pe7_e, pe7_f, pe7_g, pe7_h;

        public ITypeface getTypeface() {
            return new Pixeden7Stroke();
        }
    }

    public Pixeden7Stroke() {
        super("pe7", "Pixeden 7 Stroke", Icon.values());
    }
}
