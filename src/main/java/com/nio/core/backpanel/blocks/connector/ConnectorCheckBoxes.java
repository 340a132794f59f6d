/*
 * Draws a module's connectors as small tinted checkboxes on a block view, and removes them again.
 * Both public entry points first remove every child tagged with a Connector. They then create one
 * checkbox for each connector that has a position and a tag other than FREE_SPACE, so repeated
 * calls replace the boxes instead of stacking them. Each box gets an arrow drawable chosen from
 * its side and pin direction, scaled to 2 × R_Tag and tinted with the port type's color. It may
 * also be rotated, and it is placed at the connector's X and Y and tagged with its connector.
 */
package com.nio.core.backpanel.blocks.connector;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.nio.xcore.module.connector.Connector;
import com.nio.xcore.module.connector.ConnectorPosition;
import com.nio.xcore.module.connector.enums.PinDirection;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.connector.tags.PortTypeInterface;

import java.util.concurrent.LinkedBlockingQueue;

import nio.core_nio.R;

public class ConnectorCheckBoxes {

    /**
     * Hover enlargement is off; while it stays false, no checkbox gets mOnHoverListener.
     */
    private static Boolean HOVER_ENABLE = false;

    /**
     * Scales a box to 1.7 on hover enter and back to 1.0 on exit. Returning false leaves the event
     * unconsumed.
     */
    private static View.OnHoverListener mOnHoverListener = new View.OnHoverListener() {
        @Override
        public boolean onHover(View view, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
                view.setScaleX(1.7f);
                view.setScaleY(1.7f);
            } else if (motionEvent.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
                view.setScaleX(1.0f);
                view.setScaleY(1.0f);
            }
            return false;
        }
    };

    /*
    Add tag to checkbox -> connector
     */
    public static void addConnectorBoxes(LayoutInflater inflater, LinkedBlockingQueue<Connector> connectorQueue,
                                         View ll, Context context, int blockwidth) {
        // Uses the passed view itself, and only when it is a ViewGroup. Boxes built here are never
        // rotated.
        if (ll instanceof ViewGroup) {
            ViewGroup lay = (ViewGroup) ll;
            removeConnectorBoxes(lay);
            createConnectorBoxes(context, lay, connectorQueue, inflater, false);
        }
    }

    public static void addConnectorBoxesToLayout(LayoutInflater inflater, LinkedBlockingQueue<Connector> connectorQueue,
                                                 View ll, Context context, int blockwidth, Boolean rotated) {
        // Uses the child with id lay_main, which must be a FrameLayout or the cast fails.
        FrameLayout lay = (FrameLayout) ll.findViewById(R.id.lay_main);
        removeConnectorBoxes(lay);
        createConnectorBoxes(context, lay, connectorQueue, inflater, rotated);
    }

    private static void removeConnectorBoxes(ViewGroup v) {
        // Walks backward so that removing a child does not shift the indexes still to be visited.
        for (int i = v.getChildCount() - 1; i >= 0; i--) {
            final View child = v.getChildAt(i);
            if (child.getTag() != null && child.getTag() instanceof Connector)
                v.removeView(child);
        }
    }

    private static void createConnectorBoxes(Context context, ViewGroup lay, LinkedBlockingQueue<Connector> connectorQueue,
                                             LayoutInflater inflater, Boolean rotated) {
        AppCompatCheckBox cb;
        ViewGroup.LayoutParams params = null;
        // One params object is shared by every box. Its width and height are set to the same 2 ×
        // R_Tag each time, so all boxes end up the same size.
        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        for (Connector connector : connectorQueue) {
            PortTypeInterface tag = connector.getTAG();
            // Connectors with no tag, or with the FREE_SPACE tag, get no box.
            if (tag == null) continue;
            if (tag == PortType.FREE_SPACE) continue;

            int colorCol = tag.getColor();
            PinDirection pinDirection = connector.getPinDirection();

            cb = new AppCompatCheckBox(inflater.getContext());

            // Checkbox drawable
            if (connector.getConnectorPosition() == null) continue;
            int drawId = getCheckboxDrawableId(pinDirection, connector.getConnectorPosition().Get_pos());

            // The angle stays 0 unless rotated is true. For LEFT it is -deg(theta) + 90, and for
            // other sides deg(theta) + 90. Example: theta π/2 on LEFT gives -90 + 90 = 0, and
            // theta -π/2 on RIGHT gives -90 + 90 = 0.
            float angle = 0;
            if (rotated) {
                if (connector.getConnectorPosition().Get_pos() == Position.LEFT) {
                    angle = -(float) Math.toDegrees(connector.getConnectorPosition().getTheta()) + 90;
                } else {
                    angle = (float) Math.toDegrees(connector.getConnectorPosition().getTheta()) + 90;
                }
            }

            // From Lollipop on, the color is applied as a button tint list in MULTIPLY mode. Older
            // versions instead put a MULTIPLY color filter on the drawable itself.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The only state listed is enabled, and it maps to the port type's color.
                int[][] states = new int[][]{
                        new int[]{android.R.attr.state_enabled},
                };

                int[] colors = new int[]{
                        colorCol,
                };

                Drawable drawable = context.getResources().getDrawable(drawId, null);
                if (drawable != null) {
                    drawable = scaleAndRotateDrawable(drawable, angle, 2 * ConnectorPosition.R_Tag);
                    cb.setButtonDrawable(drawable);
                    cb.setButtonTintList(new ColorStateList(states, colors));
                    cb.setButtonTintMode(PorterDuff.Mode.MULTIPLY);
                }

            } else {
                Drawable drawable = context.getResources().getDrawable(drawId);
                if (drawable != null) {
                    drawable = scaleAndRotateDrawable(drawable, angle, 2 * ConnectorPosition.R_Tag);
                    drawable.setColorFilter(colorCol, PorterDuff.Mode.MULTIPLY);
                    cb.setButtonDrawable(drawable);
                }
            }
            params.width = 2 * ConnectorPosition.R_Tag;
            params.height = 2 * ConnectorPosition.R_Tag;

            // The box is added first and then moved, with setX and setY, to the connector's
            // coordinates inside lay.
            lay.addView(cb, params);
            if (connector.getConnectorPosition().Get_pos() == Position.LEFT) {
                cb.setX(connector.getConnectorPosition().Get_X());
                cb.setY(connector.getConnectorPosition().Get_Y());
            } else {
                cb.setX(connector.getConnectorPosition().Get_X());
                cb.setY(connector.getConnectorPosition().Get_Y());
            }

            // removeConnectorBoxes looks for this tag, so a box without it would survive a
            // rebuild.
            cb.setTag(connector);

            if (HOVER_ENABLE) {
                cb.setHovered(true);
                cb.setOnHoverListener(mOnHoverListener);
            }
        }
    }

    /**
     * Wraps the drawable in a one-layer LayerDrawable that reports a scaled intrinsic size and,
     * when drawn, rotates around the center of that scaled size.
     */
    private static Drawable scaleAndRotateDrawable(Drawable drawable, float angle, float size) {
        final float finalAngle = angle;
        Drawable[] drawables = new Drawable[]{drawable};
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        float scale = 1;
        // The scale comes from the height alone, and the width follows by the same factor.
        // Example: with size 40 and an intrinsic height of 20, the scale is 2, so an intrinsic
        // width of 10 is reported as 20. If either dimension is not positive, the scale stays 1.
        if (height > 0 && width > 0) {
            scale = size / height;
        }
        final float finalScale = scale;

        return new LayerDrawable(drawables) {
            @Override
            public void draw(Canvas canvas) {
                if (finalAngle != 0) {
                    // Saving and then restoring to saveCount keeps the rotation from affecting
                    // anything drawn later on the same canvas.
                    int saveCount = canvas.save();

                    canvas.rotate(finalAngle, (drawable.getIntrinsicWidth() * finalScale) / 2,
                            (drawable.getIntrinsicHeight() * finalScale) / 2);
                    super.draw(canvas);
                    canvas.restoreToCount(saveCount);
                } else {
                    super.draw(canvas);
                }
            }

            @Override
            public int getIntrinsicWidth() {
                // The int cast truncates, so a fractional scaled size rounds down.
                return (int) (super.getIntrinsicWidth() * finalScale);
            }

            @Override
            public int getIntrinsicHeight() {
                return (int) (super.getIntrinsicHeight() * finalScale);
            }
        };
    }

    private static int getCheckboxDrawableId(PinDirection pinDirection, Position pos) {
        // This default is returned if an exception is thrown while mapping.
        int checboxRessource = R.drawable.custom_checkbox_left;
        try {
            int iPos = 0;
            // Sides are numbered LEFT 0, TOP 1, RIGHT 2, BOTTOM 3. A null or other position counts
            // as 0.
            if (pos == Position.LEFT) iPos = 0;
            else if (pos == Position.TOP) iPos = 1;
            else if (pos == Position.RIGHT) iPos = 2;
            else if (pos == Position.BOTTOM) iPos = 3;

            // Adding 2 for an output selects the opposite arrow. Examples: a LEFT input gives 0,
            // which maps to right; a LEFT output gives 2, which maps to left; a BOTTOM output
            // gives 5 % 4 = 1, which maps to down.
            if (pinDirection == PinDirection.Output) iPos = iPos + 2;
            iPos = iPos % 4;

            if (iPos == 0) checboxRessource = R.drawable.custom_checkbox_right;
            else if (iPos == 1) checboxRessource = R.drawable.custom_checkbox_down;
            else if (iPos == 2) checboxRessource = R.drawable.custom_checkbox_left;
            else if (iPos == 3) checboxRessource = R.drawable.custom_checkbox_up;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return checboxRessource;
    }

}
