package velvador.modules.ui.map.adabpter;

/**
 * these classes and method used in {@link MapRecyclerViewAdapter}
 */
public interface ImageListItem {
    /**
     * Title and drawable resource ID are what each adapter row shows; onBindViewHolder reads both.
     */
    String getTitle();

    int getDrawableResource();
}
