/*
 * Orders table rows, given as lists of Cell, by the content at one fixed column index. The values
 * are compared with compareValues, and the arguments are swapped when the state is DESCENDING.
 */
package com.evrencoskun.tableview.sort;

import java.util.Comparator;
import java.util.List;

public class ColumnComparator  extends BaseComparator implements  Comparator
        {
    // Her Bilesenin kendisine ait oneceği XPosition konumu
    private int mXPosition;
    @Override
    public int compare(Object o1, Object o2)
    {
        return compareRows((List) o1,(List)o2);
    }

    /**
     *
     * @param XPosition sütun konumu
     * @param columSort sort durumu
     */
    public ColumnComparator(int XPosition, SortState columSort)
    {
        mXPosition = XPosition;
        mSortState = columSort;

    }
    public  int compareRows(List<Cell> row1, List<Cell> row2)
    {
        // The column index must exist in both rows, or get throws IndexOutOfBoundsException.
        Object item1= row1.get(mXPosition).getContent();
        Object item2= row2.get(mXPosition).getContent();
        // Only DESCENDING reverses; ASCENDING and UNSORTED both give ascending order.
        if(mSortState== SortState.DESCENDING)
        {
            return compareValues(item2,item1);
        }
        //Apply sortState
        return compareValues(item1,item2);
    }
}
