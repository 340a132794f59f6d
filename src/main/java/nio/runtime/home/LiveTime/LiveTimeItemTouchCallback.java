/*
 * Lets a RecyclerView's rows be reordered by long-press drag and acted on by horizontal swipe,
 * forwarding each gesture to an ItemChangeListener as adapter positions. ItemTouchHelper calls
 * getMovementFlags to learn the allowed directions. It then calls onMove on each drag step and
 * onSwiped once a swipe completes.
 */
package nio.runtime.home.LiveTime;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import nio.runtime.home.listeners.ItemChangeListener;

public class LiveTimeItemTouchCallback extends ItemTouchHelper.Callback {

    private final ItemChangeListener mAdapter;

    public LiveTimeItemTouchCallback(final ItemChangeListener adapter) {
        this.mAdapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Drag vertically, swipe horizontally
        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        final int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
        return makeMovementFlags(dragFlags, swipeFlags);
    }


    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source,
                          RecyclerView.ViewHolder target) {
        // Returning true tells ItemTouchHelper that the move was accepted, so the listener has to
        // reorder its data to match these two positions.
        mAdapter.onItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        mAdapter.onItemChanged(viewHolder.getAdapterPosition());
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }
}
