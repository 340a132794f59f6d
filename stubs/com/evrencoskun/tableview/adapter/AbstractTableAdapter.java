package com.evrencoskun.tableview.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.evrencoskun.tableview.TableView;
import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for TableView (not served by any registry): keeps the column headers, row headers and
 * cells, makes and binds their holders, and tells its TableView when the items change.
 */
public abstract class AbstractTableAdapter<CH, RH, C> {

    protected final Context mContext;
    private final List<CH> columnHeaders = new ArrayList<>();
    private final List<RH> rowHeaders = new ArrayList<>();
    private final List<List<C>> cells = new ArrayList<>();
    private TableView tableView;

    public AbstractTableAdapter(Context context) {
        mContext = context;
    }

    public void setTableView(TableView tableView) {
        this.tableView = tableView;
    }

    public void setAllItems(List<CH> columnHeaderItems, List<RH> rowHeaderItems, List<List<C>> cellItems) {
        columnHeaders.clear();
        rowHeaders.clear();
        cells.clear();
        if (columnHeaderItems != null) columnHeaders.addAll(columnHeaderItems);
        if (rowHeaderItems != null) rowHeaders.addAll(rowHeaderItems);
        if (cellItems != null) for (List<C> row : cellItems) cells.add(new ArrayList<>(row));
        changed();
    }

    public void addRow(int rowPosition, RH rowHeaderItem, List<C> cellItems) {
        int position = Math.max(0, Math.min(rowPosition, rowHeaders.size()));
        rowHeaders.add(position, rowHeaderItem);
        cells.add(position, new ArrayList<>(cellItems));
        changed();
    }

    public void removeRow(int rowPosition) {
        if (rowPosition < 0 || rowPosition >= rowHeaders.size()) return;
        rowHeaders.remove(rowPosition);
        cells.remove(rowPosition);
        changed();
    }

    public List<CH> getColumnHeaderItems() { return columnHeaders; }
    public List<RH> getRowHeaderItems() { return rowHeaders; }
    public List<List<C>> getCellItems() { return cells; }
    public CH getColumnHeaderItem(int column) { return columnHeaders.get(column); }
    public RH getRowHeaderItem(int row) { return rowHeaders.get(row); }
    public C getCellItem(int column, int row) { return cells.get(row).get(column); }

    public int getColumnHeaderItemViewType(int position) { return 0; }
    public int getRowHeaderItemViewType(int position) { return 0; }
    public int getCellItemViewType(int position) { return 0; }

    private void changed() {
        if (tableView != null) tableView.reload();
    }

    public abstract AbstractViewHolder onCreateCellViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindCellViewHolder(AbstractViewHolder holder, Object cellItemModel, int columnPosition, int rowPosition);

    public abstract AbstractViewHolder onCreateColumnHeaderViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindColumnHeaderViewHolder(AbstractViewHolder holder, Object columnHeaderItemModel, int columnPosition);

    public abstract AbstractViewHolder onCreateRowHeaderViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindRowHeaderViewHolder(AbstractViewHolder holder, Object rowHeaderItemModel, int rowPosition);

    public abstract View onCreateCornerView();
}
