package org.dalbevo.databaselocal;

import org.openide.modules.Places;

/**
 * The user's own data on disk.
 */
public class DatabaseLocal {

    public DatabaseLocal() {
    }

    // The platform's user directory.
    public String getUserDirectory() {
        return Places.getUserDirectory().getPath();
    }
}
