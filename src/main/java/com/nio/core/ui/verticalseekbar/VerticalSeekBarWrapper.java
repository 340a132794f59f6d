/*
 * Hosts a VerticalSeekBar as its first child and sizes and positions it to match the wrapper.
 * onMeasure measures the child against the padded specs and reports the child's on-screen
 * footprint. When the child uses view rotation, width and height are swapped for that measurement.
 * onSizeChanged then picks one of two paths. An unrotated child gets the full padded height and is
 * centered horizontally. A rotated child is measured with swapped specs and then rotated, pivoted
 * and translated by layoutRotatedChild. refreshLayout reruns only that last step with the current
 * size.
 */
package com.nio.core.ui.verticalseekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

public class VerticalSeekBarWrapper extends FrameLayout {
    public VerticalSeekBarWrapper(Context context) {
        this(context, null, 0);
    }

    public VerticalSeekBarWrapper(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public VerticalSeekBarWrapper(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The branch follows the child's own usesViewRotation(). When no VerticalSeekBar child
        // exists, isChildRotated is false, and the horizontal path only forwards to super.
        if (isChildRotated()) {
            measureRotatedChild(w, h, oldw, oldh);
        } else {
            layoutChildHorizontal(w, h, oldw, oldh);
        }
    }

    private void layoutChildHorizontal(int w, int h, int oldw, int oldh) {
        VerticalSeekBar verticalSeekBar = getChildSeekBar();
        if (verticalSeekBar != null) {
            // These differences go negative when the padding exceeds the size. Each use below
            // clamps them with Math.max(0, …).
            int paddedWidth = w - (getPaddingLeft() + getPaddingRight());
            int paddedHeight = h - (getPaddingTop() + getPaddingBottom());
            LayoutParams layoutParams = (LayoutParams) verticalSeekBar.getLayoutParams();
            layoutParams.width = LayoutParams.WRAP_CONTENT;
            layoutParams.height = Math.max(0, paddedHeight);
            verticalSeekBar.setLayoutParams(layoutParams);
            // Specs of 0 are UNSPECIFIED with size 0, so this pass yields the child's natural
            // width. That width is kept for centering before the constrained measure below
            // overwrites it.
            verticalSeekBar.measure(0, 0);
            int measuredWidth = verticalSeekBar.getMeasuredWidth();
            // The height is fixed to the padded height and the width may not exceed the padded width.
            verticalSeekBar.measure(View.MeasureSpec.makeMeasureSpec(Math.max(0, paddedWidth), View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(Math.max(0, paddedHeight), View.MeasureSpec.EXACTLY));
            // Center the child horizontally inside the padded area
            layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            // The margin is half the unused padded width. For example, a padded width of 100 and a
            // natural width of 40 give a left margin of 30. A child wider than the area gets a
            // negative margin.
            layoutParams.leftMargin = (Math.max(0, paddedWidth) - measuredWidth) / 2;
            verticalSeekBar.setLayoutParams(layoutParams);
        }
        // super runs only after the child's layout params have been updated.
        super.onSizeChanged(w, h, oldw, oldh);
    }

    private void measureRotatedChild(int w, int h, int oldw, int oldh) {
        VerticalSeekBar verticalSeekBar = getChildSeekBar();
        if (verticalSeekBar != null) {
            // Width and height are swapped because the child is rotated by 90 or 270 degrees
            verticalSeekBar.measure(View.MeasureSpec.makeMeasureSpec(Math.max(0, h - (getPaddingTop() + getPaddingBottom())), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(Math.max(0, w - (getPaddingLeft() + getPaddingRight())), View.MeasureSpec.AT_MOST));
        }
        // layoutRotatedChild reads the measured sizes that the measure call above has just
        // produced, so the measure must run first.
        layoutRotatedChild(w, h);
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        VerticalSeekBar verticalSeekBar = getChildSeekBar();
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // When the width is EXACTLY or there is no seekbar child, plain FrameLayout measurement
        // applies.
        if (verticalSeekBar == null || widthMode == MeasureSpec.EXACTLY) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int horizontalPadding = getPaddingLeft() + getPaddingRight();
        int verticalPadding = getPaddingTop() + getPaddingBottom();
        int childWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, widthSize - horizontalPadding), widthMode);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(Math.max(0, heightSize - verticalPadding), heightMode);
        int measuredWidth;
        int measuredHeight;
        // After a 90 or 270 degree rotation, the child's height spans the wrapper's width. The
        // child is therefore measured with the specs swapped, and the results are swapped back.
        if (isChildRotated()) {
            verticalSeekBar.measure(childHeightSpec, childWidthSpec);
            measuredWidth = verticalSeekBar.getMeasuredHeight();
            measuredHeight = verticalSeekBar.getMeasuredWidth();
        } else {
            verticalSeekBar.measure(childWidthSpec, childHeightSpec);
            measuredWidth = verticalSeekBar.getMeasuredWidth();
            measuredHeight = verticalSeekBar.getMeasuredHeight();
        }
        // resolveSizeAndState caps the wanted size by the parent spec. For example, 40 plus
        // padding 10 under AT_MOST 30 gives 30, flagged as too small.
        setMeasuredDimension(ViewCompat.resolveSizeAndState(measuredWidth + horizontalPadding, widthMeasureSpec, 0), ViewCompat.resolveSizeAndState(measuredHeight + verticalPadding, heightMeasureSpec, 0));
    }

    /**
     * Package-private. It reapplies rotation, pivot and translation using the child's last
     * measured sizes, without measuring again.
     */
    void refreshLayout() {
        layoutRotatedChild(getWidth(), getHeight());
    }

    private void layoutRotatedChild(int w, int h) {
        VerticalSeekBar verticalSeekBar = getChildSeekBar();
        if (verticalSeekBar != null) {
            boolean isLtr = ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_LTR;
            int rotationAngle = verticalSeekBar.getRotationAngle();
            int measuredWidth = verticalSeekBar.getMeasuredWidth();
            int measuredHeight = verticalSeekBar.getMeasuredHeight();
            int horizontalPadding = getPaddingLeft() + getPaddingRight();
            int verticalPadding = getPaddingTop() + getPaddingBottom();
            // This is half the horizontal room left beside the rotated child, whose measured
            // height becomes its on-screen width. For example, w = 100, no padding and
            // measuredHeight = 30 give 35.
            float halfSlack = ((float) (Math.max(0, w - horizontalPadding) - measuredHeight)) * 0.5f;
            ViewGroup.LayoutParams layoutParams = verticalSeekBar.getLayoutParams();
            // The child's length runs along the wrapper's height once rotated, so its width
            // becomes the padded height.
            layoutParams.width = Math.max(0, h - verticalPadding);
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            verticalSeekBar.setLayoutParams(layoutParams);
            // Rotate around the start edge, which is the right edge in RTL layouts
            ViewCompat.setPivotX(verticalSeekBar, !isLtr ? (float) Math.max(0, h - verticalPadding) : 0.0f);
            ViewCompat.setPivotY(verticalSeekBar, 0.0f);
            // Angles other than CW_90 and CW_270 leave rotation and translation unchanged.
            if (rotationAngle != VerticalSeekBar.ROTATION_ANGLE_CW_90) {
                if (rotationAngle == VerticalSeekBar.ROTATION_ANGLE_CW_270) {
                    ViewCompat.setRotation(verticalSeekBar, 270.0f);
                    if (isLtr) {
                        // Rotating 270 degrees about the top-left corner maps the child into
                        // negative y, up to its width above the origin. Moving down by
                        // measuredWidth brings it back into view, and halfSlack centers it
                        // horizontally.
                        ViewCompat.setTranslationX(verticalSeekBar, halfSlack);
                        ViewCompat.setTranslationY(verticalSeekBar, (float) measuredWidth);
                        return;
                    }
                    // In RTL the pivot sits at the right end, so the horizontal offset is mirrored
                    // and no vertical shift is needed.
                    ViewCompat.setTranslationX(verticalSeekBar, -(halfSlack + ((float) measuredHeight)));
                    ViewCompat.setTranslationY(verticalSeekBar, 0.0f);
                }
            } else {
                ViewCompat.setRotation(verticalSeekBar, 90.0f);
                if (isLtr) {
                    // Rotating 90 degrees about the top-left corner maps the child into negative
                    // x, up to measuredHeight. Shifting right by measuredHeight plus halfSlack
                    // places it centered.
                    ViewCompat.setTranslationX(verticalSeekBar, ((float) measuredHeight) + halfSlack);
                    ViewCompat.setTranslationY(verticalSeekBar, 0.0f);
                    return;
                }
                ViewCompat.setTranslationX(verticalSeekBar, -halfSlack);
                ViewCompat.setTranslationY(verticalSeekBar, (float) measuredWidth);
            }
        }
    }

    private VerticalSeekBar getChildSeekBar() {
        // Only the first child counts. Any other view type there makes every path fall back to
        // plain FrameLayout behaviour.
        View childAt = getChildCount() > 0 ? getChildAt(0) : null;
        if (childAt instanceof VerticalSeekBar) {
            return (VerticalSeekBar) childAt;
        }
        return null;
    }

    private boolean isChildRotated() {
        VerticalSeekBar childSeekBar = getChildSeekBar();
        return childSeekBar != null && childSeekBar.usesViewRotation();
    }
}
