/*
 * A compound view that pairs a numeric text field with a button cycling through preset states.
 * Each state fixes the shown text, the icon, an integer value and whether typing is allowed.
 * Cycling runs from no state through each list entry and back to no state, which restores
 * def_value and def_icon. applyState is the one place where the state changes, and it detaches the
 * text watcher while it writes. Typed numbers flow through afterTextChanged into setValue, which
 * picks a matching state or makes the number the new default.
 */
package com.nio.core.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.graphics.drawable.DrawableCompat;

import com.nio.xcore.types.Callbacks.ResponseCallback;
import com.ui.dialog.TextInputDialog;
import com.ui.drawable.DrawableTinter;

import java.util.ArrayList;

import nio.core_nio.R;

public class TextViewWithSelectiveState extends FrameLayout implements TextWatcher, View.OnClickListener {


    TextView textView_Description;

    AppCompatTextView editText_input;
    AppCompatImageButton button_state;

    /**
     * List order is the cycling order; getStates returns this live list, and setStates replaces it
     * by reference.
     */
    ArrayList<State> States = new ArrayList<>();

    /**
     * Null means no preset: the field is editable and shows def_value.
     */
    State current_state;

    ValueChangeListener mValueChangeListener;

    int def_value;

    int def_icon;


    public TextViewWithSelectiveState(Context context) {
        this(context, null);
    }

    public TextViewWithSelectiveState(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public TextViewWithSelectiveState(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.textview_wit_selective_state, this, true);
        initLayout(attrs);

    }

    private void initLayout(AttributeSet attrs) {
        button_state = findViewById(R.id.button_state);

        editText_input = findViewById(R.id.editText_input);
        button_state.setOnClickListener(this);

        editText_input.addTextChangedListener(this);
        textView_Description = findViewById(R.id.textView_Description);

        // Read inside try so that recycle runs even if a lookup throws.
        TypedArray arr = getContext().obtainStyledAttributes(attrs, R.styleable.TextViewWithSelectiveState);
        try {

            String description = arr.getString(R.styleable.TextViewWithSelectiveState_title);
            textView_Description.setText(description);

            int TextColor = arr.getColor(R.styleable.TextViewWithSelectiveState_text_color, Color.DKGRAY);
            editText_input.setTextColor(TextColor);
            textView_Description.setTextColor(TextColor);

            // A default of 0 means no size was given, which keeps the layout's text size.
            int TextSize = arr.getDimensionPixelSize(R.styleable.TextViewWithSelectiveState_text_size, 0);
            if (TextSize != 0)
                editText_input.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSize);

            // When tint_background is absent, tint is 0 and is still passed to DrawableTinter.
            int tint = arr.getColor(R.styleable.TextViewWithSelectiveState_tint_background, 0);
            Drawable drawableCompat = DrawableCompat.wrap(editText_input.getBackground());
            if (drawableCompat != null) {
                DrawableTinter.tint(drawableCompat, tint);
            }
        } finally {
            arr.recycle();
        }

        // Tapping the view opens a numeric input dialog, but only while no preset state is selected
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (current_state==null) {
                    TextInputDialog.showTextInputDialog(v.getContext(), "Enter value", editText_input.getText().toString(), false, false, true, true, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL, new ResponseCallback() {
                        @Override
                        public void NewValue(Object action) {
                            // Writing the dialog's string fires afterTextChanged, which parses it
                            // and routes it through setValue.
                            setInputText((String) action);
                        }

                        public void setInputText(String value) {
                            editText_input.setText(value);

                        }
                    });
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // The frame's own clicks go to the anonymous listener, so this reacts only to the state
        // button.
        if (v == button_state)
            cycleState();
    }

    public void setDescription(String Description) {
        textView_Description.setText(Description);
    }

    public void setDescription(int Description) {
        textView_Description.setText(Description);
    }

    public void setTextColor(int color) {
        textView_Description.setTextColor(color);
        editText_input.setTextColor(color);
    }

    public void setDefaults(int def_value, int icon_res) {
        this.def_value = def_value;
        this.def_icon = icon_res;
    }

    private void cycleState() {

        // Needs at least one state, since get(0) throws on an empty list. With states A and B the
        // order is null, A, B, null.
        if (current_state == null)
            applyState(States.get(0));
        else {
            int index_of_current = States.indexOf(current_state);
            if ((index_of_current + 1) >= States.size())
                applyState(null);
            else
                applyState(States.get(index_of_current + 1));
        }
    }


    public void setDefaultValue(int value) {
        this.def_value = value;
    }

    public void setValueChangeListener(ValueChangeListener mValueChangeListener) {
        this.mValueChangeListener = mValueChangeListener;
    }


    public ArrayList<State> getStates() {
        return States;
    }

    public void setStates(ArrayList<State> states) {
        States = states;
    }

    private void applyState(State action) {
        // Without this, the setText calls below would fire afterTextChanged, which calls setValue
        // and so applyState again.
        editText_input.removeTextChangedListener(this);
        current_state = action;
        if (current_state != null) {
            editText_input.setEnabled(current_state.EnableTextInput);
            button_state.setImageResource(current_state.Icon_res);
            editText_input.setText(current_state.ShowText);
            if (mValueChangeListener != null) {
                mValueChangeListener.onValueChanged(current_state.Value_Corresponding);
            }
        } else {
            editText_input.setEnabled(true);
            button_state.setImageResource(def_icon);
            // Rewrites only on mismatch, so typed text that already equals def_value is left
            // untouched.
            if (!editText_input.getText().toString().contentEquals(String.valueOf(def_value)))
                editText_input.setText(String.valueOf(def_value));
            if (mValueChangeListener != null) {
                // The listener gets def_value each time the no-state view is applied.
                mValueChangeListener.onValueChanged(def_value);
            }
        }
        editText_input.addTextChangedListener(this);
    }

    public void setText(String text) {
        editText_input.setText(text);
    }

    public int getValue() {
        // A locked state reports its own value; an editable state or no state parses the field
        // instead.
        if (current_state != null && !current_state.EnableTextInput) {
            if (current_state != null)
                return current_state.Value_Corresponding;
            else
                return 100;
        } else {
            try {
                return Integer.parseInt(editText_input.getText().toString());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // -2 when the entered text is not a valid number
            return -2;
        }
    }

    public void setValue(int Value) {
        // The first state with a matching value wins, so a later state with a duplicate value is
        // never chosen by value.
        for (State a : States)
            if (a.Value_Corresponding == Value) {
                applyState(a);
                return;
            }
        // With no match the value becomes the default, and applyState(null) then shows it with the
        // default icon.
        this.def_value = Value;
        applyState(null);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // A disabled field belongs to a locked state and is not parsed. Typing 7 with no state
        // valued 7 sets def_value to 7 and leaves the text as it is. Text such as "-" or an empty
        // field fails to parse and is only logged.
        if (editText_input.isEnabled())
            try {
                setValue(Integer.parseInt(editText_input.getText().toString()));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
    }


    /**
     * ShowText and Icon_res are applied to the field and button, Value_Corresponding goes to the
     * listener, and EnableTextInput enables or locks the field.
     */
    public static class State {
        public String ShowText;
        public int Icon_res;
        public int Value_Corresponding;
        public boolean EnableTextInput;

    }


    public interface ValueChangeListener {
        void onValueChanged(int value);
    }


}
