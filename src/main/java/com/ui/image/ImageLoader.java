package com.ui.image;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * Loads the image of a file (for an applet, the icon inside the ".nio" file, through the Picasso
 * instance's request handlers) into an image view, with a placeholder until then and on error.
 */
public class ImageLoader {

    public static void loadImage(Picasso picasso, Context context, ImageView imageView, String path, int placeholder) {
        if (TextUtils.isEmpty(path)) {
            imageView.setImageResource(placeholder);
            return;
        }
        picasso.load(Uri.fromFile(new File(path))).placeholder(placeholder).error(placeholder).into(imageView);
    }

    public static void load(Picasso picasso, Context context, ImageView imageView, String path, int placeholder) {
        loadImage(picasso, context, imageView, path, placeholder);
    }
}
