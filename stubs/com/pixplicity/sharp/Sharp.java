package com.pixplicity.sharp;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.drawable.PictureDrawable;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the Sharp SVG library (not served by any registry). An SVG renderer is not rebuilt
 * here: the SVG's size (width/height or viewBox) and its first fill colour are read, and
 * {@link #into} shows a plain rectangle of that size and colour.
 */
public class Sharp {

    private static final Pattern SIZE = Pattern.compile("<svg[^>]*?\\bwidth=\"([0-9.]+)[^\"]*\"[^>]*?\\bheight=\"([0-9.]+)");
    private static final Pattern VIEWBOX = Pattern.compile("viewBox=\"[-0-9.]+[ ,]+[-0-9.]+[ ,]+([0-9.]+)[ ,]+([0-9.]+)\"");
    private static final Pattern FILL = Pattern.compile("fill(?:=\"|:\\s*)(#[0-9a-fA-F]{6}|#[0-9a-fA-F]{3})");

    private final String svg;

    private Sharp(String svg) {
        this.svg = svg;
    }

    public static Sharp loadInputStream(InputStream in) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            return new Sharp(out.toString("UTF-8"));
        } catch (IOException e) {
            return new Sharp("");
        }
    }

    public static Sharp loadFile(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            return loadInputStream(in);
        }
    }

    public void into(ImageView view) {
        int w = 100, h = 100, color = Color.GRAY;
        Matcher m = SIZE.matcher(svg);
        Matcher v = VIEWBOX.matcher(svg);
        if (m.find()) {
            w = (int) Float.parseFloat(m.group(1));
            h = (int) Float.parseFloat(m.group(2));
        } else if (v.find()) {
            w = (int) Float.parseFloat(v.group(1));
            h = (int) Float.parseFloat(v.group(2));
        }
        Matcher f = FILL.matcher(svg);
        if (f.find()) color = Color.parseColor(f.group(1).length() == 4
                ? "#" + f.group(1).charAt(1) + f.group(1).charAt(1) + f.group(1).charAt(2) + f.group(1).charAt(2) + f.group(1).charAt(3) + f.group(1).charAt(3)
                : f.group(1));
        Picture picture = new Picture();
        Canvas canvas = picture.beginRecording(Math.max(1, w), Math.max(1, h));
        Paint paint = new Paint();
        paint.setColor(color);
        canvas.drawRect(0, 0, w, h, paint);
        picture.endRecording();
        view.setLayerType(ImageView.LAYER_TYPE_SOFTWARE, null);
        view.setImageDrawable(new PictureDrawable(picture));
    }
}
