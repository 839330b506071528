/*
 * Priorities for IssueTracker, which names them in each log message; Major is the only one.
 */
package org.dalbevo.issuetracker;

public class IssueTrackerConstants {

    public enum MyPriority {
        Major
    }
}
