package com.evrencoskun.tableview.adapter.recyclerview.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for TableView (not served by any registry; the project holds its sort package): the
 * holder of a cell or header view; its selection state shows as the view's selected state.
 */
public abstract class AbstractViewHolder extends RecyclerView.ViewHolder {

    public enum SelectionState {SELECTED, UNSELECTED, SHADOWED}

    public AbstractViewHolder(View itemView) {
        super(itemView);
    }

    public void setSelected(SelectionState selectionState) {
        itemView.setSelected(selectionState == SelectionState.SELECTED);
    }
}
