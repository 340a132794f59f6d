/*
 * Animates a frame flipping in or out. animateFlip chooses flipIn or flipOut with a 700 ms
 * duration. Each of these first animates translationZ on every child of every section, then calls
 * applyFlip on the frame's view group. applyFlip uses an evaluator that supplies the pivot, the
 * alpha and the rotationX target, while the swing value drives in-plane rotation. The runnable
 * runs when the frame animation ends.
 */
package com.nio.core.frontpanel.mega.mother.tools;

import android.os.Build;
import android.util.SparseArray;
import android.view.View;

import com.nio.core.frontpanel.mega.frames.FrameInterface;
import com.nio.core.frontpanel.mega.sections.SectionInterface;

public class FlipAnimator {

    /**
     * Both evaluators pivot at half the width and at the full height, with alpha 1 at both ends.
     * Rotation goes from 0 to 45 when flipping in; flipNormal stays at 0, which lays the frame
     * flat again.
     */
    static FlipEvaluator flipRightInEvaluator = new FlipEvaluator(0.5f, 1, 0, 0, 0, 45, 1.0f, 1.0f);
    static FlipEvaluator flipNormal = new FlipEvaluator(0.5f, 1, 0, 0, 0, 0, 1.0f, 1.0f);
    static public void  animateFlip(FrameInterface frame, Runnable runnable,boolean show) {



        int length = 700;

        if (show) {

            flipIn(frame,runnable,length);
        } else {

            flipOut(frame, runnable, length);
        }





    }

    /**
     * Children rise to a translationZ of at least 10 over 700 ms; translationZ and elevation exist
     * only from Lollipop on, hence the version check. The frame then rotates to rotationX 45 and
     * rotation -45.
     */
    public static void flipIn(FrameInterface frame, Runnable runnable,int length) {

        SparseArray<SectionInterface> sections = frame.getSections();

        for (int i = 0; i < sections.size(); i++) {
            SectionInterface section = sections.valueAt(i);

            for (int k = 0; k < section.getViewGroup().getChildCount(); ++k) {
                View child = section.getViewGroup().getChildAt(k);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    child.animate().translationZ(Math.max(10f, child.getElevation())).setDuration(700).start();
                }


            }

        }



        applyFlip(frame.getViewGroup(), flipRightInEvaluator, 500, -45, 0, length, runnable);
    }

    /**
     * Children are visited from last to first and settle back to translationZ 0, then the frame
     * rotates back to 0 on both axes.
     */
    public static void flipOut(FrameInterface frame, Runnable runnable,int length) {




        SparseArray<SectionInterface> sections = frame.getSections();


        for (int i = 0; i < sections.size(); i++) {
            SectionInterface section = sections.valueAt(i);

            for (int k = section.getViewGroup().getChildCount()-1;k>=0;--k ) {
                View child = section.getViewGroup().getChildAt(k);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    child.animate().translationZ(0).setDuration(700).start();
                }


            }

        }





        applyFlip(frame.getViewGroup(), flipNormal, 500, 0, 0, length, runnable);
    }

    private static class FlipEvaluator {
        private final float startAlpha;
        private final float endAlpha;

        private final float pivotX;
        private final float pivotY;
        private final float startTranslationX;
        private final float endTranslationY;
        private final float startRotationY;
        private final float endRotationY;

        private FlipEvaluator(float pivotX, float pivotY, float startTranslationX, float endTranslationY, float startRotationY, float endRotationY, float startAlpha, float endAlpha) {
            this.pivotX = pivotX;
            this.pivotY = pivotY;
            this.startTranslationX = startTranslationX;
            this.endTranslationY = endTranslationY;
            this.startRotationY = startRotationY;
            this.endRotationY = endRotationY;

            this.startAlpha = startAlpha;
            this.endAlpha = endAlpha;
        }


        public float getPivotX() {
            return pivotX;
        }


        public float getPivotY() {
            return pivotY;
        }


        /**
         * Linear interpolation: with 0 and 45, a fraction of 0.5 gives 22.5.
         */
        public float interpolateRotation(float fraction) {
            return startRotationY + fraction * (endRotationY - startRotationY);
        }


        /**
         * A step rather than a fade: below 0.5 it returns the start alpha, otherwise the end
         * alpha.
         */
        public float selectAlpha(float fraction) {
            return fraction < 0.5 ? startAlpha : endAlpha;
        }
    }


    /**
     * faktor_fraction is clamped to 0..1, so the 500 passed by flipIn and flipOut becomes 1 and
     * selects the end rotation and end alpha. Pivots are fractions of the view's current size, so
     * a view with zero size pivots at 0,0.
     */
    public static void applyFlip(final View view, FlipEvaluator evaluator, float faktor_fraction, int swing_y, int startDelay, int length, Runnable runnable) {

        float normalizedValue = Math.min(1f, Math.max(0, faktor_fraction));

        view.setPivotX(view.getWidth() * evaluator.getPivotX());
        view.setPivotY(view.getHeight() * evaluator.getPivotY());

        view.setAlpha(evaluator.selectAlpha(normalizedValue));


        view.animate()

                .rotationX(evaluator.interpolateRotation(normalizedValue)).
                        rotation(swing_y).withEndAction(runnable).setDuration(length).
                        setStartDelay(startDelay).start();

    }




}
