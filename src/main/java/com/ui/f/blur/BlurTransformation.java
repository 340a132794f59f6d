package com.ui.f.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.squareup.picasso.Transformation;

public class BlurTransformation implements Transformation {
    Context context;

    public BlurTransformation(Context c) {
        context =c;
    }

    @Override public Bitmap transform(Bitmap source) {
        Bitmap blurred = blurHalves(source,this.context);
        // Picasso requires the source to be recycled when a different bitmap is returned.
        // blurHalves always returns a new bitmap.
        source.recycle();
        return blurred;
    }

    /**
     * The key is constant, so Picasso's cache treats every instance of this transformation as the
     * same.
     */
    @Override public String key() {
        return "blur";
    }

    public static Bitmap blurBitmap(Context c, Bitmap sentBitmap, float scale) {
        // A scale of 1 keeps the size; 0.5 on a 200x100 bitmap gives 100x50.
        Bitmap bitmap = Bitmap.createScaledBitmap(sentBitmap, Math.round(sentBitmap.getWidth() * scale), Math.round(sentBitmap.getHeight() * scale), false);
        Bitmap outputBitmap = Bitmap.createBitmap(bitmap);
        RenderScript rs = RenderScript.create(c);
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation tmpIn = Allocation.createFromBitmap(rs, bitmap);
        Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);
        // ScriptIntrinsicBlur accepts radii above 0 and up to 25 pixels.
        theIntrinsic.setRadius(7.5f);
        theIntrinsic.setInput(tmpIn);
        theIntrinsic.forEach(tmpOut);
        tmpOut.copyTo(outputBitmap);
        tmpIn.destroy();
        tmpOut.destroy();
        theIntrinsic.destroy();
        rs.destroy();


        return outputBitmap;
    }

    // Keeps the top half sharp and blurs only the bottom half.
    public static Bitmap blurHalves(Bitmap sentBitmap, Context c) {

        int width = sentBitmap.getWidth();
        int height = sentBitmap.getHeight();

        // height/2 rounds down, so for an odd height the sharp top half takes the extra row: 101
        // rows give a 51-row top and a 50-row bottom. A height of 1 has no bottom half, so an
        // unblurred copy is returned.
        int half = height / 2;
        if (half == 0) {
            return sentBitmap.copy(sentBitmap.getConfig(), true);
        }
        Bitmap firstHalf = Bitmap.createBitmap(sentBitmap,0,0,width,height-half);
        Bitmap secondHalf = Bitmap.createBitmap(sentBitmap,0,height-half,width,half);
        secondHalf = blurBitmap(c,secondHalf,1.00f);
        Bitmap finalImage = stackVertically(firstHalf,secondHalf);
        return finalImage;
    }

    public static Bitmap stackVertically(Bitmap image1, Bitmap image2) {
        // The width and pixel config come from image1 only.
        Bitmap combined = Bitmap.createBitmap(image1.getWidth(), image1.getHeight()+image2.getHeight(), image1.getConfig());
        Canvas canvas = new Canvas(combined);
        canvas.drawBitmap(image1, 0f, 0f, null);
        canvas.drawBitmap(image2, 0f, image1.getHeight(), null);
        return combined;
    }
}
