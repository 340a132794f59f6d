/*
 * Turns RecyclerView touch gestures into ItemChangeListener calls: a long press starts a drag in
 * any of four directions, and each drag step reports the source and target adapter positions to
 * the listener. Swipe handling reports a single position as changed, but swiping is switched off,
 * so in practice only dragging reaches the listener.
 */
package nio.runtime.home.OfflineFiles;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import nio.runtime.home.listeners.ItemChangeListener;

public class ItemTouchCallback extends  ItemTouchHelper.Callback {

    private final ItemChangeListener mAdapter;

    public ItemTouchCallback(ItemChangeListener mAdapter) {
        this.mAdapter = mAdapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // drag: up, down, start, end; swipe: up
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.START | ItemTouchHelper.END, ItemTouchHelper.UP);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {

        mAdapter.onItemMoved(source.getAdapterPosition(),target.getAdapterPosition());
        // Returning true tells ItemTouchHelper the move took place, so dragging continues from the
        // target slot; the listener has to reorder its own data to match.
        return true;

    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
         mAdapter.onItemChanged(  viewHolder.getAdapterPosition() );

    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        // Although getMovementFlags allows an upward swipe, this returns false, so user gestures
        // never reach onSwiped.
        return false;
    }
}
