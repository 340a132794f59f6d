/*
 * Grid layout manager that chooses its span count from a target column width instead of a fixed
 * count. The constructor resolves the width, falling back to 80dp when it is not positive, and
 * stores it through setColumnWidth, which marks the width as changed. onLayoutChildren then turns
 * the usable width or height into a span count once the view has a size, and hands off to the
 * normal grid layout.
 */
package nio.runtime.ui;

import android.content.Context;
import android.util.TypedValue;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridAutofitSquerLayoutManager extends GridLayoutManager {
    /**
     * Size of each column in pixels
     */

    private int mColumnWidth;
    /**
     * Starts true so the first layout pass with a real size computes the span count.
     */
    private boolean mColumnWidthChanged = true;

    public GridAutofitSquerLayoutManager(Context context, int columnWidth) {
        /* Initially set spanCount to 1, will be changed automatically later. */
        super(context, 1);

        columnWidth = resolveColumnWidth(context, columnWidth);
        setColumnWidth(columnWidth);
    }

    private int resolveColumnWidth(Context context, int columnWidth) {
        if (columnWidth <= 0)
        /* Set default columnWidth value (80dp). */
            columnWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, context.getResources().getDisplayMetrics());
        return columnWidth;
    }

    public void setColumnWidth(int newColumnWidth) {
        // Non-positive or unchanged widths are ignored, so the flag is only set when the span
        // count really needs recomputing.
        if (newColumnWidth > 0 && newColumnWidth != mColumnWidth) {
            mColumnWidth = newColumnWidth;
            mColumnWidthChanged = true;
        }
    }


    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int width = getWidth();
        int height = getHeight();

        // While the view is unmeasured (zero width or height) this is skipped and the flag stays
        // set, so a later pass retries.
        if (mColumnWidthChanged && mColumnWidth > 0 && width > 0 && height > 0) {
            int totalSpace;
            // vertical: columns are laid out across the width
            if (getOrientation() == VERTICAL) {
                totalSpace = width - getPaddingRight() - getPaddingLeft();
            } else {
                totalSpace = height - getPaddingTop() - getPaddingBottom();
            }
            // Example: 1080px usable space over 240px columns gives 4 spans; space narrower than
            // one column still yields 1.
            int spanCount = Math.max(1, totalSpace / mColumnWidth);
            setSpanCount(spanCount);
            mColumnWidthChanged = false;
        }
        super.onLayoutChildren(recycler, state);
    }
}
