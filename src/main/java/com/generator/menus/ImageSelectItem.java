/*
 * Renders a menu row for choosing an image file and showing a preview, with the choice stored as a
 * FileSetting in the inherited VALUE. createView inflates the image layout, wires the clear button
 * and a row click that opens showPicker, and decodes VALUE's stream into the preview. The picker
 * callback creates the FileSetting on demand, stores the absolute path, redraws the preview and
 * commits. createFromField builds an item from a field annotated with UI_ImageSelect.
 * setValue(FileSetting) touches only the clear button, so it needs createView first and leaves the
 * preview alone.
 */
package com.generator.menus;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.generator.AbstractMenuItem;
import com.nio.xcore.annotation.ui.listener.OnValueChangeListener;
import com.nio.xcore.interfaces.SelectedFileListener;
import com.nio.xcore.types.SettingTypes.FileSetting;
import com.ui.drawable.DrawableTinter;
import com.ui.dialog.FilePicker;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;

import ui.uicore.R;

public class ImageSelectItem extends AbstractMenuItem {

    @Override
    public Object getValue() {
        return getFileSettingValue();
    }

    @Override
    public void setValue(Object value) {
        // Any non-null value that is not a FileSetting throws ClassCastException here.
        setValue((FileSetting) value);
    }

    /**
     * The listener may be null, and createFromField always passes null. A null filter means the
     * picker gets none.
     */
    public ImageSelectItem(String title, String icon_string, FileSetting value, ArrayList<String> extention_filter, OnValueChangeListener<FileSetting> listener) {
        super(title, icon_string);

        super.VALUE = value;
        this.setValueChange(listener);
        this.extension_filter = extention_filter;
    }

    /**
     * These widget references stay null until createView runs.
     */
    ImageView fileSelect_image;
    TextView textview_title;
    ImageButton imageButton_clear_item;

    Boolean Enable = true;
    ArrayList<String> extension_filter;

    @Override
    public View createView(Context context, Resources res) {
        View targetView = LayoutInflater.from(context).inflate(R.layout.ui_image_select, null);

        fileSelect_image = targetView.findViewById(R.id.fileSelect_image);
        textview_title = targetView.findViewById(R.id.textview_title);
        imageButton_clear_item = targetView.findViewById(R.id.imageButton_clear_item);

        // Clear button resets the selection and the preview
        imageButton_clear_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setValue does not change the preview, so the bitmap is cleared here as a
                // separate step before the commit.
                setValue((FileSetting) null);
                fileSelect_image.setImageBitmap(null);
                commitValue();
            }
        });

        // With no value, the clear button is disabled and dimmed to 70% opacity.
        imageButton_clear_item.setEnabled(VALUE != null);
        imageButton_clear_item.setAlpha(VALUE != null ? 1f : 0.7f);

        textview_title.setText(Title == null ? "" : this.localize(Title));

        // The context must be an Activity. A request with code 123 is sent only when the system
        // reports that no rationale is due.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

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

        // A null VALUE still casts, but calling getInputStream on it throws NullPointerException.
        // The catch below prints that, and the preview stays empty. Try-with-resources closes the
        // stream in every case.
        try (InputStream is = ((FileSetting)VALUE).getInputStream()) {
            Bitmap myBitmap = BitmapFactory.decodeStream(is);
            fileSelect_image.setImageBitmap(myBitmap);

            // Fall back to the other image loader when BitmapFactory cannot decode the stream
            if(myBitmap == null){
                // A second stream is opened because decodeStream has already consumed the first
                // one.
                try (InputStream is2 = ((FileSetting)VALUE).getInputStream()) {
                    com.pixplicity.sharp.Sharp.loadInputStream(is2).into(fileSelect_image);
                }
            }
        } catch (Exception ex){
            // Any failure from opening or decoding is printed here, so createView still returns
            // the row without a preview.
            ex.printStackTrace();
        }

        textview_title.setCompoundDrawablesRelativeWithIntrinsicBounds(loadIconDrawable(Icon), null, null, null);
        textview_title.setTextColor(TextColor);

        Drawable colorizedDrawable = androidx.core.graphics.drawable.DrawableCompat.wrap(imageButton_clear_item.getDrawable());
        DrawableTinter.tint(colorizedDrawable, TextColor);

        imageButton_clear_item.setImageDrawable(colorizedDrawable);

        return targetView;
    }

    void showPicker(final Context context){

        // The context must be a FragmentActivity. Unlike the file row, no current selection is
        // passed to the picker.
        FilePicker filePicker = new FilePicker(context, ((FragmentActivity) context).getSupportFragmentManager());

        // ExtentionLIst filter
        if(this.extension_filter != null){
            filePicker.setExtensionFilter(extension_filter);
        }

        filePicker.setListener(new SelectedFileListener() {

            @Override
            public void fileSelected(java.io.File file) {
                try {
                    // A FileSetting is created on first pick, so VALUE is non-null after any pick,
                    // even a null one.
                    if(VALUE == null){
                        VALUE = new FileSetting();
                    }

                    if(file != null){
                        ((FileSetting)VALUE).setLocalStoragePath(file.getAbsolutePath());
                    }
                    else{
                        ((FileSetting)VALUE).setLocalStoragePath(null);
                    }

                    // A null file reaches this line after the path is cleared. getAbsolutePath
                    // then throws, the catch prints it, and the clear button state is not updated.
                    Bitmap myBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    fileSelect_image.setImageBitmap(myBitmap);

                    // A null bitmap means BitmapFactory could not decode the file, so the Sharp
                    // loader draws it into the same view instead.
                    if(myBitmap == null){
                        com.pixplicity.sharp.Sharp.loadFile(file).into(fileSelect_image);
                    }

                    // The clear button follows whether a file was picked rather than whether VALUE
                    // is null.
                    imageButton_clear_item.setEnabled(file != null);
                    imageButton_clear_item.setAlpha(file != null ? 1f : 0.7f);
                }catch (Exception ex){
                    ex.printStackTrace();
                }
                // The commit sits outside the try, so it runs even when decoding or display
                // failed.
                commitValue();
            }

            @Override
            public void fileSave(java.io.File file, String path_name) {

            }
        });
        filePicker.show();
    }
    public FileSetting getFileSettingValue(){
        return (FileSetting) VALUE;
    }

    public void setValue(FileSetting f){
        // Only VALUE and the clear button change here. The preview keeps whatever it last showed.
        VALUE = f;
        imageButton_clear_item.setEnabled(VALUE != null);
        imageButton_clear_item.setAlpha(VALUE != null ? 1f : 0.7f);
    }

    /**
     * Returns null when UI_ImageSelect is absent, when the field cannot hold a FileSetting, or
     * when reflective access fails.
     */
    public static AbstractMenuItem createFromField(Field field, Object linkObj) {
        com.nio.xcore.annotation.ui.UI_ImageSelect annotation_item = field.getAnnotation(com.nio.xcore.annotation.ui.UI_ImageSelect.class);
        if (annotation_item == null) return null;


        try {
            Object val = field.get(linkObj);

            // Accepts FileSetting or a supertype such as Object. The field's current value may be
            // null.
            if (!field.getType().isAssignableFrom(FileSetting.class)) return null;

            // The annotation array is copied into a mutable list. An empty array yields an empty,
            // non-null filter.
            java.util.ArrayList<String> extentions = new ArrayList<String>(java.util.Arrays.asList(annotation_item.ExtensionFilter()));

            ImageSelectItem item = new ImageSelectItem(annotation_item.Title(), annotation_item.IconName(), (FileSetting) val, extentions, null);

            item.setLink(field, linkObj);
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
