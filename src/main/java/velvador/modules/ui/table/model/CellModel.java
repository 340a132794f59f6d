package velvador.modules.ui.table.model;

import com.evrencoskun.tableview.sort.Cell;

/**
 * One cell of the table: its id ("column-row") and the value read from the JSON.
 */
public class CellModel implements Cell {
    private final String mId;
    private final Object mData;

    public CellModel(String id, Object data) {
        mId = id;
        mData = data;
    }

    public Object getData() {
        return mData;
    }

    @Override
    public String getId() {
        return mId;
    }

    @Override
    public Object getContent() {
        return mData;
    }
}
