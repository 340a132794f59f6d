package velvador.modules.ui.table.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.evrencoskun.tableview.TableView;
import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder;
import com.evrencoskun.tableview.listener.ITableViewListener;

/**
 * Selection on the table: a clicked cell is selected; a clicked row header selects its row.
 */
public class MyTableViewListener implements ITableViewListener {
    private final TableView mTableView;
    private AbstractViewHolder selected;

    public MyTableViewListener(TableView tableView) {
        mTableView = tableView;
    }

    private void select(RecyclerView.ViewHolder holder) {
        if (selected != null) selected.setSelected(AbstractViewHolder.SelectionState.UNSELECTED);
        selected = (AbstractViewHolder) holder;
        selected.setSelected(AbstractViewHolder.SelectionState.SELECTED);
    }

    @Override
    public void onCellClicked(RecyclerView.ViewHolder cellView, int column, int row) {
        mTableView.setSelectedRow(-1); // a row selected through its header is let go
        select(cellView);
    }

    @Override
    public void onCellLongPressed(RecyclerView.ViewHolder cellView, int column, int row) {
    }

    @Override
    public void onColumnHeaderClicked(RecyclerView.ViewHolder columnHeaderView, int column) {
    }

    @Override
    public void onColumnHeaderLongPressed(RecyclerView.ViewHolder columnHeaderView, int column) {
    }

    @Override
    public void onRowHeaderClicked(RecyclerView.ViewHolder rowHeaderView, int row) {
        select(rowHeaderView);
        mTableView.setSelectedRow(row);
    }

    @Override
    public void onRowHeaderLongPressed(RecyclerView.ViewHolder rowHeaderView, int row) {
    }
}
