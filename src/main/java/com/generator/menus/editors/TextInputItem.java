package com.generator.menus.editors;

import android.content.Context;
import android.content.res.Resources;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.generator.AbstractMenuItem;
import com.nio.xcore.annotation.ui.UI_Mini_TextInput;
import com.nio.xcore.annotation.ui.listener.OnValueChangeListener;
import com.nio.xcore.types.Callbacks.ResponseCallback;
import com.ui.dialog.TextInputDialog;

import java.lang.reflect.Field;

import ui.uicore.R;

public class TextInputItem extends AbstractMenuItem {
    TextView textview_input;
    TextView textview_title;
    String hint;
    int type = 0;
    boolean isPassword = false;
    boolean hasCopy = false;
    boolean hasPast = false;
    boolean HAVE_LOCK = false;
    boolean HAVE_SHOW = false;
    int GRAVITY = Gravity.LEFT;
    // set by the String constructor: the item then edits a String, not a Float
    boolean textValue = false;

    @Override
    public Object getValue() {
        return textValue ? readText() : getFloatValue();
    }

    @Override
    public void setValue(Object p) {
        if (textValue) setValue((String) p); else setFloatValue((Float) p);

    }

    public TextInputItem(String title, String icon, Float value, String hint, boolean isPassword,
                         boolean HAVE_LOCK, boolean isCanMask, boolean hasCopy, boolean hasPast, int inputType,
                         int gravity, OnValueChangeListener<Float> valueChangeListener) {
        super(title, icon);
        this.hint = hint;
        VALUE = value;
        this.isPassword = isPassword;
        this.hasCopy = hasCopy;
        this.hasPast = hasPast;
        this.type = inputType | InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED;
        this.HAVE_LOCK=HAVE_LOCK;
        this.HAVE_SHOW=isCanMask;
        this.GRAVITY =gravity;
        setValueChange(valueChangeListener);
    }

    /**
     * InputType is used exactly as given, unlike the numeric item, which always adds number flags.
     */
    public TextInputItem(String Title, String Icon, String VALUE, String hint, boolean isPassword, boolean HAVE_LOCK, boolean HAVE_SHOW, boolean hasCopy, boolean hasPast, int InputType, int Gravity, OnValueChangeListener<String> onValueChangeListener) {
        super(Title, Icon);
        this.hint = hint;
        this.VALUE = VALUE;
        this.isPassword = isPassword;
        this.hasCopy = hasCopy;
        this.hasPast = hasPast;
        this.type = InputType;
        this.HAVE_LOCK = HAVE_LOCK;
        this.HAVE_SHOW = HAVE_SHOW;
        this.GRAVITY = Gravity;
        this.textValue = true;
        setValueChange(onValueChangeListener);
    }

    @Override
    public View createView(final Context context, Resources resources){
        View root = LayoutInflater.from(context).inflate(R.layout.ui_mini_textinput, null);
        textview_input = root.findViewById(R.id.textview_inputs);
        textview_title = root.findViewById(R.id.textview_title);
        textview_title.setTextColor(TextColor);
        textview_input.setTextColor(TextColor);
        textview_title.setText(Title == null ? "" : localize(Title));
        textview_input.setHint(localize(hint));

        if (isPassword)
            textview_input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        textview_input.setText(VALUE == null ? "" : String.valueOf(VALUE));
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextInputDialog.showTextInputDialog(v.getContext(),
                        String.format(context.getString(R.string.MenuItem_Mini_TextInput_Dialog_Title),localize(Title)),
                        String.valueOf(VALUE),
                        HAVE_LOCK,HAVE_SHOW,hasCopy,hasPast,type,  new ResponseCallback() {
                            @Override
                            public void NewValue(Object new_value) {
                                onTextEntered((String)new_value);
                            }

                            public void onTextEntered(String s) {
                                textview_input.setText(s);
                                commitValue();
                            }
                        });

            }
        });
        textview_input.setGravity(GRAVITY);
        textview_title.setCompoundDrawablesRelativeWithIntrinsicBounds(loadIconDrawable(Icon), null, null, null);
        return root;
    }


    public Float getFloatValue() {

        try {
            VALUE = Float.valueOf(textview_input.getText().toString());

        } catch (Exception c) {
            c.printStackTrace();
        }
        return (Float) VALUE;
    }

    public void setFloatValue(Float value) {
        VALUE = value;
        textview_input.setText(VALUE == null ? "" : String.valueOf(VALUE));
    }

    public static AbstractMenuItem create(Field field,Object o){
        UI_Mini_TextInput property=field.getAnnotation(UI_Mini_TextInput.class);
        if(property==null)return null;
        try {
            Object value=field.get(o);
            if (Float.class.isAssignableFrom(field.getType()) || float.class.isAssignableFrom(field.getType())) {

            } else {

                return null;
            }
            TextInputItem item = new TextInputItem(property.Title(), property.IconName(), (Float) value, property.Hint(),
                    property.isPassword(),property.isLocakable(),property.isShowable(), property.hasCopy(), property.hasPast(), property.InputType(),
                    property.Gravity(),null);
            item.setLink(field,o);
            item.POSITION=property.Pos();
            return item;
        } catch (IllegalAccessException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Needs createView first, since textview_input is null before it. A null VALUE is shown as "",
     * so this returns an empty string rather than null.
     */
    public String readText() {
        return textview_input.getText().toString();
    }

    public void setValue(String value){
        VALUE=value;
        textview_input.setText(VALUE == null ? "" : (CharSequence) VALUE);
    }

    public static AbstractMenuItem createFromField(Field field, Object source) {
        UI_Mini_TextInput an = field.getAnnotation(UI_Mini_TextInput.class);
        if (an == null) return null;
        try {
            Object fieldValue = field.get(source);

            // Accepts any field that a String can be assigned to, for example String, CharSequence
            // or Object.
            if (!field.getType().isAssignableFrom(String.class)) return null;

            TextInputItem mt = new TextInputItem(an.Title(), an.IconName(), fieldValue == null ? null : fieldValue.toString(), an.Hint(), an.isPassword(), an.isLocakable(), an.isShowable(), an.hasCopy(), an.hasPast(), an.InputType(), an.Gravity(),null);
            mt.setLink(field, source);
            mt.POSITION = an.Pos();
            return mt;

        } catch (IllegalAccessException | IllegalArgumentException e) {
            e.printStackTrace();
        }

        return null;
    }

}
