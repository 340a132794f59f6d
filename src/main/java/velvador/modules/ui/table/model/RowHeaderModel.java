package velvador.modules.ui.table.model;

/**
 * The header of one table row: its number as text.
 */
public class RowHeaderModel {
    private final String mData;

    public RowHeaderModel(String data) {
        mData = data;
    }

    public String getData() {
        return mData;
    }
}
