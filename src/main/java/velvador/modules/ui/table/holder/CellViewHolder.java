package velvador.modules.ui.table.holder;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder;

import velvador.modules.ui.R;
import velvador.modules.ui.table.model.CellModel;

public class CellViewHolder extends AbstractViewHolder {
    public final TextView cell_textview;
    public final LinearLayout cell_container;

    public CellViewHolder(View itemView) {
        super(itemView);
        cell_textview = itemView.findViewById(R.id.cell_data);
        cell_container = itemView.findViewById(R.id.cell_container);
    }

    /**
     * column_pos indexes ColumnHeaderViewHolder.COLUMN_TEXT_ALIGNS; a column past that array's
     * length is aligned left.
     */
    public void setCellModel(CellModel cell_model, int column_pos) {

        // Align the text the same way as its column header.
        int align = column_pos < ColumnHeaderViewHolder.COLUMN_TEXT_ALIGNS.length ? ColumnHeaderViewHolder.COLUMN_TEXT_ALIGNS[column_pos] : Gravity.LEFT;
        cell_textview.setGravity(align | Gravity.CENTER_VERTICAL);
        // String.valueOf turns non-string data into its text form.
        cell_textview.setText(String.valueOf(cell_model.getData()));

        // It is necessary to remeasure itself.
        cell_container.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
        cell_textview.requestLayout();
    }

    /**
     * Only SELECTED gets the selected text color; every other state falls back to the unselected
     * color.
     */
    @Override
    public void setSelected(SelectionState p_nStatus) {
        super.setSelected(p_nStatus);

        // Change text color according to the selection state.
        if (p_nStatus == SelectionState.SELECTED) {
            cell_textview.setTextColor(androidx.core.content.ContextCompat.getColor(cell_textview.getContext(), R.color.selected_text_color));
        } else {
            cell_textview.setTextColor(androidx.core.content.ContextCompat.getColor(cell_textview.getContext(), R.color.unselected_text_color));
        }
    }
}
