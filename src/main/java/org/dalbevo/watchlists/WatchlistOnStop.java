/*
 * Registered through OnStop, this runs when the module stops and asks the watchlists window, found
 * by its window-system id, to shut down if one exists.
 */
package org.dalbevo.watchlists;

import javax.swing.SwingUtilities;

import org.openide.modules.OnStop;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

@OnStop
public class WatchlistOnStop implements Runnable {

    public WatchlistOnStop() {
    }

    @Override
    public void run() {
        
        // The lookup and shutdown are queued on the Swing event thread, where window components
        // are meant to be touched, so run returns before shutdown happens.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                TopComponent topComponent = WindowManager.getDefault().findTopComponent("WatchlistsTopComponent");
                if(topComponent != null) {
                    WatchlistsTopComponent watchlist = (WatchlistsTopComponent)topComponent;
                    watchlist.shutdown();
                }
            }
        });
         
    }

}
