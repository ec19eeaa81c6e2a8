package org.Calvadex.isql.swing.table;

/** Interface for objects that can be sorted. */
public interface Sortable {
    /**
     * Returns the index of the named column
     * @return  index of the column, or -1 if there is none
     */
    int getIndexOfColumnName(String ColumnName);

    // triggers execution of sorting algorithm
    void sort(int column, boolean asc);
}
