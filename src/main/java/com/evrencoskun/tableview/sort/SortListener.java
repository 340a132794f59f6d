/*
 * Callback with an empty onSort, so subclasses override only when needed.
 */
package com.evrencoskun.tableview.sort;

public abstract class SortListener {
    public void onSort(int columnIndex, SortState sortState) {
    }
}
