/*
 * Paints a blueprint overlay for the barriers in a ConstraintLayout onto a canvas. drawBarrier
 * walks the layout's children. For each Barrier it draws an arrow bitmap at the barrier line
 * beside every view the barrier references, and it adds a full-width or full-height segment to one
 * shared Path. After the loop it outlines the selected barrier with paint1, then strokes the whole
 * Path with paint2 in a single call. getArrowBitmap loads the arrow bitmaps on first use into
 * static fields that all calls share.
 */
package com.nio.core.frontpanel.mega.constraint.arrow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.text.DecimalFormat;

import nio.core_nio.R;
import com.nio.core.ui.BitmapUtils;

public class BarrierPainter {
    /**
     * Each bitmap is loaded once per process from the first Context passed in, then reused by
     * every later call; nothing here clears them.
     */
    static Bitmap bmp_up, bmp_down, bmp_left, bmp_right;
    /**
     * Draws every arrow bitmap instead of the caller's paints; the filter flag turns on bitmap
     * filtering when a bitmap is scaled.
     */
    static Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    static DecimalFormat decimalFormat = new DecimalFormat("#.#");

    /*
        canvas: 对象画布
        layoutGroup: 所有子view参考的ConstraintLayout
        barrier: 被选中的屏障
        shouldHorizontal: 是否绘制水平屏障
        shouldVertical: 是否绘制垂直屏障
        paint1: 被选中屏障的画笔
        paint2: 屏障线段画笔
        paint3: 未使用
     */
    public static void drawBarrier(Canvas canvas, ConstraintLayout layoutGroup, Barrier barrier, boolean shouldHorizontal, boolean shouldVertical, Paint paint1, Paint paint2, Paint paint3) {
        if (layoutGroup == null || !(layoutGroup instanceof ConstraintLayout)) {
            return;
        }
        //所有线段
        Path path = new Path();
        //所有子view
        int childCount = layoutGroup.getChildCount();
        // Only Barrier children produce output; any other child is skipped.
        for (int i = 0; i < childCount; i++) {
            View childView = layoutGroup.getChildAt(i);
            Rect rect = new Rect();
            // The hit rect is the child's bounds in parent coordinates, and the barrier line is
            // taken to lie at its centre.
            childView.getHitRect(rect);
            if (childView instanceof Barrier) {
                Barrier currBarrier = (Barrier) childView;
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) childView.getLayoutParams();
                //找到箭头
                Bitmap bmp = getArrowBitmap(layoutGroup.getContext(), currBarrier.getType());
                // A type with no arrow (null bitmap) skips the arrows but can still get a line
                // below.
                if (bmp != null) {
                    //依赖view的id
                    int[] referencedIds = currBarrier.getReferencedIds();
                    for (int id : referencedIds) {
                        //依赖view
                        View referencedView = layoutGroup.findViewById(id);
                        // Ids that resolve to no view in this layout are skipped.
                        if (referencedView != null) {
                            if (shouldHorizontal) {
                                if (currBarrier.getType() == Barrier.BOTTOM) {//end point
                                    // Centres the arrow on the referenced view horizontally and
                                    // puts the arrow's bottom edge on the barrier line. For
                                    // example, a view at x=100 with width 60, a 24x24 bitmap and a
                                    // line at y=300 give left 118 and top 276. Both halvings are
                                    // integer divisions.
                                    canvas.drawBitmap(bmp, referencedView.getX() + referencedView.getMeasuredWidth() / 2 - bmp.getWidth() / 2,
                                            rect.centerY() - bmp.getHeight(), BarrierPainter.paint);
                                } else if (currBarrier.getType() == Barrier.TOP) {//start point
                                    // TOP puts the arrow's top edge on the line, so the arrow sits
                                    // below it.
                                    canvas.drawBitmap(bmp, referencedView.getX() + referencedView.getMeasuredWidth() / 2 - bmp.getWidth() / 2,
                                            rect.centerY(), BarrierPainter.paint);
                                }
                            }
                            if (shouldVertical) {
                                if (currBarrier.getType() == Barrier.END || currBarrier.getType() == Barrier.RIGHT) {//end point
                                    // END/RIGHT puts the arrow's right edge on the line, centred
                                    // vertically on the referenced view; START/LEFT below puts the
                                    // left edge there instead.
                                    canvas.drawBitmap(bmp, rect.centerX() - bmp.getWidth(),
                                            referencedView.getY() + referencedView.getMeasuredHeight() / 2 - bmp.getHeight() / 2, BarrierPainter.paint);
                                } else if (currBarrier.getType() == Barrier.START || currBarrier.getType() == Barrier.LEFT) {//start point
                                    canvas.drawBitmap(bmp, rect.centerX(),
                                            referencedView.getY() + referencedView.getMeasuredHeight() / 2 - bmp.getHeight() / 2, BarrierPainter.paint);
                                }
                            }
                        }
                    }
                }
                // TOP/BOTTOM barriers get a full-width line only when shouldHorizontal is set.
                // Every other type gets a full-height line when shouldVertical is set.
                if (shouldHorizontal && (currBarrier.getType() == Barrier.BOTTOM || currBarrier.getType() == Barrier.TOP)) {
                    path.moveTo(0, rect.centerY());
                    path.lineTo(canvas.getWidth(), rect.centerY());
                } else if (shouldVertical && currBarrier.getType() != Barrier.BOTTOM && currBarrier.getType() != Barrier.TOP) {
                    path.moveTo(rect.centerX(), 0);
                    path.lineTo(rect.centerX(), canvas.getHeight());
                }
            }
        }


        // Drawn after every arrow and before the path, so a filled paint1 can cover arrows while
        // the lines stay on top.
        if (barrier != null) {
            Rect rect = new Rect();
            barrier.getHitRect(rect);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) barrier.getLayoutParams();
            if (barrier.getType() == Barrier.BOTTOM || barrier.getType() == Barrier.TOP) {
                rect.left = 0;
                rect.right = canvas.getWidth();
                // A negative inset grows the rect by 8dp on every side. At density 2 with the line
                // at y=200, the result is top 184, bottom 216, left -16 and right width+16.
                rect.inset(-dpToPx(layoutGroup.getContext(), 8), -dpToPx(layoutGroup.getContext(), 8));
            } else {
                // Every type other than TOP and BOTTOM is stretched to the full canvas height.
                rect.top = 0;
                rect.bottom = canvas.getHeight();
                rect.inset(-dpToPx(layoutGroup.getContext(), 8), -dpToPx(layoutGroup.getContext(), 8));
            }
            canvas.drawRect(rect, paint1);//被选中的Barrier
        }
        // One stroke call covers all segments gathered in the loop; an empty path draws nothing.
        canvas.drawPath(path, paint2);
    }


    /**
     * Returns null for any type not matched below; each branch loads its drawable only on first
     * use.
     */
    private static Bitmap getArrowBitmap(Context context, int barrierType) {
        if (barrierType == Barrier.TOP) {
            if (bmp_up == null) {
                bmp_up = BitmapUtils.resourceToBitmap(context, R.drawable.ic_keyboard_arrow_down_black_24dp);
            }
            return bmp_up;
        } else if (barrierType == Barrier.BOTTOM) {
            if (bmp_down == null) {
                bmp_down = BitmapUtils.resourceToBitmap(context, R.drawable.ic_keyboard_arrow_up_black_24dp);
            }
            return bmp_down;
        } else if (barrierType == Barrier.END || barrierType == Barrier.RIGHT) {
            if (bmp_right == null) {
                bmp_right = BitmapUtils.resourceToBitmap(context, R.drawable.ic_keyboard_arrow_left_black_24dp);
            }
            return bmp_right;
        } else if (barrierType == Barrier.START || barrierType == Barrier.LEFT) {
            if (bmp_left == null) {
                bmp_left = BitmapUtils.resourceToBitmap(context, R.drawable.ic_keyboard_arrow_right_black_24dp);
            }
            return bmp_left;
        } else {
            return null;
        }
    }

    public static int dpToPx(Context context, float dp) {
        // The cast truncates toward zero. For example, 8dp is 21px at density 2.625 and 12px at
        // density 1.5.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

}
