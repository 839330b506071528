/*
 * Kinds of user list that MyListManager takes; WATCHLIST is the only one.
 */
package org.dalbevo.databaselocal;

public class DatabaseLocalConstants {

    public enum ListType {
        WATCHLIST
    }
}
