/*
 * Callback for taps and long presses on a list item.
 */
package nio.runtime.listener;

import android.view.View;

public interface ItemClickListener<T> {
    void onItemClick(View view, int position, T data);
    void onItemLongClick(View view, int position, T data);
}
