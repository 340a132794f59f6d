/*
 * Shows a numeric value in a text field and lets the user edit it through a text input dialog or,
 * when the special feature is 1, through a date picker followed by a time picker. Each edit path
 * writes new text into textview_input and then calls commitValue. readValue parses that text as a
 * Double into VALUE, so the displayed text is where the value comes from. createFromField builds
 * an item from a field annotated with UI_Mini_NumberInput and links it to that field and its
 * owner. createView must run before readValue or setValue(Number), because both use the
 * textview_input it assigns.
 */
package com.generator.menus.editors;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.AppCompatImageButton;

import com.generator.AbstractMenuItem;
import com.nio.xcore.annotation.ui.UI_Mini_NumberInput;
import com.nio.xcore.annotation.ui.listener.OnValueChangeListener;
import com.nio.xcore.types.Callbacks.ResponseCallback;
import com.ui.dialog.TextInputDialog;

import java.lang.reflect.Field;
import java.util.Calendar;

import ui.uicore.R;

public class NumberInputItem extends AbstractMenuItem {


    int type = 0;
    String hint;
    boolean isPassword = false;
    boolean hasCopy = false;
    boolean hasPast = false;
    boolean HAVE_LOCK = false;
    boolean HAVE_SHOW = false;
    int GRAVITY = Gravity.LEFT;
    /**
     * Selects the extra button next to the input. Only 1, the date and time picker, is handled,
     * and any other value leaves the button hidden.
     */
    int SpecialFeature=0;

    TextView textview_input;
    TextView textview_title;

    @Override
    public Object getValue() {
        return readValue();
    }

    @Override
    public void setValue(Object value) {
        // A non-Number argument fails the cast with ClassCastException. A null passes through and
        // clears the shown text.
        setValue((Number) value);
    }

    public NumberInputItem(String Title, String Icon, Number VALUE, String hint, boolean isPassword, boolean HAVE_LOCK, boolean HAVE_SHOW, boolean hasCopy, boolean hasPast, int inputType, int Gravity,int specialFeature,OnValueChangeListener<Number> onValueChangeListener) {
        super(Title, Icon);
        this.hint = hint;
        SpecialFeature=specialFeature;
        this.VALUE = VALUE;
        this.isPassword = isPassword;
        this.hasCopy = hasCopy;
        this.hasPast = hasPast;
        // numeric keyboard that also allows decimals and a sign
        this.type = inputType | InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED;
        this.HAVE_LOCK = HAVE_LOCK;
        this.HAVE_SHOW = HAVE_SHOW;
        this.GRAVITY = Gravity;
        setValueChange(onValueChangeListener);
    }


    @Override
    public View createView(Context context, Resources resources) {
        View v = LayoutInflater.from(context).inflate(R.layout.ui_mini_textinput, null);
        textview_input = v.findViewById(R.id.textview_inputs);
        textview_title = v.findViewById(R.id.textview_title);
        textview_title.setTextColor(TextColor);
        textview_input.setTextColor(TextColor);
        textview_title.setText(Title == null ? "" : localize(this.Title));
        textview_input.setHint(localize(hint));
        if (isPassword) {
            // A password item switches the field itself to a text password type, while the dialog
            // still receives the numeric type built in the constructor.
            textview_input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        textview_input.setText(VALUE == null ? "" : String.valueOf(VALUE));
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TextInputDialog.showTextInputDialog(v.getContext(), String.format(context.getString(R.string.MenuItem_Mini_TextInput_Dialog_Title), localize(Title)), String.valueOf(VALUE), HAVE_LOCK, HAVE_SHOW, hasCopy, hasPast, type, new ResponseCallback() {
                    @Override
                    public void NewValue(Object NewVal) {
                       // The dialog's result is cast to String, so it is expected to return text.
                       updateText((String) NewVal);
                    }

                    public void updateText(String NewVal){
                        textview_input.setText(NewVal);
                        // The text is set before commitValue so that a later readValue parses the
                        // entry just made.
                        commitValue();
                    }
                });
            }
        });

        AppCompatImageButton imageButton_SpecialFeature = v.findViewById(R.id.imageButton_SpecialFeature);
        boolean visible=false;
        if (SpecialFeature>0){
            switch (SpecialFeature){
                case 1:
                    // pick a date and time, stored as epoch milliseconds
                    visible=true;
                    imageButton_SpecialFeature.setImageResource(R.drawable.ic_date_range_black_24dp);
                    imageButton_SpecialFeature.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showDatePicker(v.getContext());
                        }
                    });
                break;
            }
        }
        // The button stays GONE unless a handled feature in the switch above sets visible.
        imageButton_SpecialFeature.setVisibility(visible?View.VISIBLE:View.GONE);

        textview_input.setGravity(GRAVITY);

        textview_title.setCompoundDrawablesRelativeWithIntrinsicBounds(loadIconDrawable(Icon), null, null, null);

        return v;
    }

    private void showDatePicker(Context context) {
        // The calendar starts at the current moment, so both pickers open on today's date and
        // time. The chosen date is written into it before the time picker is built. Seconds and
        // milliseconds are never set, so they keep the values from when the calendar was created.
        final Calendar mCalendar = Calendar.getInstance();

        DatePickerDialog datePickerDialog = new DatePickerDialog(
                context,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        mCalendar.set(Calendar.YEAR, year);
                        mCalendar.set(Calendar.MONTH, month);
                        mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                        TimePickerDialog timePickerDialog = new TimePickerDialog(
                                context,
                                new TimePickerDialog.OnTimeSetListener() {
                                    @Override
                                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                                        mCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                        mCalendar.set(Calendar.MINUTE, minute);
                                        // getTimeInMillis gives milliseconds since the epoch, with
                                        // the picked fields read in the calendar's default time
                                        // zone. readValue later parses this text as a Double.
                                        long res=mCalendar.getTimeInMillis();
                                        textview_input.setText(String.valueOf(res));
                                        commitValue();
                                    }
                                },
                                mCalendar.get(Calendar.HOUR_OF_DAY),
                                mCalendar.get(Calendar.MINUTE),
                                true
                        );

                        timePickerDialog.show();
                    }
                },
                mCalendar.get(Calendar.YEAR),
                mCalendar.get(Calendar.MONTH),
                mCalendar.get(Calendar.DAY_OF_MONTH)
        );

        datePickerDialog.show();
    }


    public Number readValue() {
        try {
            // For example, the text "12" gives 12.0. Empty or non-numeric text throws
            // NumberFormatException, which is printed, and VALUE then keeps its previous value.
            VALUE=Double.valueOf(textview_input.getText().toString());
        }catch (Exception e){
            e.printStackTrace();
        }
        return (Number) VALUE;
    }

    public void setValue(Number value){
        VALUE=value;

        textview_input.setText(VALUE == null ? "" : String.valueOf(VALUE));
    }

    public static AbstractMenuItem createFromField(Field field, Object source) {
        UI_Mini_NumberInput an = field.getAnnotation(UI_Mini_NumberInput.class);
        if (an == null) return null;
        try {
            Object fieldValue = field.get(source);

            // The type check runs after the field is read. A primitive field such as int is not
            // assignable to Number and returns null, while Integer or Double fields qualify.
            if (!Number.class.isAssignableFrom(field.getType())) return null;

            // No change listener is passed here.
            NumberInputItem mt = new NumberInputItem(an.Title(), an.IconName(), (Number) fieldValue, an.Hint(), an.isPassword(), an.isLocakable(), an.isShowable(), an.hasCopy(), an.hasPast(), an.InputType(), an.Gravity(),an.SpecialFeature(),null);
            mt.setLink(field, source);
            mt.POSITION = an.Pos();
            return mt;

        } catch (IllegalAccessException | IllegalArgumentException e) {
            e.printStackTrace();
        }

        return null;
    }

}
