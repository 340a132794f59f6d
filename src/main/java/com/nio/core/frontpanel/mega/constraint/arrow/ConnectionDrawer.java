/*
 * Computes the line segments and distance label that show the gap between two rectangles on an
 * editor overlay. It does not draw: it appends them to caller-owned paths and a label list. Each
 * method builds a dimension line on pathLeft with a gap left for the label. It then adds a
 * perpendicular leg on pathRight that joins that line to rectangle B's edge. Nothing is added when
 * the distance is zero or negative.
 */
package com.nio.core.frontpanel.mega.constraint.arrow;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import androidx.constraintlayout.widget.ConstraintSet;

import java.util.ArrayList;

public class ConnectionDrawer {


  /**
   * Sides A and B pick the x edge of each rectangle (start/left or end/right), while y is the edge
   * facing the other rectangle; a side outside those four leaves that coordinate at 0. Example: A
   * spans y 0–100 and B spans y 300–400, so yLeft = 100 (A's bottom) and yRight = 300 (B's top).
   */
  public static void drawVerticalConnection(Paint paintTextBlue, Path pathLeft, Path pathRight, ArrayList<ConstraintArrows.Label> labels, Rect rectA, int sideA, Rect rectB, int sideB, int distance) {
    if (distance <= 0)
      return;
    int xLeft = 0, xRight = 0, yLeft = 0, yRight = 0;
    if (sideA == ConstraintSet.START || sideA == ConstraintSet.LEFT) {
      xLeft = rectA.left;
      if (rectA.centerY() < rectB.centerY())
        yLeft = rectA.bottom;
      else
        yLeft = rectA.top;
    }
    if (sideA == ConstraintSet.END || sideA == ConstraintSet.RIGHT) {
      xLeft = rectA.right;
      if (rectA.centerY() < rectB.centerY())
        yLeft = rectA.bottom;
      else
        yLeft = rectA.top;
    }

    if (sideB == ConstraintSet.START || sideB == ConstraintSet.LEFT) {
      xRight = rectB.left;
      if (rectB.centerY() < rectA.centerY())
        yRight = rectB.bottom;
      else
        yRight = rectB.top;
    }
    if (sideB == ConstraintSet.END || sideB == ConstraintSet.RIGHT) {
      xRight = rectB.right;
      if (rectB.centerY() < rectA.centerY())
        yRight = rectB.bottom;
      else
        yRight = rectB.top;
    }

    String value = "" + distance;
    // The midpoint is an integer division before widening to float, and the gap spans one text
    // width on each side of it. Example: xLeft 100, xRight 300, text width 20 gives x = 200 and
    // segments 100–180 and 220–300.
    float x = (xRight + xLeft) / 2;
    // The branches differ only in which gap end is reached first, so the first segment always
    // starts at xLeft and heads toward the label.
    if (xLeft > xRight) {
      pathLeft.moveTo(xLeft, yLeft);
      pathLeft.lineTo(x + paintTextBlue.measureText(value), yLeft);
      // The baseline sits half the text size below the line, so the text straddles it.
      labels.add(new ConstraintArrows.Label(value, x, yLeft + paintTextBlue.getTextSize() / 2));
      pathLeft.moveTo(x - paintTextBlue.measureText(value), yLeft);
      pathLeft.lineTo(xRight, yLeft);

      // The leg starts at the dimension line's height and runs along xRight to B's facing edge.
      pathRight.moveTo(xRight, yLeft);
      pathRight.lineTo(xRight, yRight);
    } else {
      pathLeft.moveTo(xLeft, yLeft);
      pathLeft.lineTo(x - paintTextBlue.measureText(value), yLeft);
      labels.add(new ConstraintArrows.Label(value, x, yLeft + paintTextBlue.getTextSize() / 2));
      pathLeft.moveTo(x + paintTextBlue.measureText(value), yLeft);
      pathLeft.lineTo(xRight, yLeft);

      pathRight.moveTo(xRight, yLeft);
      pathRight.lineTo(xRight, yRight);
    }
  }


  /**
   * Here x is each rectangle's edge facing the other, and the sides choose top or bottom; sides
   * other than TOP and BOTTOM leave y at 0. The dimension line runs vertically along A's x, and
   * the leg on pathRight runs horizontally at yRight over to B's edge.
   */
  public static void drawHorizontalConnection(Paint paintTextBlue, Path pathLeft, Path pathRight, ArrayList<ConstraintArrows.Label> labels, Rect rectA, int sideA, Rect rectB, int sideB, int distance) {
    if (distance <= 0)
      return;
    int xLeft, xRight, yLeft = 0, yRight = 0;
    if (rectA.centerX() < rectB.centerX())
      xLeft = rectA.right;
    else
      xLeft = rectA.left;
    if (rectB.centerX() < rectA.centerX())
      xRight = rectB.right;
    else
      xRight = rectB.left;
    if (sideA == ConstraintSet.TOP)
      yLeft = rectA.top;
    if (sideA == ConstraintSet.BOTTOM)
      yLeft = rectA.bottom;
    if (sideB == ConstraintSet.TOP)
      yRight = rectB.top;
    if (sideB == ConstraintSet.BOTTOM)
      yRight = rectB.bottom;
    String value = "" + distance;
    float y = (yRight + yLeft) / 2;
    // The gap is one text size above and below the midpoint whatever the label length. Example:
    // yLeft 100, yRight 300, text size 30 gives segments 100–170 and 230–300, with the label
    // baseline at 215.
    if (yLeft < yRight) {
      pathLeft.moveTo(xLeft, yLeft);
      pathLeft.lineTo(xLeft, y - paintTextBlue.getTextSize());
      labels.add(new ConstraintArrows.Label(value, xLeft, y + paintTextBlue.getTextSize() / 2));
      pathLeft.moveTo(xLeft, y + paintTextBlue.getTextSize());
      pathLeft.lineTo(xLeft, yRight);

      pathRight.moveTo(xLeft, yRight);
      pathRight.lineTo(xRight, yRight);
    } else {
      pathLeft.moveTo(xLeft, yLeft);
      pathLeft.lineTo(xLeft, y + paintTextBlue.getTextSize());
      labels.add(new ConstraintArrows.Label(value, xLeft, y + paintTextBlue.getTextSize() / 2));
      pathLeft.moveTo(xLeft, y - paintTextBlue.getTextSize());
      pathLeft.lineTo(xLeft, yRight);

      pathRight.moveTo(xLeft, yRight);
      pathRight.lineTo(xRight, yRight);

    }
  }
}
