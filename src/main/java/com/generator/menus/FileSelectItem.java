/*
 * Renders a menu row for choosing a file through a FilePicker dialog and keeps the choice in the
 * inherited VALUE. createView inflates the row and builds its widgets. It wires the clear button
 * and a row-wide click that opens showPicker, then paints the current VALUE. The picker callback
 * and setValue(File) both rewrite VALUE and the same widgets, so setValue(File) can only run after
 * createView has filled those fields. createFromField builds an item from a field annotated with
 * UI_FileSelect and links the item back to that field. User changes are pushed on through
 * commitValue.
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
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.generator.AbstractMenuItem;
import com.nio.xcore.annotation.ui.listener.OnValueChangeListener;
import com.nio.xcore.interfaces.SelectedFileListener;
import com.ui.drawable.DrawableTinter;
import com.ui.dialog.FilePicker;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;

import ui.uicore.R;

public class FileSelectItem extends AbstractMenuItem {

    @Override
    public Object getValue() {
        return getFileValue();
    }

    @Override
    public void setValue(Object value) {
        // The cast means any non-null value that is not a File throws ClassCastException here.
        setValue((File) value);
    }

    /**
     * The listener may be null, and createFromField always passes null. A null extention_filter
     * makes showPicker apply no filter.
     */
    public FileSelectItem(String title, String icon_string, File value, ArrayList<String> extention_filter, OnValueChangeListener<File> listener) {
        super(title, icon_string);

        super.VALUE = value;
        this.setValueChange(listener);
        this.extention_filter = extention_filter;
    }

    /**
     * These widget references stay null until createView runs. Every method that writes to them
     * depends on that call having happened.
     */
    TextView fileselect_name;
    TextView textview_title;
    ImageButton imageButton_clear_item;

    Boolean Enable = true;
    ArrayList<String> extention_filter;

    @Override
    public View createView(Context context, Resources res) {
        View targetView = LayoutInflater.from(context).inflate(R.layout.ui_fileselect, null);

        fileselect_name = targetView.findViewById(R.id.fileselect_name);
        textview_title = targetView.findViewById(R.id.textview_title);
        imageButton_clear_item = targetView.findViewById(R.id.imageButton_clear_item);

        // Clear button resets the selection
        imageButton_clear_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setValue((java.io.File) null);
                commitValue();
            }
        });

        // With no file chosen, the clear button is disabled and dimmed to 70% opacity, so there is
        // nothing to clear.
        imageButton_clear_item.setEnabled(VALUE != null);
        imageButton_clear_item.setAlpha(VALUE != null ? 1f : 0.7f);

        textview_title.setText(Title == null ? "" : this.localize(Title));

        // The context must be an Activity, or the casts below throw ClassCastException. The
        // request uses code 123.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // A request is sent only when the system reports that no rationale should be shown.
            // When a rationale is due, nothing is requested here.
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
        // A null VALUE shows the localized "not selected" string in grey 0xff888888. A chosen file
        // shows its full path in TextColor.
        fileselect_name.setText(VALUE == null ? context.getString(R.string.FileSelect_FileNotSelected) : ((File) VALUE).getPath());
        fileselect_name.setTextColor(VALUE == null ? 0xff888888 : TextColor);

        textview_title.setCompoundDrawablesRelativeWithIntrinsicBounds(loadIconDrawable(Icon), null, null, null);
        textview_title.setTextColor(TextColor);

        // The clear icon is wrapped before tinting, and the wrapped drawable is set back so the
        // tinted copy is the one displayed.
        Drawable colorizedDrawable = androidx.core.graphics.drawable.DrawableCompat.wrap(imageButton_clear_item.getDrawable());
        DrawableTinter.tint(colorizedDrawable, TextColor);

        imageButton_clear_item.setImageDrawable(colorizedDrawable);

        return targetView;
    }

    void showPicker(final Context context){

        // The context must be a FragmentActivity, because the picker needs its support fragment
        // manager.
        FilePicker filePicker = new FilePicker(context, ((FragmentActivity) context).getSupportFragmentManager());

        // ExtentionLIst filter
        if(this.extention_filter != null){
            filePicker.setExtensionFilter(extention_filter);
        }

        // When a file is already chosen, the picker opens on it.
        if(VALUE != null){
            filePicker.setSelectedFile((java.io.File) VALUE);
        }

        filePicker.setListener(new SelectedFileListener() {

            @Override
            public void fileSelected(java.io.File file) {
                // The picked file replaces VALUE directly. A null file takes the same "not
                // selected" branches as an empty item.
                VALUE = file;
                fileselect_name.setText(VALUE == null ? context.getString(R.string.FileSelect_FileNotSelected) :  ((File) VALUE).getPath());
                fileselect_name.setTextColor(VALUE == null ? 0xff888888 : TextColor);
                imageButton_clear_item.setEnabled(VALUE != null);
                imageButton_clear_item.setAlpha(VALUE != null ? 1f : 0.7f);

                // The commit comes after the widgets are updated, so the row already shows the new
                // value when listeners run.
                commitValue();
            }

            @Override
            public void fileSave(java.io.File file, String path_name) {

            }
        });
        filePicker.show();
    }

    public File getFileValue(){
        return (File) VALUE;
    }

    public void setValue(File f){
        VALUE = f;
        // Unlike createView and the picker callback, this shows only the file name, a literal
        // English placeholder, and a fixed black color instead of TextColor.
        fileselect_name.setText(VALUE == null ? "File not selected!" :  ((File) VALUE).getName());
        fileselect_name.setTextColor(VALUE == null ? 0xff888888 : 0xff000000);
        imageButton_clear_item.setEnabled(VALUE != null);
        imageButton_clear_item.setAlpha(VALUE != null ? 1f : 0.7f);
    }

    /**
     * Returns null when the field lacks UI_FileSelect, when its declared type cannot hold a File,
     * or when reflective access fails.
     */
    public static AbstractMenuItem createFromField(Field field, Object linkObj) {
        com.nio.xcore.annotation.ui.UI_FileSelect annotation_item = field.getAnnotation(com.nio.xcore.annotation.ui.UI_FileSelect.class);
        if (annotation_item == null) return null;


        try {
            // The field is read before its type is checked. A wrong linkObj raises
            // IllegalArgumentException and an inaccessible field raises IllegalAccessException,
            // and both end in the null return.
            Object val = field.get(linkObj);

            // Accepts File or any supertype of it. For example, a field declared as Object passes
            // this check, while a field declared as String returns null.
            if (!field.getType().isAssignableFrom(File.class)) return null;

            // The annotation array is copied into a mutable list. An empty array gives an empty
            // list rather than null, so showPicker still calls setExtensionFilter.
            java.util.ArrayList<String> extentions = new ArrayList<String>(java.util.Arrays.asList(annotation_item.ExtensionFilter()));

            FileSelectItem item = new FileSelectItem(annotation_item.Title(), annotation_item.IconName(), (File) val, extentions, null);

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
