/*
 * Returns localized strings for three fixed keys, each looked up in this package's resource bundle
 * through NbBundle.getMessage; the private constructor keeps the class from being instantiated.
 */
package org.dalbevo.watchlists;

import org.openide.util.NbBundle;

class Bundle {
    private Bundle() {
    }

    static String CTL_WatchlistsAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_WatchlistsAction");
    }

    static String CTL_WatchlistsTopComponent() {
        return NbBundle.getMessage(Bundle.class, "CTL_WatchlistsTopComponent");
    }

    static String HINT_WatchlistsTopComponent() {
        return NbBundle.getMessage(Bundle.class, "HINT_WatchlistsTopComponent");
    }
}
