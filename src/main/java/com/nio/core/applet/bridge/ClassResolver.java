/*
 * Contract to resolve classes by name and register classes for a Voice.
 */
package com.nio.core.applet.bridge;

import android.content.Context;

import com.nio.xcore.annotation.Voice;

public interface ClassResolver {
    Class<?> resolveClass(Context context, String name);

    void registerVoiceClass(Voice voice, Class<?> clazz);
}
