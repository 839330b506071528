package org.dalbevo.utils.syntaxchecker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.dalbevo.database.DatabaseDefinitions.DatabaseName;

/**
 * Checks the header that a user writes: comma-separated column names.
 */
public abstract class SyntaxChecker {

    public abstract void foundHeaderColumn(String headerName);

    public abstract void syntaxError(String error);

    public abstract void syntaxOk();

    /**
     * Calls foundHeaderColumn for each name of header, then ends in syntaxError at the first
     * fault or in syntaxOk. An empty header is OK. query, the search expression of screens, is
     * not read.
     */
    public void parse(String defaultHeader, String header, String query) {
        List<String> defaultColumns = Arrays.asList(defaultHeader.split(","));
        List<String> columns = new ArrayList<>();
        if (!header.trim().isEmpty()) {
            for (String name : header.split(",", -1)) {
                name = name.trim();
                if (name.isEmpty()) {
                    syntaxError("A column name is missing.");
                    return;
                }
                if (!name.matches("\\w+")) {
                    syntaxError("'" + name + "' holds a character that a column name cannot hold.");
                    return;
                }
                // A default column that is no database column, as Rating, is judged by the caller.
                DatabaseName databaseName = DatabaseName.toEnum(name);
                if (columns.contains(name) || (defaultColumns.contains(name) && (databaseName == null || !databaseName.isNotSearchable()))) {
                    syntaxError("Column '" + name + "' is already in the header.");
                    return;
                }
                columns.add(name);
                foundHeaderColumn(name);
            }
        }
        syntaxOk();
    }
}
