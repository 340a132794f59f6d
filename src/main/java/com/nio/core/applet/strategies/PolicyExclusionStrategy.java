package com.nio.core.applet.strategies;

import com.google.b.b_2;
import com.google.b.c_2;
import com.nio.xcore.annotation.GsonPolicy;

public class PolicyExclusionStrategy implements b_2 {

    /**
     * A field is skipped only when it has GsonPolicy with ShouldSkipFieldForCriticalLowSize set.
     * Fields without the annotation are kept.
     */
    @Override
    public boolean a(c_2 f) {
        GsonPolicy annotation = f.a(GsonPolicy.class);
        return annotation != null && annotation.ShouldSkipFieldForCriticalLowSize();
    }

    /**
     * Whole classes are never skipped.
     */
    @Override
    public boolean a(Class<?> clazz) {
        return false;
    }
}
