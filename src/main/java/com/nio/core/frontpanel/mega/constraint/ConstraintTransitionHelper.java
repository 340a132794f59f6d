/*
 * Changes constraints inside a ConstraintLayout at runtime and animates each change over 500 ms
 * with an AutoTransition that the caller can listen to. Nearly every editing method follows the
 * same steps: clone the layout into a ConstraintSet, start a delayed transition on the root, edit
 * the set, then apply it back to the root so the views move from their old places to the new ones.
 * The connect methods link the view of a Ball's ConstraintGroup to another group, to a Barrier or
 * to a Guideline, and they share static fields that remember the last request so that a repeat is
 * skipped. Other methods build horizontal or vertical chains, align a list of views on one
 * reference view, and add or remove barriers and guidelines. The boolean methods return false when
 * the input is rejected or an exception is caught, and true once the set has been applied.
 */
package com.nio.core.frontpanel.mega.constraint;

import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Guideline;
import androidx.transition.AutoTransition;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import com.nio.core.frontpanel.mega.constraint.blueprint.Ball;
import com.nio.core.frontpanel.mega.constraint.blueprint.ConstraintGroup;
import com.nio.core.frontpanel.mega.sections.ConstraintSection;

import java.util.ArrayList;

/**
 * Every member is static, so the remembered fields are shared by all callers, even callers that
 * pass different root layouts.
 */
public class ConstraintTransitionHelper {

    // Remembered from the previous call so that a repeated request is ignored.
    static Ball lastFocusedSideBalEnd;
    /**
     * Only connectFocusedSides writes this field. The barrier and guideline methods write only
     * lastFocusedSideBalEnd, so after one of them this field still holds the start ball from an
     * earlier focused-side call.
     */
    static Ball lastFocusedSideBalStart;

    /**
     * Links the side of ballStart's group link view to the side of ballEnd's group link view, with
     * margin 0. Returns false when the pair is the same as the last pair, when either ball has no
     * parent group, or when both balls share one group.
     */
    public static boolean connectFocusedSides(ConstraintLayout root, Ball ballStart, Ball ballEnd
            , Transition.TransitionListener listener) {
        if (lastFocusedSideBalEnd == ballEnd && lastFocusedSideBalStart == ballStart) {
            return false;
        }
        // The pair is stored before the parent checks run, so a rejected pair is also remembered.
        // Calling again with the same two balls then returns false at the first check without
        // running the checks again.
        lastFocusedSideBalEnd = ballEnd;
        lastFocusedSideBalStart = ballStart;

        ConstraintGroup childConParent = ballStart.getParent();
        if (childConParent == null) {
            return false;
        }


        ConstraintGroup parentConTarget = ballEnd.getParent();
        if (parentConTarget == null) {
            return false;
        }

        // If both balls are in one group, both link view ids are the same, so the call would
        // constrain a view to itself.
        if (childConParent == parentConTarget) {
            return false;
        }
        ConstraintSet constraintSet = new ConstraintSet();
        // Cloning copies the current constraints of every child, so connect below changes one
        // anchor and leaves all the others as they were.
        constraintSet.clone(root);
        try {

            // beginDelayedTransition records the current view positions, and the layout pass after
            // applyTo animates to the new ones. For this reason it must run before applyTo, and
            // every method in the class uses this order.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Transition transition = new AutoTransition();
                transition.addListener(listener);
                transition.setDuration(500);
                transition.setInterpolator(new AccelerateDecelerateInterpolator());
                TransitionManager.beginDelayedTransition(root, transition);
            }
            // Both sides come straight from the balls and are passed to connect as ConstraintSet
            // side constants, so the start group's side is attached to the end group's side with
            // no margin.
            constraintSet.connect(childConParent.getLinkViewId(),
                    ballStart.getSide(),
                    parentConTarget.getLinkViewId(),
                    ballEnd.getSide(),
                    0);
            constraintSet.applyTo(root);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Holds the barrier or guideline from the last connectToBarrier or connectToGuideline call. It
     * is typed as View so one field can hold either kind.
     */
    static View last_View_guideline_barrier;

    /**
     * Attaches one side of the ball's group link view to a barrier, with margin 0. The side must
     * lie along the barrier's axis, and the group view is attached to the barrier's opposite side.
     */
    public static boolean connectToBarrier(ConstraintLayout root, Ball ball
            , Barrier barrier, Transition.TransitionListener listener) {
        // The call is skipped only when both the barrier and the ball match the last barrier or
        // guideline call. The ball is compared with the same field that connectFocusedSides uses
        // for its end ball.
        if (last_View_guideline_barrier == barrier && lastFocusedSideBalEnd == ball) {
            return false;
        }
        last_View_guideline_barrier = barrier;
        lastFocusedSideBalEnd = ball;
        ConstraintGroup childConParent = ball.getParent();
        if (childConParent == null) {
            return false;
        }
        // For example, a barrier of type Barrier.TOP with a ball side of LEFT fails this check and
        // returns false before any animation starts.
        if (!isValidBarrierSide(barrier, ball.getSide())) {
            return false;
        }

        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(root);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Transition transition = new AutoTransition();
                transition.addListener(listener);
                transition.setDuration(500);
                transition.setInterpolator(new AccelerateDecelerateInterpolator());
                TransitionManager.beginDelayedTransition(root, transition);
            }
            // Side is paired with its opposite. A ball side of TOP is attached to the barrier's
            // BOTTOM, and START is attached to END.
            constraintSet.connect(childConParent.getLinkViewId(),
                    ball.getSide(),
                    barrier.getId(),
                    oppositeSide(ball.getSide()),
                    0);
            constraintSet.applyTo(root);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;

    }


    /**
     * Same as connectToBarrier, but the target is a guideline. The guideline's orientation decides
     * which ball sides are accepted.
     */
    public static boolean connectToGuideline(ConstraintLayout root, Ball ball
            , Guideline guideline, Transition.TransitionListener listener) {
        if (last_View_guideline_barrier == guideline && lastFocusedSideBalEnd == ball) {
            return false;
        }
        last_View_guideline_barrier = guideline;
        lastFocusedSideBalEnd = ball;
        ConstraintGroup childConParent = ball.getParent();
        if (childConParent == null) {
            return false;
        }
        if (!isValidGuidelineSide(guideline, ball.getSide())) {
            return false;
        }

        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(root);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Transition transition = new AutoTransition();
                transition.addListener(listener);
                transition.setDuration(500);
                transition.setInterpolator(new AccelerateDecelerateInterpolator());
                TransitionManager.beginDelayedTransition(root, transition);
            }
            // Logs, at verbose level, the four values passed to connect just below.
            Log.v("connect guideline", childConParent.getLinkViewId() + "  " + ball.getSide() + "  " + guideline.getId() + "  " + oppositeSide(ball.getSide()));
            // For example, on a horizontal guideline a ball side of BOTTOM is attached to the
            // guideline's TOP, using oppositeSide.
            constraintSet.connect(childConParent.getLinkViewId(),
                    ball.getSide(),
                    guideline.getId(),
                    oppositeSide(ball.getSide()),
                    0);
            constraintSet.applyTo(root);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;

    }

    /**
     * Reads the orientation from the guideline's layout params. The cast runs before the caller's
     * try block, so params of any other type throw straight to the caller.
     */
    private static boolean isValidGuidelineSide(Guideline guideline, int side) {
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) guideline.getLayoutParams();
        // A HORIZONTAL guideline accepts only TOP and BOTTOM. A VERTICAL guideline accepts LEFT,
        // RIGHT, START and END. Any other orientation value, such as an unset one, returns false.
        if (lp.orientation == ConstraintLayout.LayoutParams.HORIZONTAL) {
            if (side == ConstraintSet.TOP || side == ConstraintSet.BOTTOM) {
                return true;
            } else {
                return false;
            }
        } else if (lp.orientation == ConstraintLayout.LayoutParams.VERTICAL) {
            if (side == ConstraintSet.END || side == ConstraintSet.START || side == ConstraintSet.RIGHT || side == ConstraintSet.LEFT) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * A barrier of type TOP or BOTTOM accepts only TOP and BOTTOM. Every other type accepts the
     * four horizontal sides. Any other side, such as BASELINE, is always rejected.
     */
    private static boolean isValidBarrierSide(Barrier barrier, int side) {
        if (barrier.getType() == Barrier.TOP || barrier.getType() == Barrier.BOTTOM) {
            if (side == ConstraintSet.TOP || side == ConstraintSet.BOTTOM) {
                return true;
            } else {
                return false;
            }
        } else if (side == ConstraintSet.END || side == ConstraintSet.START || side == ConstraintSet.RIGHT || side == ConstraintSet.LEFT) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds a horizontal chain from the views in list order, using chainStyle as a ConstraintSet
     * chain style. The chain is anchored where the first view's start and the last view's end were
     * attached. Returns false for fewer than two views.
     */
    public static boolean createHorizontalChain(ConstraintLayout root, View firstItem
            , ArrayList<View> views, int chainStyle, Transition.TransitionListener listener) {

        if (views.size() < 2) {
            return false;
        }

        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(root);

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Transition transition = new AutoTransition();
                transition.addListener(listener);
                transition.setDuration(500);
                transition.setInterpolator(new AccelerateDecelerateInterpolator());
                TransitionManager.beginDelayedTransition(root, transition);
            }

            ConstraintLayout.LayoutParams firstLP = (ConstraintLayout.LayoutParams) views.get(0).getLayoutParams();
            ConstraintLayout.LayoutParams lastLP = (ConstraintLayout.LayoutParams) views.get(views.size() - 1).getLayoutParams();
            // These are parallel arrays: index i holds the id and the horizontal weight of
            // views.get(i), so the chain keeps the list order.
            int[] chainid = new int[views.size()];
            float[] weights = new float[views.size()];

            int i = 0;
            for (View view : views) {
                ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) view.getLayoutParams();
                chainid[i] = view.getId();
                weights[i] = lp.horizontalWeight;
                i++;
                // Each view leaves any earlier horizontal chain and loses all four horizontal
                // anchors, so the new chain does not clash with old links.
                constraintSet.removeFromHorizontalChain(view.getId());
                constraintSet.clear(view.getId(), ConstraintSet.LEFT);
                constraintSet.clear(view.getId(), ConstraintSet.RIGHT);
                constraintSet.clear(view.getId(), ConstraintSet.START);
                constraintSet.clear(view.getId(), ConstraintSet.END);
            }
            // The cleared set is applied once here. The chain is then built in the same set and
            // applied a second time below.
            constraintSet.applyTo(root);

            // The chain starts at the parent's START unless the first view has a start-side anchor
            // to another view.
            int startid = ConstraintSet.PARENT_ID;
            int startSide = ConstraintSet.START;


            // The test is > 0 because an unset field is -1 and ConstraintSet.PARENT_ID is 0, so
            // both of these keep the parent default. The order of the tests sets the priority. For
            // example, with startToStart unset and startToEnd = 42, the chain starts at the END of
            // view 42.
            if (firstLP.startToStart > 0) {
                startid = firstLP.startToStart;
                startSide = ConstraintSet.START;
            } else if (firstLP.startToEnd > 0) {
                startid = firstLP.startToEnd;
                startSide = ConstraintSet.END;
            } else if (firstLP.leftToLeft > 0) {
                startid = firstLP.leftToLeft;
                startSide = ConstraintSet.START;
            } else if (firstLP.leftToRight > 0) {
                startid = firstLP.leftToRight;
                startSide = ConstraintSet.END;
            }

            // An endid of 0 is the same as ConstraintSet.PARENT_ID, so a last view with no end
            // anchor ends the chain at the parent's END.
            int endid = 0;
            int endSide = ConstraintSet.END;


            // These are separate ifs, so the last match wins, in the order endToEnd, endToStart,
            // rightToRight, rightToLeft. For example, endToEnd = 10 and rightToLeft = 12 gives the
            // START of view 12.
            if (lastLP.endToEnd > 0) {
                endid = lastLP.endToEnd;
                endSide = ConstraintSet.END;
            }
            if (lastLP.endToStart > 0) {
                endid = lastLP.endToStart;
                endSide = ConstraintSet.START;
            }


            if (lastLP.rightToRight > 0) {
                endid = lastLP.rightToRight;
                endSide = ConstraintSet.END;
            }
            if (lastLP.rightToLeft > 0) {
                endid = lastLP.rightToLeft;
                endSide = ConstraintSet.START;
            }


            // Links the views to each other in array order, attaches the two ends to the chosen
            // anchors, and passes the collected weights and the chain style to the set.
            constraintSet.createHorizontalChainRtl(startid, startSide, endid, endSide, chainid, weights, chainStyle);
            constraintSet.applyTo(root);

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * This is the vertical form of createHorizontalChain. It uses top and bottom anchors and
     * vertical weights, and returns false for fewer than two views.
     */
    public static boolean createVerticalChain(ConstraintLayout root, View firstItem
            , ArrayList<View> views, int chainStyle, Transition.TransitionListener listener) {
        if (views.size() < 2) {
            return false;
        }

        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(root);


        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Transition transition = new AutoTransition();
                transition.addListener(listener);
                transition.setDuration(500);
                transition.setInterpolator(new AccelerateDecelerateInterpolator());
                TransitionManager.beginDelayedTransition(root, transition);
            }

            ConstraintLayout.LayoutParams firstLP = (ConstraintLayout.LayoutParams) views.get(0).getLayoutParams();
            ConstraintLayout.LayoutParams lastLP = (ConstraintLayout.LayoutParams) views.get(views.size() - 1).getLayoutParams();
            int[] chainid = new int[views.size()];
            float[] weights = new float[views.size()];

            int i = 0;
            for (View view : views) {
                ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) view.getLayoutParams();
                chainid[i] = view.getId();
                // The vertical weight is read at the same time as the id, so weights[i] stays
                // paired with chainid[i].
                weights[i] = lp.verticalWeight;
                i++;

                // Only TOP and BOTTOM are cleared, so the views keep their horizontal placement.
                constraintSet.removeFromVerticalChain(view.getId());
                constraintSet.clear(view.getId(), ConstraintSet.TOP);
                constraintSet.clear(view.getId(), ConstraintSet.BOTTOM);

            }
            constraintSet.applyTo(root);

            int startid = ConstraintSet.PARENT_ID;
            int startSide = ConstraintSet.TOP;


            // topToTop takes priority over topToBottom. If neither is above 0, the chain starts at
            // the parent's TOP.
            if (firstLP.topToTop > 0) {
                startid = firstLP.topToTop;
                startSide = ConstraintSet.TOP;
            } else if (firstLP.topToBottom > 0) {
                startid = firstLP.topToBottom;
                startSide = ConstraintSet.BOTTOM;
            }

            int endid = 0;
            int endSide = ConstraintSet.BOTTOM;


            // bottomToBottom is checked last, so it wins. For example, bottomToTop = 7 and
            // bottomToBottom = 9 gives the BOTTOM of view 9. If neither is set, endid stays 0,
            // which is the parent.
            if (lastLP.bottomToTop > 0) {
                endid = lastLP.bottomToTop;
                endSide = ConstraintSet.TOP;
            }


            if (lastLP.bottomToBottom > 0) {
                endid = lastLP.bottomToBottom;
                endSide = ConstraintSet.BOTTOM;

            }


            // Builds the chain with TOP and BOTTOM end sides, the collected vertical weights and
            // chainStyle, then applies it.
            constraintSet.createVerticalChain(startid, startSide, endid, endSide, chainid, weights, chainStyle);
            constraintSet.applyTo(root);

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }


    /**
     * Centres every other view in the list horizontally on firstItem. firstItem may appear in the
     * list and is skipped there. Returns false for a null firstItem or for fewer than two views.
     */
    public static boolean alignHorizontally(ConstraintLayout root, View firstItem
            , ArrayList<View> views, Transition.TransitionListener listener) {
        if (firstItem == null) {
            return false;
        }
        if (views.size() < 2) {
            return false;
        }

        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(root);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Transition transition = new AutoTransition();
                transition.addListener(listener);
                transition.setDuration(500);
                transition.setInterpolator(new AccelerateDecelerateInterpolator());
                TransitionManager.beginDelayedTransition(root, transition);
            }
            // The ids are collected so that firstItem's own anchors can be tested against the
            // group below.
            ArrayList<Integer> viewIds = new ArrayList<>();
            for (View view : views) {
                viewIds.add(view.getId());
            }
            int referenceViewId = firstItem.getId();
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) firstItem.getLayoutParams();

            // Each other view is about to be anchored to firstItem, so any firstItem side linked
            // to a group member is cleared. Otherwise firstItem would depend on a view that
            // depends on it. For example, if leftToRight is member B's id, LEFT is cleared, while
            // a link to the parent (0) stays.
            if (viewIds.contains(lp.leftToRight)) {
                constraintSet.clear(referenceViewId, ConstraintSet.LEFT);
            }
            if (viewIds.contains(lp.leftToLeft)) {
                constraintSet.clear(referenceViewId, ConstraintSet.LEFT);
            }
            if (viewIds.contains(lp.rightToLeft)) {
                constraintSet.clear(referenceViewId, ConstraintSet.RIGHT);
            }
            if (viewIds.contains(lp.rightToRight)) {
                constraintSet.clear(referenceViewId, ConstraintSet.RIGHT);
            }
            if (viewIds.contains(lp.startToEnd)) {
                constraintSet.clear(referenceViewId, ConstraintSet.START);
            }
            if (viewIds.contains(lp.endToEnd)) {
                constraintSet.clear(referenceViewId, ConstraintSet.END);
            }
            if (viewIds.contains(lp.startToStart)) {
                constraintSet.clear(referenceViewId, ConstraintSet.START);
            }
            if (viewIds.contains(lp.endToStart)) {
                constraintSet.clear(referenceViewId, ConstraintSet.END);
            }

            // firstItem is skipped so it is never centred on itself.
            for (View view : views) {
                if (firstItem == view) {
                    continue;
                }
                // All four horizontal anchors are removed first, so no old link competes with the
                // pair that centerHorizontally adds.
                constraintSet.clear(view.getId(), ConstraintSet.LEFT);
                constraintSet.clear(view.getId(), ConstraintSet.RIGHT);
                constraintSet.clear(view.getId(), ConstraintSet.START);
                constraintSet.clear(view.getId(), ConstraintSet.END);
                // Attaches both horizontal sides of the view to firstItem's, which lines up the
                // view's centre with firstItem's centre.
                constraintSet.centerHorizontally(view.getId(), firstItem.getId());
            }
            constraintSet.applyTo(root);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * This is the vertical form of alignHorizontally. Only firstItem's TOP and BOTTOM links to
     * group members are cleared, and every other view is centred vertically on firstItem.
     */
    public static boolean alignVertically(ConstraintLayout root, View firstItem
            , ArrayList<View> views, Transition.TransitionListener listener) {

        if (firstItem == null) {
            return false;
        }
        if (views.size() < 2) {
            return false;
        }

        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(root);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Transition transition = new AutoTransition();
                transition.addListener(listener);
                transition.setDuration(500);
                transition.setInterpolator(new AccelerateDecelerateInterpolator());
                TransitionManager.beginDelayedTransition(root, transition);
            }
            ArrayList<Integer> viewIds = new ArrayList<>();
            for (View view : views) {
                viewIds.add(view.getId());
            }
            int referenceViewId = firstItem.getId();
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) firstItem.getLayoutParams();

            if (viewIds.contains(lp.topToBottom)) {
                constraintSet.clear(referenceViewId, ConstraintSet.TOP);
            }
            if (viewIds.contains(lp.topToTop)) {
                constraintSet.clear(referenceViewId, ConstraintSet.TOP);
            }
            if (viewIds.contains(lp.bottomToBottom)) {
                constraintSet.clear(referenceViewId, ConstraintSet.BOTTOM);
            }
            if (viewIds.contains(lp.bottomToTop)) {
                constraintSet.clear(referenceViewId, ConstraintSet.BOTTOM);
            }
            for (View view : views) {
                if (firstItem == view) {
                    continue;
                }
                constraintSet.clear(view.getId(), ConstraintSet.TOP);
                constraintSet.clear(view.getId(), ConstraintSet.BOTTOM);
                // Attaches both vertical sides of the view to firstItem's, so its vertical centre
                // matches firstItem's.
                constraintSet.centerVertically(view.getId(), firstItem.getId());
            }
            constraintSet.applyTo(root);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;

    }

    /**
     * Despite the name, this aligns START edges: each other view's START is attached to
     * firstItem's START. In a right-to-left layout, START is the right edge.
     */
    public static boolean alignLeft(ConstraintLayout root, View firstItem
            , ArrayList<View> views, Transition.TransitionListener listener) {

        if (firstItem == null) {
            return false;
        }
        if (views.size() < 2) {
            return false;
        }

        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(root);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Transition transition = new AutoTransition();
                transition.addListener(listener);
                transition.setDuration(500);
                transition.setInterpolator(new AccelerateDecelerateInterpolator());
                TransitionManager.beginDelayedTransition(root, transition);
            }
            ArrayList<Integer> viewIds = new ArrayList<>();
            for (View view : views) {
                viewIds.add(view.getId());
            }
            int referenceViewId = firstItem.getId();
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) firstItem.getLayoutParams();

            // As in alignHorizontally, every horizontal side of firstItem that is linked to a
            // group member is cleared, so no cycle forms once the others attach to it.
            if (viewIds.contains(lp.leftToLeft)) {
                constraintSet.clear(referenceViewId, ConstraintSet.LEFT);
            }
            if (viewIds.contains(lp.leftToRight)) {
                constraintSet.clear(referenceViewId, ConstraintSet.LEFT);
            }
            if (viewIds.contains(lp.rightToRight)) {
                constraintSet.clear(referenceViewId, ConstraintSet.RIGHT);
            }
            if (viewIds.contains(lp.rightToLeft)) {
                constraintSet.clear(referenceViewId, ConstraintSet.RIGHT);
            }
            if (viewIds.contains(lp.startToEnd)) {
                constraintSet.clear(referenceViewId, ConstraintSet.START);
            }
            if (viewIds.contains(lp.startToStart)) {
                constraintSet.clear(referenceViewId, ConstraintSet.START);
            }
            if (viewIds.contains(lp.endToEnd)) {
                constraintSet.clear(referenceViewId, ConstraintSet.END);
            }
            if (viewIds.contains(lp.endToStart)) {
                constraintSet.clear(referenceViewId, ConstraintSet.END);
            }

            for (View view : views) {
                if (firstItem == view) {
                    continue;
                }
                constraintSet.clear(view.getId(), ConstraintSet.RIGHT);
                constraintSet.clear(view.getId(), ConstraintSet.LEFT);
                constraintSet.clear(view.getId(), ConstraintSet.START);
                constraintSet.clear(view.getId(), ConstraintSet.END);

                // Only START is attached. END stays free, so each view keeps its own width and
                // hangs from firstItem's start edge.
                constraintSet.connect(view.getId(), ConstraintSet.START, firstItem.getId(), ConstraintSet.START, 0);
            }
            constraintSet.applyTo(root);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;

    }

    /**
     * Aligns END edges: every view other than firstItem has all horizontal anchors cleared and its
     * END attached to firstItem's END.
     */
    public static boolean alignRight(ConstraintLayout root, View firstItem
            , ArrayList<View> views, Transition.TransitionListener listener) {
        if (firstItem == null) {
            return false;
        }
        if (views.size() < 2) {
            return false;
        }

        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(root);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Transition transition = new AutoTransition();
                transition.addListener(listener);
                transition.setDuration(500);
                transition.setInterpolator(new AccelerateDecelerateInterpolator());
                TransitionManager.beginDelayedTransition(root, transition);
            }
            ArrayList<Integer> viewIds = new ArrayList<>();
            for (View view : views) {
                viewIds.add(view.getId());
            }
            int referenceViewId = firstItem.getId();
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) firstItem.getLayoutParams();

            if (viewIds.contains(lp.leftToLeft)) {
                constraintSet.clear(referenceViewId, ConstraintSet.LEFT);
            }
            if (viewIds.contains(lp.leftToRight)) {
                constraintSet.clear(referenceViewId, ConstraintSet.LEFT);
            }
            if (viewIds.contains(lp.rightToRight)) {
                constraintSet.clear(referenceViewId, ConstraintSet.RIGHT);
            }
            if (viewIds.contains(lp.rightToLeft)) {
                constraintSet.clear(referenceViewId, ConstraintSet.RIGHT);
            }
            if (viewIds.contains(lp.startToEnd)) {
                constraintSet.clear(referenceViewId, ConstraintSet.START);
            }
            if (viewIds.contains(lp.startToStart)) {
                constraintSet.clear(referenceViewId, ConstraintSet.START);
            }
            if (viewIds.contains(lp.endToEnd)) {
                constraintSet.clear(referenceViewId, ConstraintSet.END);
            }
            if (viewIds.contains(lp.endToStart)) {
                constraintSet.clear(referenceViewId, ConstraintSet.END);
            }

            for (View view : views) {
                if (firstItem == view) {
                    continue;
                }
                constraintSet.clear(view.getId(), ConstraintSet.RIGHT);
                constraintSet.clear(view.getId(), ConstraintSet.LEFT);
                constraintSet.clear(view.getId(), ConstraintSet.START);
                constraintSet.clear(view.getId(), ConstraintSet.END);

                // Only END is attached, so each view extends back from firstItem's end edge at its
                // own width.
                constraintSet.connect(view.getId(), ConstraintSet.END, firstItem.getId(), ConstraintSet.END, 0);
            }
            constraintSet.applyTo(root);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;


    }

    /**
     * Aligns top edges. firstItem's vertical links to group members are cleared, then each other
     * view loses both vertical anchors and has its TOP attached to firstItem's TOP.
     */
    public static boolean alignTop(ConstraintLayout root, View firstItem
            , ArrayList<View> views, Transition.TransitionListener listener) {
        if (firstItem == null) {
            return false;
        }
        if (views.size() < 2) {
            return false;
        }

        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(root);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Transition transition = new AutoTransition();
                transition.addListener(listener);
                transition.setDuration(500);
                transition.setInterpolator(new AccelerateDecelerateInterpolator());
                TransitionManager.beginDelayedTransition(root, transition);
            }
            ArrayList<Integer> viewIds = new ArrayList<>();
            for (View view : views) {
                viewIds.add(view.getId());
            }
            int referenceViewId = firstItem.getId();
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) firstItem.getLayoutParams();

            if (viewIds.contains(lp.topToBottom)) {
                constraintSet.clear(referenceViewId, ConstraintSet.TOP);
            }
            if (viewIds.contains(lp.topToTop)) {
                constraintSet.clear(referenceViewId, ConstraintSet.TOP);
            }
            if (viewIds.contains(lp.bottomToTop)) {
                constraintSet.clear(referenceViewId, ConstraintSet.BOTTOM);
            }
            if (viewIds.contains(lp.bottomToBottom)) {
                constraintSet.clear(referenceViewId, ConstraintSet.BOTTOM);
            }

            for (View view : views) {
                if (firstItem == view) {
                    continue;
                }
                constraintSet.clear(view.getId(), ConstraintSet.TOP);
                constraintSet.clear(view.getId(), ConstraintSet.BOTTOM);
                // BOTTOM was cleared just above and is not set again, so the view's height does
                // not depend on another anchor.
                constraintSet.connect(view.getId(), ConstraintSet.TOP, firstItem.getId(), ConstraintSet.TOP, 0);
            }
            constraintSet.applyTo(root);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;


    }

    /**
     * Aligns bottom edges in the same way as alignTop, attaching each other view's BOTTOM to
     * firstItem's BOTTOM.
     */
    public static boolean alignBottom(ConstraintLayout root, View firstItem
            , ArrayList<View> views, Transition.TransitionListener listener) {

        if (firstItem == null) {
            return false;
        }
        if (views.size() < 2) {
            return false;
        }

        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(root);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Transition transition = new AutoTransition();
                transition.addListener(listener);
                transition.setDuration(500);
                transition.setInterpolator(new AccelerateDecelerateInterpolator());
                TransitionManager.beginDelayedTransition(root, transition);
            }
            ArrayList<Integer> viewIds = new ArrayList<>();
            for (View view : views) {
                viewIds.add(view.getId());
            }
            int referenceViewId = firstItem.getId();
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) firstItem.getLayoutParams();

            if (viewIds.contains(lp.topToBottom)) {
                constraintSet.clear(referenceViewId, ConstraintSet.TOP);
            }
            if (viewIds.contains(lp.topToTop)) {
                constraintSet.clear(referenceViewId, ConstraintSet.TOP);
            }
            if (viewIds.contains(lp.bottomToTop)) {
                constraintSet.clear(referenceViewId, ConstraintSet.BOTTOM);
            }
            if (viewIds.contains(lp.bottomToBottom)) {
                constraintSet.clear(referenceViewId, ConstraintSet.BOTTOM);
            }

            for (View view : views) {
                if (firstItem == view) {
                    continue;
                }
                constraintSet.clear(view.getId(), ConstraintSet.TOP);
                constraintSet.clear(view.getId(), ConstraintSet.BOTTOM);
                constraintSet.connect(view.getId(), ConstraintSet.BOTTOM, firstItem.getId(), ConstraintSet.BOTTOM, 0);

            }
            constraintSet.applyTo(root);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;


    }

    /**
     * Adds a barrier that references the views' ids in list order. direction is stored as the
     * barrier's type, which isValidBarrierSide later reads with getType. No transition runs here,
     * and an empty list gives a barrier that references no views.
     */
    public static Barrier createBarrier(ConstraintLayout root, ArrayList<View> views, int direction) {
        int[] ids = new int[views.size()];
        for (int i = 0; i < views.size(); i++) {
            ids[i] = views.get(i).getId();
        }
        Barrier barrier = new Barrier(root.getContext());
        barrier.setType(direction);
        barrier.setReferencedIds(ids);
        root.addView(barrier);
        return barrier;
    }

    /**
     * Adds a horizontal guideline at guidePercent 0.5, which is halfway down the root. The same
     * params object is set on the view and passed to addView.
     */
    public static Guideline createHorizontalGuideline(ConstraintLayout root) {
        Guideline guideline = new GuidelineExtended(root.getContext());
        ConstraintSection.LayoutParams lp = new ConstraintSection.LayoutParams(ConstraintSection.LayoutParams.WRAP_CONTENT, ConstraintSection.LayoutParams.WRAP_CONTENT);
        lp.guidePercent = 0.5f;
        lp.orientation = ConstraintSection.LayoutParams.HORIZONTAL;
        guideline.setLayoutParams(lp);
        root.addView(guideline, lp);
        return guideline;
    }

    /**
     * Adds a vertical guideline at guidePercent 0.5, which is halfway across the root. It is built
     * in the same way as the horizontal one.
     */
    public static Guideline createVerticalGuideline(ConstraintLayout root) {
        final Guideline guideline = new GuidelineExtended(root.getContext());
        ConstraintSection.LayoutParams lp = new ConstraintSection.LayoutParams(ConstraintSection.LayoutParams.WRAP_CONTENT, ConstraintSection.LayoutParams.WRAP_CONTENT);
        lp.guidePercent = 0.5f;
        lp.orientation = ConstraintSection.LayoutParams.VERTICAL;
        guideline.setLayoutParams(lp);
        root.addView(guideline, lp);
        return guideline;
    }

    /**
     * Removes a guideline with an animated relayout. The set is cloned while the guideline is
     * still a child, and the transition starts before anything changes.
     */
    public static void removeGuideline(ConstraintLayout root, Guideline guideline
            , Transition.TransitionListener listener) {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(root);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Transition transition = new AutoTransition();
            transition.addListener(listener);
            transition.setDuration(500);
            transition.setInterpolator(new AccelerateDecelerateInterpolator());
            TransitionManager.beginDelayedTransition(root, transition);
        }
        // The guideline's entry is dropped from the cloned set before the view is removed. The set
        // applied afterwards then no longer describes it, and the remaining views relayout
        // together under the transition.
        constraintSet.clear(guideline.getId());
        root.removeView(guideline);
        constraintSet.applyTo(root);
    }

    /**
     * Removes a barrier in the same order as removeGuideline: clone, start the transition, clear
     * the barrier's entry, remove the view, then apply.
     */
    public static void removeBarrier(ConstraintLayout root, Barrier barrier
            , Transition.TransitionListener listener) {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(root);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Transition transition = new AutoTransition();
            transition.addListener(listener);
            transition.setDuration(500);
            transition.setInterpolator(new AccelerateDecelerateInterpolator());
            TransitionManager.beginDelayedTransition(root, transition);
        }
        constraintSet.clear(barrier.getId());
        root.removeView(barrier);
        constraintSet.applyTo(root);
    }

    /**
     * Maps a side to the facing side: LEFT and RIGHT, START and END, TOP and BOTTOM. Any other
     * value, such as BASELINE, returns 0.
     */
    private static int oppositeSide(int side) {
        if (side == ConstraintSet.LEFT) {
            return ConstraintSet.RIGHT;
        }
        if (side == ConstraintSet.END) {
            return ConstraintSet.START;
        }
        if (side == ConstraintSet.RIGHT) {
            return ConstraintSet.LEFT;
        }
        if (side == ConstraintSet.START) {
            return ConstraintSet.END;
        }
        if (side == ConstraintSet.TOP) {
            return ConstraintSet.BOTTOM;
        }
        if (side == ConstraintSet.BOTTOM) {
            return ConstraintSet.TOP;
        }

        return 0;
    }


}
