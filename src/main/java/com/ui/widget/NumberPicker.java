/*
 * Lets the user pick an integer between a minimum and a maximum with a minus button, an editable
 * number field and a plus button. They are laid out left to right, or top to bottom with plus
 * first in a vertical layout. The value field is the shared state: the buttons, the long-press
 * repeat loop, the input dialog, key events and setValue all write it. A long press posts a
 * RepeatUpdater that steps every REPEAT_DELAY milliseconds until a release or cancel clears the
 * matching flag. Button steps and dialog entries call the ValueChangeListener; key events and
 * setValue do not.
 */
package com.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.nio.xcore.types.Callbacks.ResponseCallback;
import com.ui.dialog.TextInputDialog;

import ui.uicore.R;

public class NumberPicker extends LinearLayout {
    /**
     * Interval in milliseconds between repeated steps while a button is held.
     */
    private final long REPEAT_DELAY = 50;
    private final int ELEMENT_HEIGHT =LayoutParams.WRAP_CONTENT;
    private final int ELEMENT_WIDTH=LayoutParams.WRAP_CONTENT;

    private Handler repeatUpdateHandler;
    /**
     * Set by a long press and cleared on release or cancel; RepeatUpdater reschedules itself only
     * while one of them is true.
     */
    private boolean autoIncrement , autoDecrement ;
    public Integer value;
    /**
     * Defaults allow 0 up to Integer.MAX_VALUE. Changing either bound does not clamp the current
     * value.
     */
    private int minValue=0,maxValue=Integer.MAX_VALUE;
    public AutoCompleteTextView valueText;
    Button decrement , increment;
    ValueChangeListener mNumberPickerInterface;

    public interface ValueChangeListener {
        void onValueChanged(int newVal);
    }


    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public int getMinValue() {
        return minValue;
    }

    public void setmNumberPickerInterface(ValueChangeListener mNumberPickerInterface) {
        this.mNumberPickerInterface = mNumberPickerInterface;
    }

    public void setTextColor(int color)
    {
        valueText.setTextColor(color);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);


        setLayoutParams(new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        ));

        // One params object is shared by all three children, each wrapping its content.
        LayoutParams elementParams = new LayoutParams(
                ELEMENT_WIDTH,
                ELEMENT_HEIGHT
        );

        initDecrementButton(context);
        initValueText(context);
        initIncrementButton(context);


        // getOrientation reflects any orientation attribute read by the LinearLayout constructor;
        // without one it is horizontal.
        if(getOrientation() == VERTICAL){
            addView(increment, elementParams);
            addView(valueText, elementParams);
            addView(decrement, elementParams);
        }
        else{
            addView(decrement, elementParams);
            addView(valueText, elementParams);
            addView(increment, elementParams);
        }

        // Created after the buttons, but only their listeners use it, and those run after
        // construction.
        repeatUpdateHandler = new Handler();
    }

    private void initIncrementButton(Context context) {
        increment = new Button(context);
        increment.setBackgroundResource(R.drawable.button_white_focus_blue);
        increment.setText("+");
        increment.setOnClickListener(new OnClickListener(){
            public void onClick(View v) {
                increment();
            }
        });

        increment.setOnLongClickListener(
                new OnLongClickListener(){

                    // Starts the repeat chain; returning false does not mark the long press as
                    // consumed.
                    public boolean onLongClick(View arg0) {
                        autoIncrement = true;
                        repeatUpdateHandler.post( new RepeatUpdater() );
                        return false;
                    }
                }
        );

        // when the button is released, if we're auto incrementing, stop
        increment.setOnTouchListener( new OnTouchListener() {
            // Only clears the flag and returns false, so the button's own click and long-press
            // handling still runs.
            public boolean onTouch(View v, MotionEvent event) {
                if( event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP ){
                    if( autoIncrement ){
                        autoIncrement = false;
                    }
                }
                return false;
            }
        });
    }

    private void initValueText(Context context) {
        value = new Integer(0);
        valueText=new AutoCompleteTextView(context);
        valueText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is prefilled with the current value, and its input type allows a sign
                // and decimals.
                TextInputDialog.showTextInputDialog(getContext(), "Enter value", String.valueOf(value),
                        false, false, true, false, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL, new ResponseCallback() {
                    @Override
                    public void NewValue(Object enteredText) {
                        applyValue((String) enteredText);
                    }

                    public void applyValue(String new_value) {
                        try {
                            // Clamps to the bounds, e.g. with 0 and 10 an entry of 25 becomes 10
                            // and -3 becomes 0. A decimal entry such as 2.5 makes Integer.valueOf
                            // throw before value changes, and the exception is only printed.
                            value = Math.max(minValue, Math.min(maxValue, Integer.valueOf(new_value)));
                            valueText.setText(String.valueOf(value));
                            mNumberPickerInterface.onValueChanged(value);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        valueText.setMinEms(3);
        valueText.setOnKeyListener(
                new AutoCompleteTextView.OnKeyListener(){
                    public boolean onKey(View view, int keyCode, KeyEvent event) {
                        // Runs for each key event on the field. It parses the text without
                        // clamping or notifying and keeps the previous value when parsing fails.
                        Integer oldValue = value;
                        try{
                            value = Integer.parseInt(((EditText)view).getText().toString());
                        }
                        catch( NumberFormatException e){
                            value = oldValue;
                        }
                        // false lets the field handle the key as usual.
                        return false;
                    }
                }
        );
        valueText.setOnFocusChangeListener(new OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                // Selecting all on focus makes the next typed digit replace the shown number.
                if( hasFocus ) valueText.selectAll();
            }
        });


        valueText.setGravity(Gravity.CENTER);
        valueText.setText(value.toString());
        // Plain number input with no sign, unlike the dialog's input type.
        valueText.setInputType(InputType.TYPE_CLASS_NUMBER );
    }

    private void initDecrementButton(Context context) {
        decrement = new Button(context);
        decrement.setBackgroundResource(R.drawable.button_white_focus_blue);
        decrement.setText("-");
        decrement.setOnClickListener(new OnClickListener(){
            public void onClick(View v) {
                decrement();
            }
        } );
        decrement.setOnLongClickListener(
                new OnLongClickListener(){
                    public boolean onLongClick(View arg0) {
                        autoDecrement = true;
                        repeatUpdateHandler.post( new RepeatUpdater() );
                        return false;
                    }
                }
        );
        decrement.setOnTouchListener( new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if( event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP ){
                    if( autoDecrement ){
                        autoDecrement = false;
                    }
                }

                return false;
            }
        });
    }
    public void increment(){
        // The strict check stops at maxValue, so value + 1 cannot overflow even at
        // Integer.MAX_VALUE.
        if(value<maxValue) {
            value = value + 1;
            valueText.setText(value.toString());
            if (mNumberPickerInterface != null) mNumberPickerInterface.onValueChanged(value);
        }
    }
    public void decrement(){
        // Mirrors increment; with the default minimum, this path never takes the value below 0.
        if(value>minValue) {
            value = value - 1;
            valueText.setText(value.toString());
            if (mNumberPickerInterface != null) mNumberPickerInterface.onValueChanged(value);
        }
    }

    public int getValue() {
        // Re-reads the field first. Unparsable text, such as an empty field, keeps the last value,
        // and the parsed number is not clamped.
        try{value =Integer.valueOf(valueText.getText().toString());}catch(Exception e){}
        return value;
    }
    public void setValue(int value){
        // Values above maxValue are clamped. Values below minValue are ignored and the previous value
        // kept. No listener is notified.
        if(value>maxValue) value = maxValue;
        if(value>=minValue) {
            this.value = value;
            valueText.setText(this.value.toString());
        }
    }
    /**
     * Each run takes one step and posts a fresh instance. Once both flags are false, the next run
     * does nothing and the chain ends. Holding at a bound keeps the chain running, with each step
     * doing nothing.
     */
    class RepeatUpdater implements Runnable {
        public void run() {
            if( autoIncrement ){
                increment();
                repeatUpdateHandler.postDelayed( new RepeatUpdater(), REPEAT_DELAY );
            } else if( autoDecrement ){
                decrement();
                repeatUpdateHandler.postDelayed( new RepeatUpdater(), REPEAT_DELAY );
            }
        }
    }
}
