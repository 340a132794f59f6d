package velvador.modules.ui.table.holder;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder;

import velvador.modules.ui.R;
import velvador.modules.ui.table.model.ColumnHeaderModel;

/**
 * Holder of a column header: the column title. COLUMN_TEXT_ALIGNS gives the text alignment of
 * each column, used by its header and its cells.
 */
public class ColumnHeaderViewHolder extends AbstractViewHolder {
    public static final int[] COLUMN_TEXT_ALIGNS = new int[64];

    static {
        java.util.Arrays.fill(COLUMN_TEXT_ALIGNS, Gravity.LEFT);
    }

    public final TextView column_header_textview;

    public ColumnHeaderViewHolder(View itemView) {
        super(itemView);
        column_header_textview = itemView.findViewById(R.id.column_header_textView);
    }

    public void setColumnHeaderModel(ColumnHeaderModel model, int columnPosition) {
        int align = columnPosition < COLUMN_TEXT_ALIGNS.length ? COLUMN_TEXT_ALIGNS[columnPosition] : Gravity.LEFT;
        column_header_textview.setGravity(align | Gravity.CENTER_VERTICAL);
        column_header_textview.setText(model.getData());
    }
}
