/*
 * Builds a settings row with a title and a spinner listing the TrueType fonts found in the asset
 * folders given to the constructor, with each entry drawn in its own typeface. The constructor
 * stores the starting TypefaceSetting in VALUE. createView inflates the layout and calls
 * loadFonts, which scans the folders, fills Map_fonts, installs a FontAdapter over them and
 * selects the entry whose path matches that font. Map_fonts and the spinner share one index, so
 * getSelectedFont and setFont convert between them directly. Before createView runs, Map_fonts is
 * empty, so getSelectedFont returns null and setFont only stores VALUE.
 */
package com.generator.menus;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.generator.AbstractMenuItem;
import com.nio.xcore.annotation.ui.UI_Font;
import com.nio.xcore.annotation.ui.listener.OnValueChangeListener;
import com.nio.xcore.types.AppearanceTypes.TypefaceSetting;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import ui.uicore.R;

public class FontMenuItem extends AbstractMenuItem {

    static final String _TAG = FontMenuItem.class.getSimpleName();
    /**
     * Font sources as passed to the constructor; loadFonts reads them again each time the view is
     * built.
     */
    List<String> FontResources;
    Spinner spinner;
    TextView textView_title;
    /**
     * Fonts found by loadFonts, in the same order as the spinner's entries, so a list index is
     * also a spinner position.
     */
    ArrayList<TypefaceSetting> Map_fonts = new ArrayList<>();


    @Override
    public Object getValue() {
        // This reads the spinner's current entry rather than VALUE, so it is null until createView
        // has loaded at least one font.
        return getSelectedFont();
    }

    @Override
    public void setValue(Object v) {
        setFont( (TypefaceSetting) v);
    }

    public FontMenuItem(String Title, String icon, String[] FontResources, TypefaceSetting SelectedFont, OnValueChangeListener<TypefaceSetting> listener) {
        super(Title, icon);
        super.VALUE = SelectedFont;
        // Arrays.asList wraps the array as a fixed-size list, and a null array throws here.
        this.FontResources = Arrays.asList(FontResources);
        this.VALUE = SelectedFont;

        setValueChange(listener);
    }

    @Override
    public View createView(final Context context, Resources theme) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.ui_spinner, null);
        textView_title = ((TextView) rootView.findViewById(R.id.textView_title));
        spinner = ((Spinner) rootView.findViewById(R.id.spinner));

        // When loadFonts finds fonts it attaches a selection listener; the listener set just below
        // replaces it with the same behaviour.
        loadFonts(context, (TypefaceSetting) VALUE);
        spinner.getBackground().setColorFilter(TextColor, PorterDuff.Mode.SRC_IN);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Child 0 is the collapsed selected view, which may not exist yet; without this
                // check the casts below would dereference null.
                if (adapterView.getChildAt(0) == null) { return; }

                // The value is committed first, then the collapsed view is restyled to match the
                // row's text colour.
                commitValue();

                ((TextView) (adapterView.getChildAt(0))).setTextColor(TextColor);
                ((TextView) (adapterView.getChildAt(0))).setTypeface(Typeface.DEFAULT_BOLD);
                ((TextView) (adapterView.getChildAt(0))).setGravity(Gravity.CENTER);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {}
        });


        // If the collapsed view already exists, it gets the same bold, centred, text-coloured look
        // that the listener applies.
        if (spinner.getChildCount() > 0){
            ((TextView) (spinner.getChildAt(0))).setTextColor(TextColor);
            ((TextView) (spinner.getChildAt(0))).setTypeface(Typeface.DEFAULT_BOLD);
            ((TextView) (spinner.getChildAt(0))).setGravity(Gravity.CENTER);
        }


        // A null title gives empty text instead of passing null to localize.
        textView_title.setText(this.Title == null ? "" : localize(this.Title));
        textView_title.setCompoundDrawablesRelativeWithIntrinsicBounds(this.loadIconDrawable(Icon), null, null, null);
        textView_title.setTextColor(TextColor);

        return rootView;
    }

    public TypefaceSetting getSelectedFont() {
        // The bounds check covers -1 (nothing selected) and any position beyond the loaded fonts.
        if (spinner != null && spinner.getSelectedItemPosition() >= 0 && spinner.getSelectedItemPosition() < Map_fonts.size()) {
            return Map_fonts.get(spinner.getSelectedItemPosition());
        }
        return null;
    }

    public void setFont(TypefaceSetting v) {
        this.VALUE = v;
        // The match uses TypefaceSetting's equals. A font that is not in the list leaves the
        // spinner unchanged, but VALUE still takes the new object.
        if (Map_fonts.indexOf(v) >= 0) {
            spinner.setSelection(Map_fonts.indexOf(v));
        }
    }


    /**
     * Rebuilds the font list from scratch on each call. A folder that cannot be listed, and a file
     * whose TypefaceSetting throws or has a null typeface, are skipped without any error reaching
     * the caller.
     */
    public void loadFonts(Context context, TypefaceSetting SelectedFont){

        Map_fonts.clear();


        // Only "asset:" entries are scanned; each one names an asset folder holding .ttf files
        for(String path : FontResources){

            if(path.startsWith("asset:")){

                // replaceFirst takes a regex, but "asset:" has no special characters, so it strips
                // just the prefix: "asset:fonts" becomes "fonts".
                String path_in_asset = path.replaceFirst("asset:","");
                Log.v(_TAG, "path_in_asset= " + path_in_asset);

                String[] fontPaths = null;
                try {
                    fontPaths = context.getAssets().list(path_in_asset);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // If list threw, fontPaths stays null and this folder is skipped.
                if(fontPaths == null) { continue; }

                for (String fontPath : fontPaths) {
                    // contains rather than endsWith, and the test is case-sensitive: "a.ttf.bak"
                    // matches, but "A.TTF" does not.
                    if (fontPath.contains(".ttf")) {
                        try {

                            // The prefix is put back so the entry names its source: folder "fonts"
                            // and file "a.ttf" give "asset:fonts/a.ttf" with Android's "/"
                            // separator.
                            String asPath = "asset:"+path_in_asset + File.separator + fontPath;

                            TypefaceSetting font = new TypefaceSetting(context, fontPath, asPath);
                            if (font.typeface != null) {
                                Map_fonts.add(font);
                                Log.v(_TAG, "add= " + fontPath);
                            }

                        } catch (Exception e) {

                        }
                    }
                }

            }

        }


        // With no fonts, this call sets no adapter and no listener on the spinner.
        if (Map_fonts.size() == 0){ return; }

        TypefaceSetting[] fontFiles = new TypefaceSetting[Map_fonts.size()];



        int i = 0;
        int selected = 0;
        for (TypefaceSetting f : Map_fonts) {
            fontFiles[i] = f;
            if (SelectedFont != null) {
                // Matching compares path text, so the starting font is found even when
                // SelectedFont is a different object. If several entries match, the last one wins;
                // if none match, position 0 stays selected.
                if (f.path.contentEquals(SelectedFont.path)) {
                    selected = i;
                }
            }
            i++;
        }


        FontAdapter adapter = new FontAdapter(context, android.R.layout.simple_spinner_dropdown_item, fontFiles );
        spinner.setAdapter(adapter);
        // Passing false selects the entry without animation.
        spinner.setSelection(selected, false);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (adapterView.getChildAt(0) == null) { return; }

                commitValue();

                ((TextView) (adapterView.getChildAt(0))).setTextColor(TextColor);
                ((TextView) (adapterView.getChildAt(0))).setTypeface(Typeface.DEFAULT_BOLD);
                ((TextView) (adapterView.getChildAt(0))).setGravity(Gravity.CENTER);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {}
        });

    }


    /**
     * Returns null when the field lacks UI_Font, when its type cannot hold a TypefaceSetting, or
     * when reading it fails. Otherwise the item starts from the field's current value, gets the
     * listener that KEY_LISTENER names in data, and is linked back to the field with the
     * annotation's position.
     */
    public static AbstractMenuItem fromField(Field field, Object data) {
        UI_Font meta = field.getAnnotation(UI_Font.class);

        if (meta == null) { return null; }

        OnValueChangeListener callback = null;

        try {
            TypefaceSetting defaultValue = null;

            // isAssignableFrom is true for TypefaceSetting itself and for any supertype the field
            // is declared as.
            if (field.getType().isAssignableFrom(TypefaceSetting.class)){
                callback =  findValueChangeListener(meta.KEY_LISTENER(), data);
                defaultValue = (TypefaceSetting) field.get(data);
            }else{
                Log.e(_TAG, "Annotation > field not compatible! field= " + field);
                return null;
            }

            FontMenuItem mi = new FontMenuItem(meta.Title(), meta.IconName(), meta.Resources(), defaultValue, callback);
            mi.setLink(field, data);
            mi.POSITION = meta.Pos();
            return mi;
        } catch (IllegalAccessException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return null;
    }



    /**
     * Adapter over a fixed array that renders both the collapsed view and the drop-down rows
     * through createItemView.
     */
    class FontAdapter extends ArrayAdapter<TypefaceSetting> {

        LayoutInflater inflater;

        public FontAdapter(Context context, int textViewResourceId,  TypefaceSetting[] objects) {
            super(context, textViewResourceId, objects );
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
            return createItemView(position, cnvtView, prnt);
        }

        @Override
        public View getView(int pos, View cnvtView, ViewGroup prnt) {
            return createItemView(pos, cnvtView, prnt);
        }

        // Each entry is drawn in its own typeface
        public View createItemView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is not reused.
            final View view = inflater.inflate(android.R.layout.simple_spinner_dropdown_item,parent, false);
            final TextView tv = (TextView) view.findViewById(android.R.id.text1);

            tv.setTypeface(getItem(position).typeface);

            // The label is whatever TypefaceSetting.toString returns.
            tv.setText(getItem(position).toString());

            return view;
        }
    }

}
