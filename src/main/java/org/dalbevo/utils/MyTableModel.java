package org.dalbevo.utils;

import javax.swing.table.DefaultTableModel;

import org.dalbevo.database.DatabaseDefinitions;
import org.dalbevo.database.DatabaseDefinitions.DatabaseName;

/**
 * The rows of a list; each column is named by the description of its DatabaseName.
 */
public class MyTableModel extends DefaultTableModel {

    // definitions is null without a database connection; the columns' names do not need it.
    public MyTableModel(Object[][] data, String[] headerDescription, DatabaseDefinitions definitions) {
        super(data, headerDescription);
    }

    // The column's index, or null when the list has no such column.
    public Integer getColumnByName(DatabaseName name) {
        int column = findColumn(name.getDescription());
        return (column < 0) ? null : column;
    }
}
