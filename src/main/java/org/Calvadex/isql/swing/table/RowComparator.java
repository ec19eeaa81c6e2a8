package org.Calvadex.isql.swing.table;

import java.util.Comparator;
import java.util.Vector;

/********************************************************************************************************
 * Generic RowComparator that allows for comparisson between vector like data structures.
 * It keeps us from having to pass around objectified row data
 ***********************************************************************************************************/
class RowComparator implements Comparator {
    /**
     * 0-based index into each row Vector.
     */
    private int cColumn = 0;
    private boolean isAscending = true;

    public RowComparator(int comparableColumn, boolean isAsc) {
        cColumn = comparableColumn;
        isAscending = isAsc;
    }

    /* (non-Javadoc)
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    public int compare(Object src, Object cmp) {
        // Rows are compared by one column only; non-Vector arguments compare equal. An index past
        // the row throws. Comparable values of different types make compareTo throw
        // ClassCastException, e.g. an Integer beside the "" a failed read leaves.
        if (src instanceof Vector && cmp instanceof Vector) {
            Object s = ((Vector) src).get(cColumn);
            Object c = ((Vector) cmp).get(cColumn);

            if ((s instanceof Comparable) && (c instanceof Comparable)) {
                return ((isAscending) ? 1 : -1) * ((Comparable) s).compareTo(c);
            }
        }

        // values that cannot be compared count as equal
        return 0;
    }
}
