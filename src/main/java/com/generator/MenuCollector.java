/*
 * Builds a sorted list of menu items from an object's declared fields by reflection. For each
 * field that passes the group filter, every item factory is tried in turn. Each factory returns
 * null for fields it does not handle, so one field can yield no item, one, or several. The varargs
 * overload runs the grouped overload with group -1 on each non-null object and joins the results.
 * Each object's list is sorted on its own, so the joined list is ordered by argument order first.
 */
package com.generator;

import com.generator.menus.AlignmentMenuItem;
import com.generator.menus.AnimationMenuItem;
import com.generator.menus.ButtonMenuItem;
import com.generator.menus.ColorPickerMenuItem;
import com.generator.menus.EnumSelectorItem;
import com.generator.menus.EnumSpinnerItem;
import com.generator.menus.FileSelectItem;
import com.generator.menus.FileSelectMenuItem;
import com.generator.menus.FolderSelectItem;
import com.generator.menus.FontMenuItem;
import com.generator.menus.IconMenuItem;
import com.generator.menus.ImageMenuItem;
import com.generator.menus.ImageSelectItem;
import com.generator.menus.ListEditor;
import com.generator.menus.NumberEditItem;
import com.generator.menus.NumberPickerItem;
import com.generator.menus.RadioGroupItem;
import com.generator.menus.SeekBarMenuItem;
import com.generator.menus.SpaceItem;
import com.generator.menus.SpinnerItem;
import com.generator.menus.StringEditItem;
import com.generator.menus.SwitchItem;
import com.generator.menus.SwitchMenuItem;
import com.generator.menus.TextItem;
import com.generator.menus.ToggleItem;
import com.generator.menus.editors.ColorPickerItem;
import com.generator.menus.editors.NumberInputItem;
import com.generator.menus.editors.GradientPickerItem;
import com.generator.menus.editors.StrokeColorPickerItem;
import com.generator.menus.editors.TextInputItem;
import com.nio.xcore.annotation.ui.UIGroup;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;

public class MenuCollector {

    /**
     * Null arguments are skipped and no arguments give an empty list. The joined list is not
     * sorted again, so items from the first object always come before items from the second.
     */
    public static ArrayList<AbstractMenuItem> collectMenus(Object... objects) {
        ArrayList<AbstractMenuItem> menus = new ArrayList<AbstractMenuItem>();
        for (Object object : objects) {
            if (object != null)
                menus.addAll(collectMenus(object,-1));
        }
        return menus;
    }

    /**
     * The object must be non-null, since o.getClass() is called on it directly. A negative
     * group_id takes every declared field of the object's own class. Inherited fields are not
     * returned by getDeclaredFields.
     */
    public static ArrayList<AbstractMenuItem> collectMenus(Object o,int group_id ) {
        AbstractMenuItem menuItem;
        ArrayList<AbstractMenuItem> menus = new ArrayList<AbstractMenuItem>();
        Field[] fields = o.getClass().getDeclaredFields();
        for (Field field : fields) {
            // Accessibility is set before any factory runs because declared fields include private
            // ones, and the factories receive the field together with its owner object.
            field.setAccessible(true);
            if(!matchesGroup(field,group_id))
                continue;
            // These factory checks are not exclusive, so a field accepted by two factories
            // produces two items. The order of these calls is the order items have before sorting.
            menuItem = StringEditItem.createFromField(field, o);
            if (menuItem != null) {
                menus.add(menuItem);
            }
            menuItem = ColorPickerMenuItem.createColorPickerItem(field, o);
            if (menuItem != null) {
                menus.add(menuItem);
            }
            menuItem = SeekBarMenuItem.fromField(field, o);
            if (menuItem != null) {
                menus.add(menuItem);
            }
            menuItem = SwitchItem.fromField(field, o);
            if (menuItem != null) {
                menus.add(menuItem);
            }
            menuItem = NumberPickerItem.fromField(field, o);
            if (menuItem != null) {
                menus.add(menuItem);
            }

            menuItem = EnumSpinnerItem.buildFromField(field, o);
            if (menuItem != null) {
                menus.add(menuItem);
            }

            menuItem = ToggleItem.buildFromField(field, o);
            if (menuItem != null) {
                menus.add(menuItem);
            }

            menuItem = ListEditor.createFromField(field, o);
            if (menuItem != null) {
                menus.add(menuItem);
            }

            menuItem = TextInputItem.createFromField(field, o);
            if (menuItem != null) {
                menus.add(menuItem);
            }

            // TextInputItem is tried through both createFromField and create; each non-null result
            // is added.
            menuItem = TextInputItem.create(field, o);
            if (menuItem != null) {
                menus.add(menuItem);
            }

            menuItem = NumberInputItem.createFromField(field, o);
            if (menuItem != null) {
                menus.add(menuItem);
            }
            menuItem = ColorPickerItem.create(field, o);
            if (menuItem != null) {
                menus.add(menuItem);
            }
            menuItem = StrokeColorPickerItem.create(field, o);
            if (menuItem != null) {
                menus.add(menuItem);
            }

            //File
            menuItem = FileSelectItem.createFromField(field, o);
            if (menuItem != null) {
                menus.add(menuItem);
            }
            menuItem = FileSelectMenuItem.createFileSelectItem(field, o);
            if (menuItem != null) {
                menus.add(menuItem);
            }

            //Folder
            menuItem = FolderSelectItem.createFromField(field, o);
            if (menuItem != null) {
                menus.add(menuItem);
            }

            menuItem = ButtonMenuItem.createButtonItem(field, o);
            if (menuItem != null) {
                menus.add(menuItem);
            }
            menuItem = IconMenuItem.fromField(field, o);
            if (menuItem != null) {
                menus.add(menuItem);
            }
            menuItem = SwitchMenuItem.fromField(field, o);
            if (menuItem != null) {
                menus.add(menuItem);
            }
            menuItem = TextItem.fromField(field, o);
            if (menuItem != null) {
                menus.add(menuItem);
            }
            menuItem = SpaceItem.fromField(field, o);
            if (menuItem != null) {
                menus.add(menuItem);
            }
            menuItem = SpinnerItem.buildFromField(field, o);
            if (menuItem != null) {
                menus.add(menuItem);
            }
            menuItem = NumberEditItem.createFromField(field, o);
            if (menuItem != null) {
                menus.add(menuItem);
            }
            menuItem = FontMenuItem.fromField(field, o);
            if (menuItem != null) {
                menus.add(menuItem);
            }
            menuItem = AlignmentMenuItem.createAlignmentItem(field, o);
            if (menuItem != null) {
                menus.add(menuItem);
            }
            menuItem= ImageMenuItem.fromField(field, o);
            if (menuItem != null) {
                menus.add(menuItem);
            }
            menuItem= EnumSelectorItem.fromField(field, o);
            if (menuItem != null) {
                menus.add(menuItem);
            }
            menuItem= GradientPickerItem.create(field, o);
            if (menuItem != null) {
                menus.add(menuItem);
            }
            menuItem= RadioGroupItem.fromField(field, o);
            if (menuItem != null) {
                menus.add(menuItem);
            }
            menuItem= AnimationMenuItem.createAnimationItem(field, o);
            if (menuItem != null) {
                menus.add(menuItem);
            }
            menuItem= ImageSelectItem.createFromField(field, o);
            if (menuItem != null) {
                menus.add(menuItem);
            }

        }
        // Collections.sort is a stable merge sort, so items that compare equal keep their pre-sort
        // order: declared-field order first, then factory-call order. The Java specification does
        // not fix the order of getDeclaredFields, so ties have no guaranteed order.
        Collections.sort(menus);
        return menus;
    }

    // a negative group id accepts every field
    private static boolean matchesGroup(final Field field,final int group_id) {
        // With a non-negative id, a field passes only if it carries a UIGroup annotation whose ID
        // equals group_id. For group_id 2, a field annotated with ID 2 passes, while one with ID 3
        // or with no annotation is skipped.
        if (group_id>=0)
        {
            UIGroup a = field.getAnnotation(UIGroup.class);
            if(a==null)
                return false;
            else
                return a.ID()==group_id;
        }
        else
            return true;
    }

}
