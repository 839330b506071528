/*
 * Holds its symbol in a final field, set once; EventSendAlertsToWatchlists carries a list of
 * these.
 */
package org.dalbevo.centrallookup;

import org.dalbevo.database.MarketSymbol;

/**
 * An alert of one symbol.
 */
public class EventSetAlertResult {

    private final MarketSymbol symbol;

    public EventSetAlertResult(MarketSymbol symbol) {
        this.symbol = symbol;
    }

    public MarketSymbol getSymbol() {
        return symbol;
    }
}
