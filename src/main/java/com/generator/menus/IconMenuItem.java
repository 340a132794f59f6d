/*
 * Builds a settings row that shows a title and a FontAwesome icon, and opens IconPickerDialog when
 * tapped so the icon can be changed. VALUE holds the icon's name as a String, and currenticon
 * holds the matching IIcon, which is passed to the picker as the current choice. The constructor
 * and setIconName derive currenticon from the name with FontAwesome.Icon.valueOf. updateIcon draws
 * icon_font from VALUE, so setIconName needs createView to have run first. fromField builds an
 * item from a String field carrying UI_Icon.
 */
package com.generator.menus;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.generator.AbstractMenuItem;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.typeface.IIcon;
import com.mikepenz.iconics.view.IconicsImageView;
import com.nio.xcore.annotation.ui.UI_Icon;
import com.nio.xcore.types.Callbacks.ResponseCallback;
import com.ui.dialog.IconPickerDialog;

import java.lang.reflect.Field;

import ui.uicore.R;

public class IconMenuItem extends AbstractMenuItem{

    TextView textView_title;
    IconicsImageView icon_font;
    /**
     * Kept as the starting icon when the constructor's name is null or is not a FontAwesome.Icon
     * constant.
     */
    IIcon currenticon = FontAwesome.Icon.faw_check;

    @Override
    public Object getValue() {
        return getIconName();
    }

    @Override
    public void setValue(Object v) {
        setIconName( (String ) v);
    }

    public IconMenuItem(String Title, String icon, String IconName) {
        super(Title, icon);
        this.VALUE = IconName;
        // valueOf throws for null or unknown names; the exception is swallowed, so currenticon
        // keeps its default while VALUE still holds the raw name.
        try { currenticon = FontAwesome.Icon.valueOf(IconName);} catch (Exception e){}
    }

    @Override
    public View createView(final Context context, Resources theme) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.ui_icon, null);
        textView_title = ((TextView) rootView.findViewById(R.id.textView_title));
        icon_font = ((IconicsImageView) rootView.findViewById(R.id.icon_font));


        textView_title.setText(this.Title == null ? "" : localize(this.Title) );
        // updateIcon uses icon_font, so it can only run after the lookup above.
        updateIcon();
        textView_title.setCompoundDrawablesRelativeWithIntrinsicBounds(this.loadIconDrawable(Icon), null, null, null);

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                IconPickerDialog.showIconPicker(
                        context,
                        context.getString(R.string.MenuSelectIcon_Dialog_Title),
                        currenticon,
                        new ResponseCallback(){
                            @Override
                            public void NewValue(Object newicon) {
                                // The picker hands back an Object, which is cast to IIcon; null
                                // means the icon was cleared.
                                setSelectedIcon( (IIcon) newicon );
                            }


                            public void setSelectedIcon(IIcon newicon) {
                                // Clearing sets VALUE to null, so updateIcon shows the
                                // placeholder.
                                if (newicon == null) {
                                    currenticon = (newicon);
                                    VALUE = null;
                                } else {
                                    currenticon = (newicon);
                                    VALUE = ((newicon.getName()));
                                }
                                // The row is redrawn with the new icon before the value is
                                // committed.
                                updateIcon();
                                commitValue();
                            }

                        }
                );

            }
        });

        textView_title.setTextColor(TextColor);
        icon_font.getIcon().setTint(TextColor);


        return rootView;
    }


    // With no icon chosen a faded placeholder is shown
    private void updateIcon() {
        // Both null and "" count as no icon.
        if (TextUtils.isEmpty((CharSequence) VALUE)) {
            icon_font.getIcon().icon(FontAwesome.Icon.faw_question_circle);
            icon_font.setAlpha(0.5f);
        } else {
            icon_font.getIcon().icon((String) VALUE);
            icon_font.setAlpha(1f);
        }
    }

    public String getIconName() {
        return (String) VALUE;
    }

    public void setIconName(String v) {
        this.VALUE = v;
        // Unlike the constructor's default, an unknown name here keeps whichever icon was current
        // before, while VALUE still takes v.
        try { currenticon = FontAwesome.Icon.valueOf(v);} catch (Exception e){}
        updateIcon();
    }



    /**
     * Returns null when the field lacks UI_Icon, its type cannot hold a String, or reading it
     * fails. No change listener is looked up for this item.
     */
    public static AbstractMenuItem fromField(Field field, Object data) {
        UI_Icon meta = field.getAnnotation(UI_Icon.class);

        if (meta == null) return null;

        try {
            String defaultvalue = null;

            // The field is read before the type check, so an access failure ends in the catch
            // below rather than at the type test.
            Object fieldValue = field.get(data);
            if (field.getType().isAssignableFrom(String.class)) {
                defaultvalue = (String) fieldValue;
            }else{
                return null;
            }

            IconMenuItem mi = new IconMenuItem(meta.Title(), meta.IconName(), defaultvalue);
            mi.setLink(field, data);
            mi.POSITION = meta.Pos();
            return mi;

        } catch (IllegalAccessException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return null;
    }

}
