package com.nio.core.ui.verticalseekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

/**
 * Frame that hosts a VerticalSeekBar as its first child and sizes and places it for either mode:
 * turned with view rotation, or laid out upright.
 */
public class VerticalSeekBarWrapper extends FrameLayout {
    public VerticalSeekBarWrapper(Context context) {
        this(context, null, 0);
    }

    public VerticalSeekBarWrapper(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public VerticalSeekBarWrapper(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    @Override // android.view.View
    protected void onSizeChanged(int i, int i2, int i3, int i4) {
        // The child's rotation setting picks the path. A missing first child, or one that is not a
        // VerticalSeekBar, takes the upright path, which then only calls super.
        if (isChildRotated()) {
            measureRotatedChild(i, i2, i3, i4);
        } else {
            layoutChildHorizontal(i, i2, i3, i4);
        }
    }

    private void layoutChildHorizontal(int i, int i2, int i3, int i4) {
        VerticalSeekBar verticalSeekBar = getChildSeekBar();
        if (verticalSeekBar != null) {
            int i5 = i - (getPaddingLeft() + getPaddingRight());
            int i6 = i2 - (getPaddingTop() + getPaddingBottom());
            LayoutParams layoutParams = (LayoutParams) verticalSeekBar.getLayoutParams();
            layoutParams.width = -2;
            layoutParams.height = Math.max(0, i6);
            verticalSeekBar.setLayoutParams(layoutParams);
            // Measured once with unspecified specs to get the bar's natural width before it is
            // constrained.
            verticalSeekBar.measure(0, 0);
            int measuredWidth = verticalSeekBar.getMeasuredWidth();
            // 1073741824 is MeasureSpec.EXACTLY and Integer.MIN_VALUE is AT_MOST, so the height is
            // fixed to the padded height and the width may not exceed the padded width.
            verticalSeekBar.measure(View.MeasureSpec.makeMeasureSpec(Math.max(0, i5), Integer.MIN_VALUE), View.MeasureSpec.makeMeasureSpec(Math.max(0, i6), 1073741824));
            // Center the child horizontally inside the padded area
            layoutParams.gravity = 51;
            // Example: padded width 100 and natural width 40 give a left margin of 30. A child
            // wider than the space gets a negative margin.
            layoutParams.leftMargin = (Math.max(0, i5) - measuredWidth) / 2;
            verticalSeekBar.setLayoutParams(layoutParams);
        }
        super.onSizeChanged(i, i2, i3, i4);
    }

    private void measureRotatedChild(int i, int i2, int i3, int i4) {
        VerticalSeekBar verticalSeekBar = getChildSeekBar();
        if (verticalSeekBar != null) {
            // Width and height are swapped because the child is rotated by 90 or 270 degrees
            verticalSeekBar.measure(View.MeasureSpec.makeMeasureSpec(Math.max(0, i2 - (getPaddingTop() + getPaddingBottom())), 1073741824), View.MeasureSpec.makeMeasureSpec(Math.max(0, i - (getPaddingLeft() + getPaddingRight())), Integer.MIN_VALUE));
        }
        // Placement reads the measured size set just above, so measuring must come first.
        layoutRotatedChild(i, i2);
        super.onSizeChanged(i, i2, i3, i4);
    }

    @Override // android.view.View
    protected void onMeasure(int i, int i2) {
        VerticalSeekBar verticalSeekBar = getChildSeekBar();
        int mode = MeasureSpec.getMode(i);
        int mode2 = MeasureSpec.getMode(i2);
        int size = MeasureSpec.getSize(i);
        int size2 = MeasureSpec.getSize(i2);
        // An exact width spec is left to FrameLayout; only non-exact widths are taken from the
        // child.
        if (verticalSeekBar == null || mode == 1073741824) {
            super.onMeasure(i, i2);
            return;
        }
        int paddingLeft = getPaddingLeft() + getPaddingRight();
        int paddingTop = getPaddingTop() + getPaddingBottom();
        int makeMeasureSpec = MeasureSpec.makeMeasureSpec(Math.max(0, size - paddingLeft), mode);
        int makeMeasureSpec2 = MeasureSpec.makeMeasureSpec(Math.max(0, size2 - paddingTop), mode2);
        int measuredWidth;
        int measuredHeight;
        if (isChildRotated()) {
            // When rotated, the child's width runs along the wrapper's height, so the specs go in
            // swapped and the measured sides are swapped back.
            verticalSeekBar.measure(makeMeasureSpec2, makeMeasureSpec);
            measuredWidth = verticalSeekBar.getMeasuredHeight();
            measuredHeight = verticalSeekBar.getMeasuredWidth();
        } else {
            verticalSeekBar.measure(makeMeasureSpec, makeMeasureSpec2);
            measuredWidth = verticalSeekBar.getMeasuredWidth();
            measuredHeight = verticalSeekBar.getMeasuredHeight();
        }
        // Padding is added back so the reported size covers the child plus padding, then clamped
        // by the parent specs.
        setMeasuredDimension(ViewCompat.resolveSizeAndState(measuredWidth + paddingLeft, i, 0), ViewCompat.resolveSizeAndState(measuredHeight + paddingTop, i2, 0));
    }

    /**
     * Re-applies rotation and offsets for the current size, using the child's existing
     * measurement.
     */
    void refreshLayout() {
        layoutRotatedChild(getWidth(), getHeight());
    }

    private void layoutRotatedChild(int i, int i2) {
        VerticalSeekBar verticalSeekBar = getChildSeekBar();
        if (verticalSeekBar != null) {
            // Layout direction 0 is LTR.
            boolean z = ViewCompat.getLayoutDirection(this) == 0;
            int rotationAngle = verticalSeekBar.getRotationAngle();
            int measuredWidth = verticalSeekBar.getMeasuredWidth();
            int measuredHeight = verticalSeekBar.getMeasuredHeight();
            int paddingLeft = getPaddingLeft() + getPaddingRight();
            int paddingTop = getPaddingTop() + getPaddingBottom();
            // Half the horizontal slack left after the rotated bar's thickness (its measured
            // height), used to center it. Example: padded width 60 and measured height 20 give 20.
            float max = ((float) (Math.max(0, i - paddingLeft) - measuredHeight)) * 0.5f;
            ViewGroup.LayoutParams layoutParams = verticalSeekBar.getLayoutParams();
            // The unrotated width spans the padded height, so after a 90 or 270 degree turn the
            // bar fills the wrapper vertically.
            layoutParams.width = Math.max(0, i2 - paddingTop);
            layoutParams.height = -2;
            verticalSeekBar.setLayoutParams(layoutParams);
            // Rotate around the start edge, which is the right edge in RTL layouts
            ViewCompat.setPivotX(verticalSeekBar, !z ? (float) Math.max(0, i2 - paddingTop) : 0.0f);
            ViewCompat.setPivotY(verticalSeekBar, 0.0f);
            // Angles other than 90 and 270 get no rotation or translation here.
            if (rotationAngle != 90) {
                if (rotationAngle == 270) {
                    ViewCompat.setRotation(verticalSeekBar, 270.0f);
                    if (z) {
                        ViewCompat.setTranslationX(verticalSeekBar, max);
                        // Turned 270 degrees about the top-left pivot, the bar extends upward, so
                        // it is moved down by its measured width.
                        ViewCompat.setTranslationY((View) verticalSeekBar, (float) measuredWidth);
                        return;
                    }
                    ViewCompat.setTranslationX(verticalSeekBar, (float) (-(max + ((float) measuredHeight))));
                    ViewCompat.setTranslationY(verticalSeekBar, 0.0f);
                }
            } else {
                ViewCompat.setRotation(verticalSeekBar, 90.0f);
                if (z) {
                    // Turned 90 degrees about the top-left pivot, the bar extends left, so it is
                    // moved right by its thickness plus the centering slack.
                    ViewCompat.setTranslationX(verticalSeekBar, ((float) measuredHeight) + max);
                    ViewCompat.setTranslationY(verticalSeekBar, 0.0f);
                    return;
                }
                ViewCompat.setTranslationX(verticalSeekBar, -max);
                ViewCompat.setTranslationY((View) verticalSeekBar, (float) measuredWidth);
            }
        }
    }

    /**
     * Only the first child counts; other children are ignored.
     */
    private VerticalSeekBar getChildSeekBar() {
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
