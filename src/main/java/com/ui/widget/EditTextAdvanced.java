/*
 * Combines an EditText with up to four image buttons in one horizontal row: show/hide to mask the
 * text, lock/unlock to enable editing, copy and paste. The text field takes the remaining width,
 * and the buttons wrap their content at full row height. Two Boolean fields, show and lock, drive
 * both the button icons and the field's state, and only setShow and setLock apply them. A runnable
 * posted from the constructor applies both later on the UI thread, so a new widget starts masked
 * and read-only unless the fields were changed first.
 */
package com.ui.widget;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.method.DigitsKeyListener;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.KeyListener;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ui.uicore.R;

public class EditTextAdvanced extends LinearLayout
{
    EditText editText;

    /**
     * Cached copy of the field's text, refreshed by getText and setText. Text typed into the field
     * reaches it only through getText.
     */
    private String text;

    // ************ Have *****************************
    ImageButton btn_show;
    /**
     * Null until setHAVE_SHOW is called; in that state the show button stays visible because
     * nothing hides it.
     */
    private Boolean HAVE_SHOW ;
    static final int show_icon = R.drawable.show_48;
    static final int hide_icon = R.drawable.hide_48;

    ImageButton btn_lock;
    /**
     * Null until setHAVE_LOCK is called; the lock button stays visible until then.
     */
    private Boolean HAVE_LOCK ;
    static final int lock_icon = R.drawable.lock_48;
    static final int unlock_icon = R.drawable.unlock_48;

    ImageButton btn_copy;
    /**
     * Copy and paste buttons start hidden until setCopyButtonVisible or setPasteButtonVisible
     * reveals them.
     */
    private Boolean HAVE_COPY =false;
    static final int btn_copy_icon = R.drawable.icon_tools_copy_64;

    ImageButton btn_past;
    private Boolean HAVE_PAST=false;
    static final int btn_past_icon = R.drawable.icon_tools_past_64;

    // ************ Action *****************************


    private Boolean show=false;
    /**
     * Together with show=false above, these defaults leave the text masked and the field disabled
     * once the posted runnable applies them.
     */
    private Boolean lock=true;

    public EditTextAdvanced(final Context context) {
        this(context,null);
    }

    public EditTextAdvanced(final Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        // MATCH_PARENT with weight 1 lets the text field take whatever width the buttons leave.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT  ,
                1);
        // Buttons take their own width and the full row height. The 5 left margin is in raw
        // pixels, not dp.
        LinearLayout.LayoutParams params_btn = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT  ,
                0);
        params_btn.setMargins(5,0,0,0);

        editText = new EditText(context);
        editText.setTextColor(Color.BLACK);
        addView(editText,params);

        btn_show=new ImageButton(context);
        btn_show.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Converts 7dp to pixels; vertical padding is a third of it by integer division, e.g. 14px
        // and 4px at density 2.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,7,context.getResources().getDisplayMetrics());
        btn_show.setPadding(padding,padding/3,padding,padding/3);
        // Background drawables are skipped in the layout editor preview, where isInEditMode is
        // true.
        if (!isInEditMode())
            btn_show.setBackgroundResource(R.drawable.button_white_focus_blue);
        addView(btn_show,params_btn);
        btn_show.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setShow(!show);
            }
        });

        btn_lock=new ImageButton(context);
        btn_lock.setScaleType(ImageView.ScaleType.FIT_CENTER);
        btn_lock.setPadding(padding,padding/3,padding,padding/3);
        if (!isInEditMode())
            btn_lock.setBackgroundResource(R.drawable.button_white_focus_blue);
        addView(btn_lock,params_btn);
        btn_lock.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setLock(!lock);
            }
        });



        btn_copy=new ImageButton(getContext());
        btn_copy.setImageResource(btn_copy_icon);
        btn_copy.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (!isInEditMode())
            btn_copy.setBackgroundResource(R.drawable.bbuton_default_rounded);
        btn_copy.setPadding(padding,padding/3,padding,padding/3);

        addView(btn_copy,params_btn);
        btn_copy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                copyToClipboard();
            }
        });
        // HAVE_COPY is still false here, so the copy button starts gone.
        btn_copy.setVisibility(HAVE_COPY?VISIBLE:GONE);

        btn_past=new ImageButton(getContext());
        btn_past.setImageResource(btn_past_icon);
        btn_past.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (!isInEditMode())
            btn_past.setBackgroundResource(R.drawable.bbuton_default_rounded);
        btn_past.setPadding(padding,padding/3,padding,padding/3);
        addView(btn_past,params_btn);
        btn_past.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                pasteFromClipboard();
            }
        });
        btn_past.setVisibility(HAVE_PAST?VISIBLE:GONE);

        // Deferred until after construction. The runnable reads show and lock when it runs, so
        // values set by setShow or setLock in between are kept rather than overwritten.
        post(new Runnable() {
            @Override
            public void run() {
                setShow(show);
                setLock(lock);
            }
        });
    }



    public String getText() {
        // Reads the live field so the cached copy matches what the user typed.
        text = editText.getText().toString();
        return text;
    }

    public void setText(String text) {
        this.text = text;
        editText.setText(text);
    }


    public Boolean getShow() {
        return show;
    }

    public void setShow(Boolean value) {
        this.show = value;
        // true shows the readable text with the show icon; false masks it with the hide icon.
        if (value)btn_show.setImageResource(show_icon);
        else btn_show.setImageResource(hide_icon);

        if (!value) editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        else editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
    }

    public Boolean getLock() {
        return lock;
    }

    public void setLock(Boolean value) {
        this.lock = value;
        if (value)btn_lock.setImageResource(lock_icon);
        else btn_lock.setImageResource(unlock_icon);
        // A locked field is disabled, so it cannot be edited until unlocked.
        editText.setEnabled(!value);
    }


    public Boolean getHAVE_SHOW() {
        return HAVE_SHOW;
    }

    public void setHAVE_SHOW(Boolean hAVE_SHOW) {
        HAVE_SHOW = hAVE_SHOW;
        // A null or false argument hides the button and forces the text readable, since no toggle
        // is left to unmask it.
        if (HAVE_SHOW!=null && HAVE_SHOW)btn_show.setVisibility(VISIBLE);
        else
        {
            btn_show.setVisibility(GONE);
            setShow(true);
        }

    }

    public Boolean getHAVE_LOCK() {
        return HAVE_LOCK;
    }

    public void setHAVE_LOCK(boolean HAVE_LOCK) {
        this.HAVE_LOCK = HAVE_LOCK;
        // false hides the button and unlocks the field, so it stays editable without a toggle.
        if (this.HAVE_LOCK!=null && this.HAVE_LOCK)btn_lock.setVisibility(VISIBLE);
        else
        {
            btn_lock.setVisibility(GONE);
            setLock(false);
        }
    }

    public void setTextSize(int textSize)
    {
        // Both setTextSize overloads forward to EditText.setTextSize(float), which reads the value
        // in sp.
        editText.setTextSize(textSize);
    }
    public void setMaxLines(int textLine)
    {
        editText.setMaxLines(textLine);
    }

    public void setTextSize(float text_size) {
        editText.setTextSize(text_size);
    }

    public void setTextGravity(int gravity) {
        editText.setGravity(gravity);
    }

    public void setTextBold(Boolean value) {
        // Keeps the current typeface family and changes only its style.
        if (value) editText.setTypeface(editText.getTypeface(), Typeface.BOLD);
        else editText.setTypeface(editText.getTypeface(), Typeface.NORMAL);
    }

    /**
     * Returns this so the two visibility setters can be chained.
     */
    public EditTextAdvanced setCopyButtonVisible(Boolean copyVisible) {
        this.HAVE_COPY =copyVisible;
        btn_copy.setVisibility(HAVE_COPY?VISIBLE:GONE);
        return this;
    }

    public EditTextAdvanced setPasteButtonVisible(Boolean pastVisible) {
        this.HAVE_PAST =pastVisible;
        btn_past.setVisibility(HAVE_PAST?VISIBLE:GONE);
        return this;
    }

    public void copyToClipboard(){
        // Uses the ClipData API from Honeycomb on and the older text-only clipboard manager before
        // it. Both copy the live text from getText, labelled "path".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("path",getText());
            clipboard.setPrimaryClip(clip);
        } else {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(getText());
        }
    }

    public void pasteFromClipboard() {
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // Pastes only when a clip exists and is described as plain text; otherwise the empty
        // branches leave the field untouched.
        if (!(clipboard.hasPrimaryClip())) {
        } else if (!(clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN))) {
        } else {
            // Only the first item is used, and it replaces the whole text rather than inserting at
            // the cursor.
            ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
            setText(item.getText().toString());
        }
    }

    public void setDigits(String numbers)
    {
        editText.setInputType(0x00001000);
        // The digits key listener accepts only characters contained in the given string, e.g.
        // "0123456789." allows digits and a dot.
        editText.setKeyListener(DigitsKeyListener.getInstance(numbers));
    }

    public void setInputType(int type)
    {
        editText.setInputType(type);
    }

    public void setKeyListener(KeyListener keyListener) {
        editText.setKeyListener(keyListener);
    }
}
