/*
 * Renders a menu row for picking a folder through a FolderPicker dialog, with the chosen directory
 * held as a File in the inherited VALUE. createView inflates the same layout the file row uses,
 * makes the whole row open showPicker, and paints the current path. The picker callback writes the
 * selection into VALUE and the row text, then calls commitValue. createFromField builds an item
 * from a field annotated with UI_FolderSelect and links it to that field. setValue(File) writes to
 * fileselect_name, so it needs createView to have run first.
 */
package com.generator.menus;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.generator.AbstractMenuItem;
import com.nio.xcore.annotation.ui.listener.OnValueChangeListener;
import com.nio.xcore.interfaces.SelectedFileListener;
import com.ui.drawable.DrawableTinter;
import com.ui.dialog.FolderPicker;

import java.io.File;
import java.lang.reflect.Field;

import ui.uicore.R;

public class FolderSelectItem extends AbstractMenuItem {

    @Override
    public Object getValue() {
        return getFolderValue();
    }

    @Override
    public void setValue(Object value) {
        // Any non-null value that is not a File throws ClassCastException here.
        setValue((File) value);
    }

    /**
     * The listener may be null, and createFromField always passes null.
     */
    public FolderSelectItem(String title, String icon_string, File value, OnValueChangeListener<File> listener) {
        super(title, icon_string);

        super.VALUE = value;
        this.setValueChange(listener);
    }

    /**
     * The clear widget is held as an ImageView, and this class only tints it. These references
     * stay null until createView runs.
     */
    TextView fileselect_name;
    TextView textview_title;
    ImageView imageButton_clear_item;

    Boolean Enable = true;

    @Override
    public View createView(Context context, Resources res) {
        View targetView = LayoutInflater.from(context).inflate(R.layout.ui_fileselect, null);

        fileselect_name = targetView.findViewById(R.id.fileselect_name);
        textview_title = targetView.findViewById(R.id.textview_title);
        imageButton_clear_item = targetView.findViewById(R.id.imageButton_clear_item);

        textview_title.setText(Title == null ? "" : this.localize(Title));

        // The context must be an Activity for these casts. A request with code 123 is sent only
        // when the system says no rationale is due.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 123);
            }
        }
        targetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPicker(view.getContext());
            }
        });
        // A null VALUE shows the localized "folder not selected" string. Otherwise the row shows
        // the folder's full path.
        fileselect_name.setText(VALUE == null ? context.getString(R.string.FolderSelect_FolderNotSelected) : ((File) VALUE).getPath());
        // The TextColor version a few lines below replaces this color, so a selected folder ends
        // up in TextColor, not black.
        fileselect_name.setTextColor(VALUE == null ? 0xff888888 : 0xff000000);

        textview_title.setCompoundDrawablesRelativeWithIntrinsicBounds(loadIconDrawable(Icon), null, null, null);
        fileselect_name.setTextColor(VALUE == null ? 0xff888888 : TextColor);
        textview_title.setTextColor(TextColor);

        // The clear icon is wrapped, tinted to TextColor, and set back so the tinted copy is
        // displayed.
        Drawable colorizedDrawable = androidx.core.graphics.drawable.DrawableCompat.wrap(imageButton_clear_item.getDrawable());
        DrawableTinter.tint(colorizedDrawable, TextColor);

        imageButton_clear_item.setImageDrawable(colorizedDrawable);

        return targetView;
    }

    void showPicker(final Context context){
        // The context must be a FragmentActivity, because the picker needs its support fragment
        // manager.
        FolderPicker filePicker = new FolderPicker(context, ((FragmentActivity) context).getSupportFragmentManager());

        // When a folder is already chosen, the picker opens on it.
        if(VALUE != null){
            filePicker.setSelectedFile((File) VALUE);
        }

        filePicker.setListener(new SelectedFileListener() {

            @Override
            public void fileSelected(File file) {
                // A pick updates VALUE and the row text, then commits the value.
                VALUE = file;
                fileselect_name.setText(VALUE == null ? context.getString(R.string.FolderSelect_FolderNotSelected) :  ((File) VALUE).getPath());
                fileselect_name.setTextColor(VALUE == null ? 0xff888888 : TextColor);
                commitValue();
            }

            @Override
            public void fileSave(java.io.File file, String path_name) {

            }
        });
        filePicker.show();
    }

    public File getFolderValue(){
        return (File) VALUE;
    }

    public void setValue(File f){
        VALUE = f;
        // Shows only the folder name with a literal English placeholder, and leaves the text color
        // unchanged.
        fileselect_name.setText(VALUE == null ? "File not selected!" :  ((File) VALUE).getName());
    }

    /**
     * Returns null when UI_FolderSelect is absent, when the field cannot hold a File, or when
     * reflective access fails.
     */
    public static AbstractMenuItem createFromField(Field field, Object linkObj) {
        com.nio.xcore.annotation.ui.UI_FolderSelect annotation_item = field.getAnnotation(com.nio.xcore.annotation.ui.UI_FolderSelect.class);
        if (annotation_item == null) return null;


        try {
            Object val = field.get(linkObj);

            // Accepts File or a supertype such as Object. A field declared as String returns null.
            if (!field.getType().isAssignableFrom(File.class)) return null;

            FolderSelectItem item = new FolderSelectItem(annotation_item.Title(), annotation_item.IconName(), (File) val, null);

            item.setLink(field, linkObj);
            // The item's position comes from the annotation's Pos value.
            item.POSITION = annotation_item.Pos();

            return item;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        return null;
    }
}
