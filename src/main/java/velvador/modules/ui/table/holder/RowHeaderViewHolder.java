package velvador.modules.ui.table.holder;

import android.view.View;
import android.widget.TextView;

import com.evrencoskun.tableview.adapter.recyclerview.a.b_2;

import velvador.modules.ui.R;

public class RowHeaderViewHolder extends b_2 {
    public final TextView row_header_textview;

    public RowHeaderViewHolder(View itemView) {
        super(itemView);
        row_header_textview = itemView.findViewById(R.id.row_header_textview);
    }

    /**
     * Three outcomes: SELECTED, UNSELECTED, and any other state, which gets the shadow background.
     */
    @Override
    public void setSelected(a_2 pStatus) {
        super.setSelected(pStatus);

        // These hold color resource IDs, not colors; they are resolved through the view's context
        // below.
        int selectedBackgroundColor;
        int selectedForegroundColor;

        if (pStatus == a_2.SELECTED) {
            selectedBackgroundColor = R.color.selected_background_color;
            selectedForegroundColor = R.color.selected_text_color;
        } else if (pStatus == a_2.UNSELECTED) {
            selectedBackgroundColor = R.color.unselected_header_background_color;
            selectedForegroundColor = R.color.unselected_text_color;
        } else {
            selectedBackgroundColor = R.color.shadow_background_color;
            selectedForegroundColor = R.color.unselected_text_color;
        }

        // Change Row Header Background and textView colors
        itemView.setBackgroundColor(androidx.core.content.a_2.c(itemView.getContext(), selectedBackgroundColor));
        row_header_textview.setTextColor(androidx.core.content.a_2.c(row_header_textview.getContext(), selectedForegroundColor));
    }
}
