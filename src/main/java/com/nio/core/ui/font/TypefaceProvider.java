/*
 * Picks between two asset fonts, loaded on first use, by whether the text holds Arabic-block
 * characters. Both fonts are cached in static fields shared by every caller.
 */
package com.nio.core.ui.font;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

public class TypefaceProvider {

    public static String Tile_title_font = "fonts/SinaBold.ttf";
    public static String Tile_title_font_en = "fonts/ARIBLK.TTF";
    public static String Gridview_title_font = "fonts/tahoma.ttf";

    public static Typeface Tile_title_typeface,Tile_title_typeface_en;

    public static  Typeface getTypeface(Context context , String text){
        // A failed load is swallowed and leaves the field null. The next call retries it, and
        // until it succeeds getTypeface may return null.
        if (Tile_title_typeface==null)
            try {
                Tile_title_typeface = Typeface.createFromAsset(context.getAssets(), Tile_title_font);

            } catch (Exception e){

            }
        if (Tile_title_typeface_en==null)
            try {
                Tile_title_typeface_en = Typeface.createFromAsset(context.getAssets(), Tile_title_font_en);

            } catch (Exception e){

            }
        boolean lang = containsArabic(text);
        Log.i("language",lang+"\n"+text);
        if (!lang)
            return Tile_title_typeface_en;
        return Tile_title_typeface;
    }



    public static boolean containsArabic( String text ) {
        // Steps by code point, so a surrogate pair counts as one character.
        for (int i = 0; i < text.length(); i += Character.charCount(text.codePointAt(i))) {
            int c = text.codePointAt(i);
            // Any character from U+0600 to U+06E0, such as U+0628, makes this true; plain Latin
            // text returns false.
            if (c >= '\u0600' && c <= '\u06E0') {
                return true;
            }
        }
        return false;
    }
}
