package nio.runtime.home.listeners;

/**
 * Callbacks for an item moving from fromPosition to toPosition, and for a change at position.
 */
public interface ItemChangeListener {
    public void onItemMoved(int fromPosition, int toPosition);

    public void onItemChanged(int position);
}
