package com.evrencoskun.tableview.sort;

/**
 * ColumnComparator reverses only DESCENDING. UNSORTED orders the same as ASCENDING.
 */
public enum   SortState{ //Şiralamanin durumunu belirecek
    ASCENDING,//Artan sıra
    DESCENDING ,// Azalan sıra
    UNSORTED//Sıralanamamis
}
