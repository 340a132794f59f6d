/*
 * Lists the kinds of cell a column or table item can be tagged with.
 */
package velvador.modules.ui.table.model;

public enum CELL_TYPE {
    NORMAL,
    SEX,
    CURRENCY
}
