package com.evrencoskun.tableview.adapter.recyclerview.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for TableView (not served by any registry; the project holds its sort package): the
 * holder of a cell or header view, with its selection state.
 */
public abstract class AbstractViewHolder extends RecyclerView.ViewHolder {

    public enum SelectionState {SELECTED, UNSELECTED, SHADOWED}

    private SelectionState selectionState = SelectionState.UNSELECTED;

    public AbstractViewHolder(View itemView) {
        super(itemView);
    }

    public void setSelected(SelectionState selectionState) {
        this.selectionState = selectionState;
        itemView.setSelected(selectionState == SelectionState.SELECTED);
    }

    public boolean isSelected() {
        return selectionState == SelectionState.SELECTED;
    }
}
