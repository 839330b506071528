package org.dalbevo.utils;

import javax.swing.JTable;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * The program's table; its rows are sorted by a TableRowSorter.
 */
public class MyTable extends JTable {

    public MyTable(TableModel model) {
        super(model);
        setRowSorter(new TableRowSorter<>(model));
    }
}
