/*
 * Recolors drawables and AppCompat widgets, either with one color or with a pair of colors for
 * checkable buttons. The view overloads use the platform tint-list setters on API 21 and later,
 * and fall back to color filters or the support tint list below that. Every public method except
 * setTintColor catches and prints exceptions instead of throwing them.
 */
package velvador.modules.ui.drawable;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.TintableCompoundButton;

public class TintHelper {
    public static void setTint(Drawable drawable, int color) {
        try {
            // mutate() gives the wrapped drawable its own state, so tinting it does not recolor
            // other drawables loaded from the same resource.
            drawable = DrawableCompat.wrap(drawable).mutate();
            DrawableCompat.setTint(drawable, color);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void setTintColor(AppCompatImageView imgicon, int color) {
        imgicon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Loads the resource, then wraps, mutates and tints it. On any exception it prints the error
     * and returns null, so callers must check the result.
     */
    public static Drawable setTint(int res, Context context, int color) {
        try {
            Drawable drawable = ContextCompat.getDrawable(context, res);
            drawable = DrawableCompat.wrap(drawable).mutate();
            DrawableCompat.setTint(drawable, color);
            return drawable;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public static void setTint(AppCompatImageView tool_icon, int color) {

        try {

            // A SRC_IN color filter keeps the image's alpha shape and replaces its colors.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                tool_icon.setImageTintList(ColorStateList.valueOf(color));
            else
                tool_icon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void setTint(AppCompatEditText edtListener, int color) {
        try {

            // Below API 21 the background is mutated before the SRC_ATOP filter, so a background
            // drawable shared with other views is not recolored as well.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                edtListener.setBackgroundTintList(ColorStateList.valueOf(color));
            else
                edtListener.getBackground().mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void setTint(AppCompatCheckBox checkBox, int colorChecked, int colorUnChecked) {
        try {
            // Both checkable overloads use a platform button tint list on API 21 and later, and
            // below that the support tint list through TintableCompoundButton.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                checkBox.setButtonTintList(getStateListDrawable(colorChecked, colorUnChecked));
            else
                setAppCompatCheckBoxColors(checkBox, colorChecked, colorUnChecked);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setTint(AppCompatRadioButton checkBox, int colorChecked, int colorUnChecked) {
        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                checkBox.setButtonTintList(getStateListDrawable(colorChecked, colorUnChecked));
            else
                setAppCompatCheckBoxColors(checkBox, colorChecked, colorUnChecked);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The lint suppression is needed because setSupportButtonTintList is a restricted AppCompat
     * API. The state rows and color entries pair by index.
     */
    @SuppressLint("RestrictedApi")
    private static void setAppCompatCheckBoxColors(TintableCompoundButton checkBox, int colorChecked, int colorUnChecked) {
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_checked}, // unchecked
                new int[]{android.R.attr.state_checked}  // checked
        };
        int[] colors = new int[]{
                colorChecked,
                colorUnChecked
        };
        checkBox.setSupportButtonTintList(new ColorStateList(states, colors));
    }


    private static ColorStateList getStateListDrawable(int colorChecked, int colorUnChecked) {
        // ColorStateList takes the color of the first row whose states match. The empty last row
        // therefore catches every state the first two rows miss, such as an enabled, unchecked
        // button.
        return new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_enabled}, //disabled
                        new int[]{android.R.attr.state_checked}, //checked
                        new int[]{}
                },
                new int[]{
                        colorChecked, //disabled
                        colorUnChecked, //checked
                        colorChecked
                }
        );

    }
}
