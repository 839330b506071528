package org.dalbevo.database;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.dalbevo.databaselocal.XmlMyListItem;
import org.dalbevo.issuetracker.IssueTracker;
import org.dalbevo.issuetracker.IssueTrackerConstants;

/**
 * The connection to the stock database and its queries.
 */
public class DatabaseQueries {

    /*
     * Setting: the system property that holds the database's JDBC URL.
     */
    public static final String DATABASE_URL = "dalbevo.database.url";
    /*
     * Open connection, or null.
     */
    private static Connection connection;

    // Connects at first use and again after the connection was closed; null without one.
    public static synchronized Connection getConnection() {
        try {
            if (connection == null || connection.isClosed()) {
                String url = System.getProperty(DATABASE_URL);
                connection = (url == null) ? null : DriverManager.getConnection(url);
            }
        } catch (SQLException ex) {
            IssueTracker.reportIssue(IssueTrackerConstants.MyPriority.Major, ex);
            connection = null;
        }
        return connection;
    }

    /**
     * The rows of one symbol: the caller binds the item's ticker to the first parameter and its
     * exchange to the second.
     */
    public static String loadSymbolQuery(XmlMyListItem item, String select) {
        return "SELECT " + select + " FROM Stocks WHERE Symbol = ? AND Exchange = ?";
    }
}
