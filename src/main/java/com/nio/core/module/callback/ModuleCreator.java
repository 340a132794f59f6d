/*
 * Callback through which drag and layout components request module creation, by annotated class or
 * by name, at a section of a MotherPage. ModuleLoader.registerCallbacks supplies the
 * implementations.
 */
package com.nio.core.module.callback;

import android.content.Context;

import com.nio.core.frontpanel.mega.mother.MotherPage;
import com.nio.core.frontpanel.mega.sections.SectionInterface;
import com.nio.xcore.Module;

public interface ModuleCreator {
    public void addModuleByName(Context context, MotherPage motherpanel, SectionInterface section, String className, float pos_x, float pos_y, float ui_pos_x, float ui_pos_y);
    public <T extends Module> T createModuleByClass(Context context, MotherPage motherpanel, SectionInterface section, Class<T> classM, float pos_x, float pos_y, float ui_pos_x, float ui_pos_y);
}
