/*
 * Builds an inflated color picker panel: a color wheel wired to SV, opacity, saturation and value
 * bars, a hex text button and a row of recently used colors. ColorPickerLayout.createView must run
 * first, because it assigns picker_color, which getPicker, saveColor and the swatch clicks read.
 * The static TempColors list is shared by every panel; createView draws it as swatches and
 * saveColor moves the chosen color to its front. Changes in the wheel update the hex label, while
 * the hex dialog and swatch taps set the wheel.
 */
package com.ui.colorpicker;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.generator.menus.views.FillColor;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.OpacityBar;
import com.larswerkman.holocolorpicker.SVBar;
import com.larswerkman.holocolorpicker.SaturationBar;
import com.larswerkman.holocolorpicker.ValueBar;
import com.nio.xcore.types.Callbacks.ResponseCallback;
import com.j.UserUIPreferences;
import com.ui.dialog.TextInputDialog;
import com.ui.utils.DisplayUtils;

import java.util.ArrayList;

import ui.uicore.R;

public class ColorPickerHelper {

    /**
     * Recent colors shared by all pickers, newest first; saveColor is the only place here that
     * bounds its size.
     */
    public static ArrayList<Integer> TempColors = new ArrayList<>();
    /**
     * A single drawable instance used as the background of every panel that createView builds.
     */
    public static final GradientDrawable gradientDrawable_bg = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{Color.WHITE, Color.WHITE});
    public static LinearLayout.LayoutParams Defult_param_colorpickers = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

    static {
        // A corner radius of 4 mm, converted to pixels with the system display metrics rather than
        // a context's.
        gradientDrawable_bg.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 4f, Resources.getSystem().getDisplayMetrics()));
        // setMargins takes pixels, so these margins are 8 px at any screen density.
        Defult_param_colorpickers.setMargins(8, 8, 8, 8);
    }

    public static class ColorPickerLayout implements View.OnClickListener {
        ColorPicker picker_color;
        Context mContext;

        public ColorPickerLayout(Context context) {
            mContext = context;
        }

        public View createView(String colorName, int oldColor, int newColor){
            final View view = LayoutInflater.from(mContext).inflate(R.layout.colorpicker_layout, null);
            view.setBackground(gradientDrawable_bg);
            TextView textColorName = (TextView) view.findViewById(R.id.textView_title);
            textColorName.setText(colorName);
            Button button_hexvalue = (Button) view.findViewById(R.id.button_hexvalue);
            // %08x prints the full ARGB int as eight hex digits with no '#'. For example,
            // 0xFF2196F3 becomes "ff2196f3".
            button_hexvalue.setText(String.format("%08x", newColor));
            button_hexvalue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens a text dialog prefilled with the current label, with typing limited to
                    // hex characters.
                    TextInputDialog.showTextInputDialog(mContext, "Hex color value", button_hexvalue.getText().toString(), false, false, true, true, InputType.TYPE_CLASS_TEXT, new ResponseCallback<String>() {
                        @Override
                        public void NewValue(String data) {
                            applyHexInput(data);
                        }

                        public void applyHexInput(String data) {
                            try{
                                // parseColor accepts six or eight hex digits after '#', so
                                // "80ff0000" gives red at about half opacity. Any other input
                                // throws; the exception is printed and the wheel stays unchanged.
                                int color2 = Color.parseColor(String.format("#%s", data));
                                // picker_color is assigned later in createView, but it is only
                                // read here on click, by which time it is set.
                                picker_color.setColor(color2);
                            } catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }, "0123456789abcdefABCDEF");
                }
            });
            picker_color = (ColorPicker) view.findViewById(R.id.picker);
            LinearLayout container_last_colors = (LinearLayout) view.findViewById(R.id.container_last_colors);
            int item_size = DisplayUtils.dpToPx(mContext, 48);
            int item_margine = DisplayUtils.dpToPx(mContext, 8);
            LinearLayout.LayoutParams defult_params = new LinearLayout.LayoutParams(item_size, item_size);
            defult_params.setMarginEnd(item_margine);
            // Each saved color becomes a 48 dp square swatch with an 8 dp end margin. This panel
            // is its click listener, so tapping a swatch loads that color into the wheel.
            for (final int tempColor : TempColors) {
                final FillColor fillCircle = new FillColor(mContext);
                fillCircle.setColor(tempColor);
                fillCircle.setAbstractMode(false);
                // "#%x" prints without zero padding: 0xFF2196F3 shows "#ff2196f3", but 0x0000FF00
                // shows "#ff00".
                fillCircle.setText(String.valueOf(String.format("#%x", tempColor)));
                container_last_colors.addView(fillCircle, defult_params);
                fillCircle.setOnClickListener(this);
            }
            SVBar svBar = (SVBar) view.findViewById(R.id.svbar);
            OpacityBar opacityBar = (OpacityBar) view.findViewById(R.id.opacitybar);
            SaturationBar saturationBar = (SaturationBar) view.findViewById(R.id.saturationbar);
            ValueBar valueBar = (ValueBar) view.findViewById(R.id.valuebar);
            picker_color.addSVBar(svBar);
            picker_color.addOpacityBar(opacityBar);
            picker_color.addSaturationBar(saturationBar);
            picker_color.addValueBar(valueBar);
            // Keeps oldColor as the picker's old center color for comparison, and starts the
            // selection at newColor.
            picker_color.setOldCenterColor(oldColor);
            picker_color.setColor(newColor);
            // The listener is registered after setColor, so the first label comes from the earlier
            // format call; later changes keep the label in sync.
            picker_color.setOnColorChangedListener(new ColorPicker.OnColorChangedListener() {
                @Override
                public void onColorChanged(int color) {
                    String stringValueOfColor = String.format("%08x", color);
                    button_hexvalue.setText(stringValueOfColor);
                }
            });
            return view;
        }

        public ColorPicker getPicker(){
            return picker_color;
        }

        // Keeps the recent colors newest first, at most 20 entries
        public void saveColor(Context context) {
            int newColor = picker_color.getColor();
            // The oldest entry is trimmed before the insert, which caps the list at 20: with 20
            // entries, saving a new color drops it to 19 and the insert brings it back to 20.
            if (ColorPickerHelper.TempColors.size() > 19)
                ColorPickerHelper.TempColors.remove(ColorPickerHelper.TempColors.size() - 1);
            if (picker_color != null) {
                // The Object cast selects remove(Object), which deletes the color by value rather
                // than by index. For example, saving B into [A, B, C] gives [A, C], then [B, A,
                // C].
                ColorPickerHelper.TempColors.remove((Object) newColor);
                ColorPickerHelper.TempColors.add(0, newColor);
            }
            // Commits the user UI preferences on every save, even when the list did not change.
            UserUIPreferences.getInstance(context).commit();
        }

        @Override
        public void onClick(View v) {
            // Only FillColor swatches are handled; clicks from any other view are ignored.
            if (v instanceof FillColor){
                int color = ((FillColor) v).getColor();
                picker_color.setColor(color);
            }
        }
    }
}
