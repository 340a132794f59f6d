/*
 * Exposes a sort state field for reading only, through getSortState.
 */
package com.evrencoskun.tableview.sort;

public class SortStateHolder {
    private static final String LOG_TAG = SortStateHolder.class.getSimpleName();
    private SortState mSortState;

    public SortState getSortState() {
        return mSortState;
    }
}
