/*
 * Tells Gson to skip a field only when its GsonPolicy annotation has
 * ShouldSkipFieldForCriticalLowSize set. Fields without the annotation are kept, and
 * shouldSkipClass returns false for every class.
 */
package com.nio.core.applet.strategies;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.nio.xcore.annotation.GsonPolicy;

public class PolicyExclusionStrategy implements ExclusionStrategy {

    @Override
    public boolean shouldSkipField(FieldAttributes f) {
        GsonPolicy annotation = f.getAnnotation(GsonPolicy.class);
        return annotation != null && annotation.ShouldSkipFieldForCriticalLowSize();
    }

    @Override
    public boolean shouldSkipClass(Class<?> clazz) {
        return false;
    }
}
