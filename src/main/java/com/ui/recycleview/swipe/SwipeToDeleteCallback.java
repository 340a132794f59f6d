package com.ui.recycleview.swipe;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import ui.uicore.R;

/**
 * Swipe callback that paints a red background with a delete icon behind a row while it is swiped.
 * Rows are not moved; what a swipe does is left to onSwiped.
 */
public abstract class SwipeToDeleteCallback extends ItemTouchHelper.SimpleCallback {

    private final ColorDrawable background = new ColorDrawable(0xFFF44336);
    private final Drawable deleteIcon;
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String leftSwipeLabel;

    public SwipeToDeleteCallback(int dragDirs, int swipeDirs, Context context) {
        super(dragDirs, swipeDirs);
        deleteIcon = ContextCompat.getDrawable(context, R.drawable.ic_delete_forever_black_24dp);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        View item = viewHolder.itemView;
        if (dX < 0) {
            background.setBounds(item.getRight() + (int) dX, item.getTop(), item.getRight(), item.getBottom());
            background.draw(c);
            if (deleteIcon != null) {
                int h = deleteIcon.getIntrinsicHeight(), w = deleteIcon.getIntrinsicWidth();
                int margin = (item.getHeight() - h) / 2;
                int top = item.getTop() + margin;
                deleteIcon.setBounds(item.getRight() - margin - w, top, item.getRight() - margin, top + h);
                deleteIcon.draw(c);
            }
            if (leftSwipeLabel != null) {
                labelPaint.setColor(0xFFFFFFFF);
                labelPaint.setTextSize(item.getHeight() / 4f);
                c.drawText(leftSwipeLabel, item.getRight() + dX + item.getHeight() / 4f, item.getTop() + item.getHeight() / 2f, labelPaint);
            }
        }
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    /** The text shown on the background of a row swiped to the left. */
    public void setLeftSwipeLable(String label) {
        leftSwipeLabel = label;
    }

    /** The background colour of a row swiped to the left. */
    public void setLeftcolorCode(int color) {
        background.setColor(color);
    }
}
