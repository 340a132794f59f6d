/*
 * Builds modules from a class name or an annotated class, and places them on a back panel and a
 * front panel. registerCallbacks installs ModuleCreator and AddItemInterface implementations on
 * the drag and layout components, and these forward to the static create methods. Each create
 * method makes a short-lived loader, fills a ModuleBuilder, and runs build. build executes an
 * AddModuleAction with history on, so a success is pushed onto HistoryStack. Afterwards a layout
 * and redraw pass is posted to the back panel.
 */
package com.nio.core.module;

import android.content.Context;

import com.nio.core.frontpanel.layouts.FrontPanelLayout;
import com.nio.core.frontpanel.layouts.drop.AddItemInterface;
import com.nio.core.frontpanel.layouts.drop.DragDropListener;
import com.nio.core.frontpanel.mega.drag.SectionDragListener;
import com.nio.core.frontpanel.mega.mother.MotherPage;
import com.nio.core.frontpanel.mega.sections.SectionInterface;
import com.nio.core.module.action.AddModuleAction;
import com.nio.core.module.callback.ModuleCreator;
import com.nio.xcore.Module;
import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.backpanel.BackPanel;
import com.nio.xcore.frontpanel.FrontPanel;
import com.nio.xcore.frontpanel.params.UILayoutParams;
import com.nio.xcore.module.format.ModuleFormat;

/**
 * Handle create module and show
 */

public class ModuleLoader {

    FrontPanel frontpanel;
    Context context;
    BackPanel backpanel;
    int last_module_MUID = -1;
    /**
     * Holds the result of the most recent build on this loader, so it is false when
     * AddModuleAction failed or threw.
     */
    Boolean Status = true;

    public ModuleLoader(Context context, BackPanel backpanel, FrontPanel frontpanel){
        this.context = context;
        this.backpanel = backpanel;
        this.frontpanel = frontpanel;
    }

    /**
     * Must run before any drag, drop or layout command can create modules. Until then the static
     * setters hold whatever they were given before.
     */
    public static void registerCallbacks() {
        SectionDragListener.setAddItemInterface(new ModuleCreator() {
            @Override
            public void addModuleByName(Context context, MotherPage motherpanel, SectionInterface section, String className, float pos_x, float pos_y, float ui_pos_x, float ui_pos_y) {
                ModuleLoader.createModuleByName(context, motherpanel, section, className, pos_x, pos_y, ui_pos_x, ui_pos_y);
            }

            @Override
            public <T extends Module> T createModuleByClass(Context context, MotherPage motherpanel, SectionInterface section, Class<T> classM, float pos_x, float pos_y, float ui_pos_x, float ui_pos_y) {
                return ModuleLoader.createModuleByClass(context, motherpanel, section, classM, pos_x, pos_y, ui_pos_x, ui_pos_y);
            }
        });
        FrontPanelLayout.setCommandBuilder(new ModuleCreator() {
            @Override
            public void addModuleByName(Context context, MotherPage motherpanel, SectionInterface section, String className, float pos_x, float pos_y, float ui_pos_x, float ui_pos_y) {
                ModuleLoader.createModuleByName(context, motherpanel, section, className, pos_x, pos_y, ui_pos_x, ui_pos_y);
            }

            @Override
            public <T extends Module> T createModuleByClass(Context context, MotherPage motherpanel, SectionInterface section, Class<T> classM, float pos_x, float pos_y, float ui_pos_x, float ui_pos_y) {
                return ModuleLoader.createModuleByClass(context, motherpanel, section, classM, pos_x, pos_y, ui_pos_x, ui_pos_y);
            }
        });
        DragDropListener.setAddItemInterface(new AddItemInterface() {
            @Override
            public void addItem(Context context, FrontPanel frontPanelLayout, BackPanel backpanel, String className, float position, float top, float pos_x, float pos_y) {
                // A drop without both panels is ignored, and no module is created.
                if(backpanel == null || frontPanelLayout == null) {
                    return;
                }
                ModuleLoader.createModuleInPanel(context, frontPanelLayout, backpanel, className, position, top, pos_x, pos_y);
            }
        });
    }

    /**
     * Takes the module name from the class's NioPackage annotation. An unannotated class returns
     * null without creating anything.
     */
    public static<T extends Module> T createModuleByClass(Context context, MotherPage motherpanel, SectionInterface section, Class<T> classM, float pos_x, float pos_y, float ui_pos_x, float ui_pos_y){
        NioPackage myAnnotation = classM.getAnnotation(NioPackage.class);
        if(myAnnotation == null) {
            return null;
        }
        String className = myAnnotation.name();

        return createModuleByName(context, motherpanel, section, className, pos_x, pos_y, ui_pos_x, ui_pos_y);
    }

    /**
     * The ui_pos_* arguments become the format's X/Y, and pos_* becomes the builder's UI position.
     * createModuleInPanel maps its pos_* to X/Y instead. The Module is cast unchecked to T, and
     * the result is null when creation failed.
     */
    public static<T extends Module> T createModuleByName(Context context, MotherPage motherpanel, SectionInterface section, String className, float pos_x, float pos_y, float ui_pos_x, float ui_pos_y){
        ModuleLoader loader = new ModuleLoader(context, motherpanel.getBackPanel(), motherpanel.getFrontPanel());
        Module module = loader.newBuilder()
                .withClassName(className)
                .withX(ui_pos_x)
                .withY(ui_pos_y)
                .withUiX(pos_x)
                .withUiY(pos_y)
                .withSection(section)
                .build();
        BackPanel backPanel = motherpanel.getBackPanel();
        // Posted to run after the current message, so the layout request sees the views that build
        // just attached.
        motherpanel.getBackPanel().post(new Runnable() {
            @Override
            public void run() {
                backPanel.requestLayout();
                backPanel.getViewGroup().invalidate();
                backPanel.requestLayout();
            }
        });

        return (T)module;
    }

    /**
     * Unlike createModuleByName, no section is set, so the format's frame and section IDs stay at
     * ModuleFormat's defaults.
     */
    public static Module createModuleInPanel(Context context, FrontPanel frontPanelLayout, BackPanel backpanel, String className, float position, float top, float pos_x, float pos_y){
        ModuleLoader loader = new ModuleLoader(context, backpanel, frontPanelLayout);
        Module module = loader.newBuilder()
                .withClassName(className)
                .withX(pos_x)
                .withY(pos_y)
                .withUiX(position)
                .withUiY(top)
                .build();
        backpanel.post(new Runnable() {
            @Override
            public void run() {
                backpanel.requestLayout();
                backpanel.getViewGroup().invalidate();
            }
        });
        return module;
    }


    public ModuleBuilder newBuilder() {
        return new ModuleBuilder();
    }

    /**
     * Inner class, so build uses the outer loader's context and panels and writes its Status
     * field.
     */
    public class ModuleBuilder {

        Boolean haveUIPosition = false;
        float uiX = 0;
        float uiY = 0;

        ModuleFormat moduleFormat = new ModuleFormat();

        ModuleBuilder() {
        }

        public ModuleBuilder withClassName(String className) {

            moduleFormat.setClass_Name(className);
            return this;
        }

        public ModuleBuilder withX(float x) {
            moduleFormat.setX(x);
            return this;
        }

        public ModuleBuilder withY(float y) {
            moduleFormat.setY(y);
            return this;
        }

        /**
         * A null section gets frame ID -3 and section ID -2, and a real section copies its IDs.
         */
        public ModuleBuilder withSection(SectionInterface sectionInterface) {
           if(sectionInterface == null) {
               moduleFormat.setFrameID(-3);
               moduleFormat.setSectionID(-2);
           }
           else {
               moduleFormat.setFrameID(sectionInterface.getFrameID());
               moduleFormat.setSectionID(sectionInterface.getSectionID());
           }
            return this;
        }

        /**
         * Creates UILayoutParams if missing, but keeps the coordinate in the builder rather than
         * in the params. Setting either UI coordinate marks the position as present, and the other
         * one stays 0.
         */
        public ModuleBuilder withUiX(float x) {
            if(moduleFormat.mUILayoutParams == null) {
                moduleFormat.mUILayoutParams = new UILayoutParams();
            }
            uiX = x;
            haveUIPosition = true;
            return this;
        }

        public ModuleBuilder withUiY(float y) {
            if(moduleFormat.mUILayoutParams == null) {
                moduleFormat.mUILayoutParams = new UILayoutParams();
            }
            uiY = y;
            haveUIPosition = true;
            return this;
        }

        /**
         * Returns the created module, or null when the action failed, because AddModuleAction only
         * assigns module on success.
         */
        public Module build() {
            AddModuleAction addModuleAction = AddModuleAction.create(moduleFormat, haveUIPosition, uiX, uiY);
            Status = addModuleAction.execute(context, backpanel, frontpanel, true);
            return addModuleAction.module;
        }
    }
}
