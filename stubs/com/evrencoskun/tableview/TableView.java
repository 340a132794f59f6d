package com.evrencoskun.tableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.evrencoskun.tableview.adapter.AbstractTableAdapter;
import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder;
import com.evrencoskun.tableview.listener.ITableViewListener;

/**
 * Stand-in for TableView (not served by any registry; the project holds its sort package): a
 * scrolling grid with a corner view, a row of column headers and, for each row, its row header
 * and cells, all made by the adapter. Clicks go to the table view listener.
 */
public class TableView extends FrameLayout {

    private final LinearLayout grid;
    private AbstractTableAdapter adapter;
    private ITableViewListener listener;
    private final java.util.List<java.util.List<AbstractViewHolder>> rows = new java.util.ArrayList<>();

    public TableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ScrollView vertical = new ScrollView(context);
        HorizontalScrollView horizontal = new HorizontalScrollView(context);
        grid = new LinearLayout(context);
        grid.setOrientation(LinearLayout.VERTICAL);
        horizontal.addView(grid);
        vertical.addView(horizontal);
        addView(vertical);
    }

    public void setAdapter(AbstractTableAdapter adapter) {
        this.adapter = adapter;
        adapter.setTableView(this);
        reload();
    }

    public AbstractTableAdapter getAdapter() {
        return adapter;
    }

    public void setTableViewListener(ITableViewListener listener) {
        this.listener = listener;
    }

    /** Selects the given row's header and cells and unselects every other row's; -1 selects no row. */
    public void setSelectedRow(int row) {
        for (int r = 0; r < rows.size(); r++)
            for (AbstractViewHolder h : rows.get(r))
                h.setSelected(r == row ? AbstractViewHolder.SelectionState.SELECTED : AbstractViewHolder.SelectionState.UNSELECTED);
    }

    /** Rebuilds the grid from the adapter's items. */
    @SuppressWarnings("unchecked")
    public void reload() {
        grid.removeAllViews();
        rows.clear();
        if (adapter == null) return;
        LinearLayout header = new LinearLayout(getContext());
        View corner = adapter.onCreateCornerView();
        if (corner != null) header.addView(corner);
        for (int c = 0; c < adapter.getColumnHeaderItems().size(); c++) {
            final AbstractViewHolder h = adapter.onCreateColumnHeaderViewHolder(header, adapter.getColumnHeaderItemViewType(c));
            adapter.onBindColumnHeaderViewHolder(h, adapter.getColumnHeaderItem(c), c);
            final int column = c;
            h.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onColumnHeaderClicked(h, column);
                }
            });
            header.addView(h.itemView);
        }
        grid.addView(header);
        for (int r = 0; r < adapter.getRowHeaderItems().size(); r++) {
            LinearLayout line = new LinearLayout(getContext());
            final AbstractViewHolder rh = adapter.onCreateRowHeaderViewHolder(line, adapter.getRowHeaderItemViewType(r));
            adapter.onBindRowHeaderViewHolder(rh, adapter.getRowHeaderItem(r), r);
            final int row = r;
            rh.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onRowHeaderClicked(rh, row);
                }
            });
            line.addView(rh.itemView);
            java.util.List<AbstractViewHolder> holders = new java.util.ArrayList<>();
            holders.add(rh);
            java.util.List<?> cells = (java.util.List<?>) adapter.getCellItems().get(r);
            for (int c = 0; c < cells.size(); c++) {
                final AbstractViewHolder ch = adapter.onCreateCellViewHolder(line, adapter.getCellItemViewType(c));
                adapter.onBindCellViewHolder(ch, cells.get(c), c, r);
                final int column = c;
                ch.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) listener.onCellClicked(ch, column, row);
                    }
                });
                line.addView(ch.itemView);
                holders.add(ch);
            }
            rows.add(holders);
            grid.addView(line);
        }
    }
}
