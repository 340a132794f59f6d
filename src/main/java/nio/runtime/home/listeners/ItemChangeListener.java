package nio.runtime.home.listeners;

/**
 * Callbacks for an item moving from position i to position to, and for a change at position i.
 */
public interface ItemChangeListener {
    public void onItemMoved(int i, int to);

    public void onItemChanged(int i);
}
