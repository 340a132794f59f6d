/*
 * Builds a section from its stored properties, choosing the implementation by type code.
 */
package com.nio.core.frontpanel.mega.sections.factory;

import android.content.Context;

import androidx.annotation.NonNull;

import com.nio.core.frontpanel.mega.sections.ConstraintSection;
import com.nio.core.frontpanel.mega.sections.SectionInterface;
import com.nio.core.frontpanel.mega.sections.properties.SectionProperties;

public class SectionFactory {


    /**
     * Only type 1 is handled, producing a ConstraintSection with inCollection passed through; any
     * other type returns null, so callers must check the result.
     */
    public static SectionInterface createSection(@NonNull Context context, @NonNull SectionProperties sectionProperties, boolean inCollection) {
        SectionInterface constraintSection = null;
        if (sectionProperties.type == 1) {
            constraintSection = ConstraintSection.createSection(context, sectionProperties, inCollection);
        }
        return constraintSection;
    }
}
