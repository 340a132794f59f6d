package velvador.modules.ui.table.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrencoskun.tableview.adapter.AbstractTableAdapter;
import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder;

import velvador.modules.ui.R;
import velvador.modules.ui.table.holder.CellViewHolder;
import velvador.modules.ui.table.holder.ColumnHeaderViewHolder;
import velvador.modules.ui.table.holder.RowHeaderViewHolder;
import velvador.modules.ui.table.model.CellModel;
import velvador.modules.ui.table.model.ColumnHeaderModel;
import velvador.modules.ui.table.model.RowHeaderModel;

/**
 * Makes the views of the JSON table: column titles, row numbers and cells.
 */
public class MyTableAdapter extends AbstractTableAdapter<ColumnHeaderModel, RowHeaderModel, CellModel> {

    public MyTableAdapter(Context context) {
        super(context);
    }

    private View inflate(ViewGroup parent, int layout) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
    }

    @Override
    public AbstractViewHolder onCreateCellViewHolder(ViewGroup parent, int viewType) {
        return new CellViewHolder(inflate(parent, R.layout.table_view_cell_layout));
    }

    @Override
    public void onBindCellViewHolder(AbstractViewHolder holder, Object cellItemModel, int columnPosition, int rowPosition) {
        ((CellViewHolder) holder).setCellModel((CellModel) cellItemModel, columnPosition);
    }

    @Override
    public AbstractViewHolder onCreateColumnHeaderViewHolder(ViewGroup parent, int viewType) {
        return new ColumnHeaderViewHolder(inflate(parent, R.layout.table_view_column_header_layout));
    }

    @Override
    public void onBindColumnHeaderViewHolder(AbstractViewHolder holder, Object columnHeaderItemModel, int columnPosition) {
        ((ColumnHeaderViewHolder) holder).setColumnHeaderModel((ColumnHeaderModel) columnHeaderItemModel, columnPosition);
    }

    @Override
    public AbstractViewHolder onCreateRowHeaderViewHolder(ViewGroup parent, int viewType) {
        return new RowHeaderViewHolder(inflate(parent, R.layout.table_view_row_header_layout));
    }

    @Override
    public void onBindRowHeaderViewHolder(AbstractViewHolder holder, Object rowHeaderItemModel, int rowPosition) {
        ((RowHeaderViewHolder) holder).row_header_textview.setText(((RowHeaderModel) rowHeaderItemModel).getData());
    }

    @Override
    public View onCreateCornerView() {
        // inflated against a parent so that its size in the layout is kept
        return LayoutInflater.from(mContext).inflate(R.layout.table_view_corner_layout, new android.widget.FrameLayout(mContext), false);
    }
}
