/*
 * Builds a settings row that lets the user choose an image file through FilePicker, shows it as a
 * preview, and offers a button to clear it. VALUE holds the decoded Bitmap, and getValue reads it
 * directly. Picking, clearing and setBitmap all enable the clear button only when a bitmap is
 * present. Views made in createView are touched by setBitmap and by picking, so createView must
 * run first. createView casts the context to Activity for the permission request and pickImage
 * casts it to FragmentActivity, so the row must be built from such an activity.
 */
package com.generator.menus;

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
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.FragmentActivity;

import com.generator.AbstractMenuItem;
import com.nio.xcore.annotation.ui.UI_ImageSelect;
import com.nio.xcore.annotation.ui.listener.OnValueChangeListener;
import com.nio.xcore.interfaces.SelectedFileListener;
import com.ui.dialog.FilePicker;
import com.ui.drawable.DrawableTinter;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import ui.uicore.R;

public class ImageMenuItem extends AbstractMenuItem {

    ImageView fileSelect_image;
    TextView textview_title;
    ImageButton imageButton_clear_item;

    Boolean Enable = true;
    /**
     * Extensions handed to FilePicker; when null, no filter is set.
     */
    ArrayList<String> extension_filter;

    @Override
    public Object getValue() {
        return getBitmap();
    }

    @Override
    public void setValue(Object v) {
        setBitmap( (Bitmap) v);
    }

    public ImageMenuItem(String Title, String icon,
                         Bitmap b,
                         ArrayList<String> extension_filter,
                         OnValueChangeListener<Bitmap> callback){

        super(Title, icon);
        this.VALUE = b;
        setValueChange(callback);
        this.extension_filter = extension_filter;
    }



    @Override
    public View createView(final Context context, Resources theme) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.ui_image_select, null);

        fileSelect_image = (ImageView)rootView.findViewById(R.id.fileSelect_image);
        textview_title = (TextView) rootView.findViewById(R.id.textview_title);
        imageButton_clear_item = (ImageButton) rootView.findViewById(R.id.imageButton_clear_item);

        imageButton_clear_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setBitmap resets VALUE and the button but not the preview, so the preview is
                // cleared explicitly before committing.
                setBitmap(null);
                fileSelect_image.setImageBitmap(null);
                commitValue();
            }
        });

        // With no image, the clear button is disabled and dimmed to 0.7 alpha.
        imageButton_clear_item.setEnabled(VALUE != null);
        imageButton_clear_item.setAlpha(VALUE != null ? 1f : 0.7f);


        textview_title.setText(this.Title == null ? "" : localize(this.Title) );

        // The request code that the activity's permission-result callback receives.
        int PERMISSION_ALL = 123;
        String[] PERMISSIONS = {
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
        };

        // The read permission is requested only when it is missing and the system says no
        // rationale is due; when a rationale is due, nothing is requested here.
        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions((Activity) context, PERMISSIONS, PERMISSION_ALL);
            }
        }


        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clicked view's context is used, which must be a FragmentActivity for
                // pickImage's cast.
                pickImage(view.getContext());
            }
        });

        fileSelect_image.setImageBitmap((Bitmap) VALUE);
        textview_title.setCompoundDrawablesRelativeWithIntrinsicBounds(this.loadIconDrawable(Icon), null, null, null);
        textview_title.setTextColor(TextColor);

        Drawable d = DrawableCompat.wrap(imageButton_clear_item.getDrawable());
        DrawableTinter.tint(d, TextColor);
        imageButton_clear_item.setImageDrawable(d);

        return rootView;
    }


    void pickImage(Context context){
        // The cast throws ClassCastException if the context is not a FragmentActivity.
        FilePicker filePicker = new FilePicker(context, ((FragmentActivity) context).getSupportFragmentManager());

        if (extension_filter != null) {
            filePicker.setExtensionFilter(extension_filter);
        }

        filePicker.setSelectedFileListener(new SelectedFileListener() {
            @Override
            public void fileSelected(File f) {
                try {
                    // decodeFile returns null for a file it cannot decode. VALUE then becomes
                    // null, the clear button is disabled, and the null is still committed.
                    VALUE = ( BitmapFactory.decodeFile(f.getAbsolutePath()));
                    fileSelect_image.setImageBitmap((Bitmap) VALUE);
                    imageButton_clear_item.setEnabled(VALUE != null);
                    imageButton_clear_item.setAlpha(VALUE != null ? 1f : 0.7f);
                    commitValue();
                } catch (Exception e) { e.printStackTrace(); }
            }

            @Override
            public void fileSave(File f, String message) { }
        });

        filePicker.show();
    }

    public Bitmap getBitmap() { return (Bitmap) VALUE; }

    /**
     * The preview image is not updated here, and imageButton_clear_item must already exist, so
     * this needs createView first.
     */
    public void setBitmap(Bitmap v) {
        VALUE = (v);
        imageButton_clear_item.setEnabled(v != null);
        imageButton_clear_item.setAlpha(v != null ? 1f : 0.7f);
    }

    public static AbstractMenuItem fromField(Field field, Object data) {
        UI_ImageSelect meta = field.getAnnotation(UI_ImageSelect.class);

        if (meta == null) { return null; }

        try {
            Bitmap defaultvalue = null;

            Object fieldValue = field.get(data);
            if (field.getType().isAssignableFrom(Bitmap.class)) {
                defaultvalue = (Bitmap) fieldValue;
            }else{
                return null;
            }

            // The annotation's array is copied into a mutable list for FilePicker.
            ArrayList<String> Extension_filter = new ArrayList<>( Arrays.asList(meta.ExtensionFilter()));

            // Items built from a field get no change listener.
            ImageMenuItem mi = new ImageMenuItem(meta.Title(), meta.IconName(), defaultvalue, Extension_filter, null);
            mi.setLink(field, data);
            mi.POSITION = meta.Pos();
            return mi;
        } catch (IllegalAccessException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return null;
    }

}
