package com.evrencoskun.tableview.sort;

/**
 * The comparators sort by getContent. When ascending, null content sorts first.
 */
public interface Cell {
    // her bir Hucrenin tek kimliği vardir

    /**
     * @return Hucrenin Kimligine donecek
     */
    String getId();

    /**
     * @return HÜcrenin degerinin donecek
     */
    Object getContent();
}
