/*
 * Binds a row header view and recolors its background and text whenever the table reports a new
 * selection state. The constructor looks up the text view once. setSelected then picks a
 * background and text color pair from three cases and applies both.
 */
package velvador.modules.ui.table.holder;

import android.view.View;
import android.widget.TextView;

import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder;

import velvador.modules.ui.R;

public class RowHeaderViewHolder extends AbstractViewHolder {
    public final TextView row_header_textview;

    public RowHeaderViewHolder(View itemView) {
        super(itemView);
        row_header_textview = itemView.findViewById(R.id.row_header_textview);
    }

    @Override
    public void setSelected(SelectionState pStatus) {
        super.setSelected(pStatus);

        // These hold color resource ids, which ContextCompat turns into actual colors only at the
        // end.
        int selectedBackgroundColor;
        int selectedForegroundColor;

        if (pStatus == SelectionState.SELECTED) {
            selectedBackgroundColor = R.color.selected_background_color;
            selectedForegroundColor = R.color.selected_text_color;
        } else if (pStatus == SelectionState.UNSELECTED) {
            selectedBackgroundColor = R.color.unselected_header_background_color;
            selectedForegroundColor = R.color.unselected_text_color;
        } else {
            selectedBackgroundColor = R.color.shadow_background_color;
            selectedForegroundColor = R.color.unselected_text_color;
        }

        // Change Row Header Background and textView colors
        itemView.setBackgroundColor(androidx.core.content.ContextCompat.getColor(itemView.getContext(), selectedBackgroundColor));
        row_header_textview.setTextColor(androidx.core.content.ContextCompat.getColor(row_header_textview.getContext(), selectedForegroundColor));
    }
}
