/*
 * Writes each issue to the java.util.logging logger named after this class, at WARNING whatever
 * the priority, with the exception attached.
 */
package org.dalbevo.issuetracker;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Reports the program's issues to its log.
 */
public class IssueTracker {

    private static final Logger LOG = Logger.getLogger(IssueTracker.class.getName());

    public static void reportIssue(IssueTrackerConstants.MyPriority priority, Exception ex) {
        LOG.log(Level.WARNING, priority + " issue", ex);
    }
}
