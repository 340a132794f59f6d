/*
 * Ties one view, or none, to four Balls, one per side, and links each ball back to this group.
 * Both constructors tag the balls with ConstraintLayout.LayoutParams side constants, using START
 * and END rather than LEFT and RIGHT for the horizontal pair. A ball alone is therefore enough to
 * find its group and its side.
 */
package com.nio.core.frontpanel.mega.constraint.blueprint;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

public class ConstraintGroup {
    View linkView;
    Ball LeftBall, RightBall, TopBall, BootomBall;
    /**
     * Public, plain field; in this class only the constructors set it.
     */
    public boolean isGuidline = false;

    /**
     * Creates every ball at the origin with no linked view, so the positions must be set later
     * through each ball's setCenterX and setCenterY.
     */
    public ConstraintGroup(int radius) {
        isGuidline = false;
        linkView = null;
        LeftBall = new Ball(0, 0, radius);
        RightBall = new Ball(0, 0, radius);
        TopBall = new Ball(0, 0, radius);
        BootomBall = new Ball(0, 0, radius);

        LeftBall.setParent(this);
        RightBall.setParent(this);
        TopBall.setParent(this);
        BootomBall.setParent(this);

        LeftBall.setSide(ConstraintLayout.LayoutParams.START);
        RightBall.setSide(ConstraintLayout.LayoutParams.END);
        TopBall.setSide(ConstraintLayout.LayoutParams.TOP);
        BootomBall.setSide(ConstraintLayout.LayoutParams.BOTTOM);
    }

    /**
     * Takes the balls as given and overwrites their parent and side, so a ball reused from another
     * group is reassigned; any null ball throws a NullPointerException.
     */
    public ConstraintGroup(View linkView, Ball leftBall, Ball rightBall, Ball topBall, Ball bootomBall, boolean isGuidline) {
        this.linkView = linkView;
        this.isGuidline = isGuidline;
        LeftBall = leftBall;
        RightBall = rightBall;
        TopBall = topBall;
        BootomBall = bootomBall;

        LeftBall.setParent(this);
        RightBall.setParent(this);
        TopBall.setParent(this);
        BootomBall.setParent(this);

        LeftBall.setSide(ConstraintLayout.LayoutParams.START);
        RightBall.setSide(ConstraintLayout.LayoutParams.END);
        TopBall.setSide(ConstraintLayout.LayoutParams.TOP);
        BootomBall.setSide(ConstraintLayout.LayoutParams.BOTTOM);
    }


    public View getLinkView() {
        return linkView;
    }

    public int getLinkViewId() {
        // Returns 0 when no view is linked; a linked view without an id yields View.NO_ID instead.
        if (linkView != null) {
            return linkView.getId();
        } else {
            return 0;
        }
    }

    public Ball getLeftBall() {
        return LeftBall;
    }

    public Ball getRightBall() {
        return RightBall;
    }

    public Ball getTopBall() {
        return TopBall;
    }

    public Ball getBottomBall() {
        return BootomBall;
    }
}
