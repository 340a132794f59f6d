/*
 * Called with the item view when a drag of that item starts.
 */
package nio.runtime.home.listeners;

import android.view.View;

public interface ItemDragListener {
    public void onItemDragStart(View view);
}
