/*
 * A CoordinatorLayout behavior that moves and shrinks a circular avatar as a Toolbar sibling
 * moves. The constructor reads optional XML dimensions. On the first dependency change,
 * maybeInitProperties captures the start geometry, keeping 0 as the "not yet captured" mark. Each
 * later change computes expandedPercentageFactor as the toolbar's current y over its start y.
 * Below mChangeBehaviorPoint the avatar slides toward the final x and y and shrinks toward
 * finalHeight; above it only y moves and the size stays at the start height.
 */
package com.nio.profile.behavior;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.nio.login.R;
import com.ui.widget.CircleImageView;

public class AvatarImageBehavior extends CoordinatorLayout.Behavior<CircleImageView> {
    private float mAvatarMaxSize;
    private float mFinalLeftAvatarPadding;

    /**
     * Captured from the first layout pass. A value that is truly 0 counts as not captured and is
     * read again on the next change.
     */
    private int mStartXPosition;
    private float mStartToolbarPosition;
    private int mStartYPosition;
    private int mFinalYPosition;
    private int mStartHeight;
    private int mFinalXPosition;
    private float mChangeBehaviorPoint;

    /**
     * XML dimensions in pixels. Each defaults to 0 when the attribute is absent or attrs is null.
     */
    private float mCustomFinalYPosition;
    private float mCustomStartXPosition;
    private float mCustomStartToolbarPosition;
    private float mCustomStartHeight;
    private float mCustomFinalHeight;

    private Context mContext;

    /**
     * This is the (Context, AttributeSet) constructor that CoordinatorLayout uses to inflate
     * behaviors declared in layout XML.
     */
    public AvatarImageBehavior(Context context, AttributeSet attrs) {
        mContext = context;

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AvatarImageBehavior);
            mCustomFinalYPosition = a.getDimension(R.styleable.AvatarImageBehavior_finalYPosition, 0);
            mCustomStartXPosition = a.getDimension(R.styleable.AvatarImageBehavior_startXPosition, 0);
            mCustomStartToolbarPosition = a.getDimension(R.styleable.AvatarImageBehavior_startToolbarPosition, 0);
            mCustomStartHeight = a.getDimension(R.styleable.AvatarImageBehavior_startHeight, 0);
            mCustomFinalHeight = a.getDimension(R.styleable.AvatarImageBehavior_finalHeight, 0);
            // The TypedArray is recycled as soon as the values are copied out.
            a.recycle();
        }

        init();
        mFinalLeftAvatarPadding = context.getResources().getDimension(R.dimen.spacing_normal);
    }

    private void init() {
        bindDimensions();
    }

    private void bindDimensions() {
        mAvatarMaxSize = mContext.getResources().getDimension(R.dimen.image_width);
    }

    /**
     * This is where we tell our Behavior which View it should depend on.
     * In this case, it depends on the Toolbar.
     */
    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, CircleImageView child, View dependency) {
        return dependency instanceof Toolbar;
    }

    /**
     * This is where we update the position of our avatar when the Toolbar's position changes
     */
    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, CircleImageView circleImageView, View dependency) {
        maybeInitProperties(circleImageView, dependency);

        // This is a float divided by an int, so it is floating-point division: with a start y of
        // 400 and a current y of 100, the factor is 0.25. A start y of 0 gives infinity or NaN
        // rather than an exception.
        final int maxScrollDistance = (int) (mStartToolbarPosition);
        float expandedPercentageFactor = dependency.getY() / maxScrollDistance;

        if (expandedPercentageFactor < mChangeBehaviorPoint) {
            // Example: child height 200, final height 80, start y 400, final y 56 give a change
            // point of 120/688, about 0.174. At a factor of 0.087, heightFactor is 0.5 and the
            // size becomes 200 - 120*0.5 = 140.
            float heightFactor = (mChangeBehaviorPoint - expandedPercentageFactor) / mChangeBehaviorPoint;

            // The start x is a center, so half the current height is subtracted to turn it into a
            // left edge; the integer division drops odd pixels.
            float distanceXToSubtract = ((mStartXPosition - mFinalXPosition) * heightFactor) + (circleImageView.getHeight() / 2);
            float distanceYToSubtract = ((mStartYPosition - mFinalYPosition)
                    * (1f - expandedPercentageFactor)) + (circleImageView.getHeight() / 2);

            circleImageView.setX(mStartXPosition - distanceXToSubtract);
            circleImageView.setY(mStartYPosition - distanceYToSubtract);

            float heightToSubtract = ((mStartHeight - mCustomFinalHeight) * heightFactor);
            CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) circleImageView.getLayoutParams();

            lp.width = (int) (mStartHeight - heightToSubtract);
            lp.height = (int) (mStartHeight - heightToSubtract);
            circleImageView.setLayoutParams(lp);
        } else {
            // Above the change point x stays centered on the start, and the size is reset to the
            // start height, undoing any earlier shrink.
            float distanceYToSubtract = ((mStartYPosition - mFinalYPosition)
                    * (1f - expandedPercentageFactor)) + (mStartHeight / 2);

            circleImageView.setX(mStartXPosition - (circleImageView.getWidth() / 2));
            circleImageView.setY(mStartYPosition - distanceYToSubtract);

            CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) circleImageView.getLayoutParams();
            lp.width = mStartHeight;
            lp.height = mStartHeight;
            circleImageView.setLayoutParams(lp);
        }

        return true;
    }

    /**
     * Each value is set once, in this order, because the change point depends on the start y and
     * final y captured above it. Equal start and final y make the denominator 0 and the point
     * infinite.
     */
    private void maybeInitProperties(CircleImageView child, View dependency) {
        if (mStartYPosition == 0)
            mStartYPosition = (int) (dependency.getY());

        if (mFinalYPosition == 0)
            mFinalYPosition = (dependency.getHeight() / 2);

        if (mStartHeight == 0)
            mStartHeight = child.getHeight();

        if (mStartXPosition == 0)
            mStartXPosition = (int) (child.getX() + (child.getWidth() / 2));

        if (mFinalXPosition == 0)
            mFinalXPosition = mContext.getResources().getDimensionPixelOffset(R.dimen.abc_action_bar_content_inset_material) + ((int) mCustomFinalHeight / 2);

        if (mStartToolbarPosition == 0)
            mStartToolbarPosition = dependency.getY();

        if (mChangeBehaviorPoint == 0) {
            mChangeBehaviorPoint = (child.getHeight() - (mCustomFinalHeight))
                    / (2 * (mStartYPosition - mFinalYPosition));
        }
    }
}
