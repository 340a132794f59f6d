/*
 * Tags a table item with a cell kind, NORMAL unless reassigned.
 */
package velvador.modules.ui.table.classes;

import velvador.modules.ui.table.model.CELL_TYPE;

public class TableViewItem {
    public CELL_TYPE cell_type = CELL_TYPE.NORMAL;
}
