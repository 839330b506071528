package org.dalbevo.centrallookup;

import java.util.Collection;

import org.openide.util.Lookup;
import org.openide.util.LookupListener;

/**
 * A lookup result on CentralLookup for one class, heard by one listener.
 */
public class CentralLookupListener<T> {

    private final LookupListener listener;
    private final Lookup.Result<T> result;

    public CentralLookupListener(LookupListener listener, Class<T> type) {
        this.listener = listener;
        this.result = CentralLookup.getDefault().lookupResult(type);
    }

    // Detaching first keeps the listener attached once, however often this is called.
    public void removeAndAttachListener() {
        result.removeLookupListener(listener);
        result.addLookupListener(listener);
    }

    public Collection<? extends T> allInstances() {
        return result.allInstances();
    }
}
