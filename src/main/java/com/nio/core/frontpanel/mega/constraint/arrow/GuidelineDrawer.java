/*
 * Paints the guidelines of a ConstraintLayout onto a canvas as full-length lines with a centred
 * value label and, for fixed-offset guides, a direction icon. Segments from every guideline are
 * gathered as x0,y0,x1,y1 groups and issued in one drawLines call at the end. Because that call
 * comes after the labels, icons and selection band, the lines paint on top of them. Arrow icons
 * are loaded lazily into static fields shared by all calls. Labels show the guide's begin or end
 * offset in px, or its percent.
 */
package com.nio.core.frontpanel.mega.constraint.arrow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import java.text.DecimalFormat;
import java.util.ArrayList;

import com.nio.core.ui.BitmapUtils;
import nio.core_nio.R;

public class GuidelineDrawer {
  /**
   * Shared by every call for drawing the arrow icons; the filter flag smooths scaled bitmaps.
   */
  static Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
  /**
   * At most one fractional digit and no trailing zero: 12.34 becomes 12.3 and 50.0 becomes 50.
   */
  static DecimalFormat decimalFormat = new DecimalFormat("#.#");

  /**
   * Horizontal guides are shown only when draw_in_view is set, and all other guides only when
   * draw_blue_print is set. Non-Guideline children are skipped, and a null layout draws nothing.
   */
  public static void drawGuidelines(Canvas canvas, ConstraintLayout constraintLayout, Guideline mCurrentSelected, boolean draw_in_view, boolean draw_blue_print, Paint paintConstraint, Paint paintConnection, Paint paint_text) {
    if (constraintLayout == null || !(constraintLayout instanceof ConstraintLayout))
      return;
    ArrayList<Float> fs = new ArrayList<>();

    for (int i = 0; i < constraintLayout.getChildCount(); i++) {
      View tmp = constraintLayout.getChildAt(i);
      Rect rectTmp = new Rect();
      tmp.getHitRect(rectTmp);
      if (!(tmp instanceof Guideline))
        continue;
      ConstraintLayout.LayoutParams tmpLayoutParam = (ConstraintLayout.LayoutParams) tmp.getLayoutParams();
      // horizontal guideline: line across the width, label in the middle
      if (draw_in_view && tmpLayoutParam.orientation == ConstraintLayout.LayoutParams.HORIZONTAL) {
        Bitmap bitmapVertical = getVerticalArrowBitmap(constraintLayout.getContext(), tmpLayoutParam);
        String value = formatGuideValue(tmpLayoutParam);
        int lengthText = (int) paint_text.measureText(value);
        // The label gap is the text width plus 4dp. Example: canvas width 1000, text 40px, 4dp =
        // 8px gives a left segment 0–476 and a right segment starting at 524 plus the icon width.
        int lengthTextPlus4dp = lengthText + dpToPx(constraintLayout.getContext(), 4);

        fs.add(0.0f);
        fs.add((float) rectTmp.centerY());
        fs.add((float) (canvas.getWidth() - lengthTextPlus4dp) / 2);
        fs.add((float) rectTmp.centerY());
        canvas.drawText(value, canvas.getWidth() / 2, rectTmp.centerY() + paint_text.getTextSize() / 2, paint_text);
        // The right segment starts past the icon, which is drawn at the canvas midpoint plus half
        // the text width.
        fs.add((float) ((canvas.getWidth() + lengthTextPlus4dp) / 2 + (bitmapVertical != null ? bitmapVertical.getWidth() : 0)));
        fs.add((float) rectTmp.centerY());
        fs.add(canvas.getWidth() - 0f);
        fs.add((float) rectTmp.centerY());
        if (bitmapVertical != null)
          canvas.drawBitmap(bitmapVertical, canvas.getWidth() / 2 + lengthText / 2, rectTmp.centerY() - bitmapVertical.getWidth() / 2, paint);
        continue;
      } else if (draw_blue_print && tmpLayoutParam.orientation != ConstraintLayout.LayoutParams.HORIZONTAL) {
        // line down the height, label in the middle
        Bitmap bitmapHorizontal = getHorizontalArrowBitmap(constraintLayout.getContext(), tmpLayoutParam);
        String value = formatGuideLabel(tmpLayoutParam);
        int lengthText = (int) paint_text.measureText(value);
        // Unlike the horizontal case, the gap height is the text size plus 4dp rather than the
        // text length, and the lower segment is not pushed past the icon.
        int lengthTextPlus4dp = (int) paint_text.getTextSize() + dpToPx(constraintLayout.getContext(), 4);

        fs.add((float) rectTmp.centerX());
        fs.add(0f);
        fs.add((float) rectTmp.centerX());
        fs.add((float) (canvas.getHeight() - lengthTextPlus4dp) / 2);
        canvas.drawText(value, rectTmp.centerX(), canvas.getHeight() / 2 + paint_text.getTextSize() / 2, paint_text);
        fs.add((float) (rectTmp.centerX()));
        fs.add((float) (canvas.getHeight() + lengthTextPlus4dp) / 2);
        fs.add((float) (rectTmp.centerX()));
        fs.add((float) (canvas.getHeight()));
        if (bitmapHorizontal != null)
          canvas.drawBitmap(bitmapHorizontal, rectTmp.centerX() + lengthText / 2, canvas.getHeight() / 2 - bitmapHorizontal.getWidth() / 2, paint);
      }
    }
    // The selected guideline gets a band across the whole canvas in its own direction, widened by
    // 8dp on every side and drawn with paintConstraint.
    if (mCurrentSelected != null) {
      Rect rectTmp = new Rect();
      mCurrentSelected.getHitRect(rectTmp);
      ConstraintLayout.LayoutParams tmpLayoutParam = (ConstraintLayout.LayoutParams) mCurrentSelected.getLayoutParams();
      if (tmpLayoutParam.orientation == ConstraintLayout.LayoutParams.HORIZONTAL) {
        rectTmp.left = 0;
        rectTmp.right = canvas.getWidth();
        rectTmp.inset(-dpToPx(constraintLayout.getContext(), 8), -dpToPx(constraintLayout.getContext(), 8));
      } else {
        rectTmp.top = 0;
        rectTmp.bottom = canvas.getHeight();
        rectTmp.inset(-dpToPx(constraintLayout.getContext(), 8), -dpToPx(constraintLayout.getContext(), 8));
      }
      canvas.drawRect(rectTmp, paintConstraint);
    }
    // drawLines reads the array in groups of four floats, one segment each; with no shown
    // guidelines the array is empty and no line is drawn.
    float[] linesArray = new float[fs.size()];
    for (int i = 0; i < fs.size(); i++)
      linesArray[i] = fs.get(i);
    canvas.drawLines(linesArray, paintConnection);
  }

  /**
   * Each is loaded on first use and reused on later calls, even when a different Context is
   * passed.
   */
  static Bitmap bmp_up, bmp_down, bmp_left, bmp_right, bmp_percent;

  /**
   * A non-negative guideBegin wins over guideEnd, giving the up or down arrow; a percent guide
   * gets null, so no icon is drawn and the label gap is not widened.
   */
  private static Bitmap getVerticalArrowBitmap(Context context, ConstraintLayout.LayoutParams layoutParams) {
    if (layoutParams.guideBegin >= 0) {
      if (bmp_up == null)
        bmp_up = BitmapUtils.resourceToBitmap(context, R.drawable.ic_keyboard_arrow_up_black_24dp);
      return bmp_up;
    } else if (layoutParams.guideEnd >= 0) {
      if (bmp_down == null)
        bmp_down = BitmapUtils.resourceToBitmap(context, R.drawable.ic_keyboard_arrow_down_black_24dp);
      return bmp_down;
    } else {
      if (bmp_percent == null)
        bmp_percent = BitmapUtils.resourceToBitmap(context, R.drawable.ic_icon_percent);
      return null;
    }

  }

  /**
   * Same choice as getVerticalArrowBitmap, with left and right arrows for vertical guidelines.
   */
  private static Bitmap getHorizontalArrowBitmap(Context context, ConstraintLayout.LayoutParams layoutParams) {
    if (layoutParams.guideBegin >= 0) {
      if (bmp_left == null)
        bmp_left = BitmapUtils.resourceToBitmap(context, R.drawable.ic_keyboard_arrow_left_black_24dp);
      return bmp_left;
    } else if (layoutParams.guideEnd >= 0) {
      if (bmp_right == null)
        bmp_right = BitmapUtils.resourceToBitmap(context, R.drawable.ic_keyboard_arrow_right_black_24dp);
      return bmp_right;
    } else {
      if (bmp_percent == null)
        bmp_percent = BitmapUtils.resourceToBitmap(context, R.drawable.ic_icon_percent);
      return null;
    }
  }


  /**
   * Shows the first non-negative of guideBegin and guideEnd with px, otherwise guidePercent as a
   * percentage: guidePercent 0.255 gives 25.5%, and guideBegin 120 gives 120px.
   */
  private static String formatGuideLabel(ConstraintLayout.LayoutParams tmpLayoutParam) {
    if (tmpLayoutParam.guideBegin >= 0) {
      return formatDistance(tmpLayoutParam.guideBegin) + "px";
    } else if (tmpLayoutParam.guideEnd >= 0) {
      return formatDistance(tmpLayoutParam.guideEnd) + "px";
    } else {
      return formatDistance(tmpLayoutParam.guidePercent * 100) + "%";
    }
  }


  /**
   * Builds the same text as formatGuideLabel; the horizontal branch calls this one.
   */
  private static String formatGuideValue(ConstraintLayout.LayoutParams tmpLayoutParam) {
    if (tmpLayoutParam.guideBegin >= 0) {
      return formatDistance(tmpLayoutParam.guideBegin) + "px";
    } else if (tmpLayoutParam.guideEnd >= 0) {
      return formatDistance(tmpLayoutParam.guideEnd) + "px";
    } else {
      return formatDistance(tmpLayoutParam.guidePercent * 100) + "%";
    }
  }

  private static String formatDistance(float px) {
    return decimalFormat.format(px);
  }


  /**
   * Scales by the display density and truncates toward zero: 4dp at density 2.625 is 10.5,
   * returned as 10.
   */
  public static int dpToPx(Context context, float dp) {
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
            context.getResources().getDisplayMetrics());
  }


}
