/*
 * Pairs a symbol with its rating in public, mutable fields; EventSetRating carries a list of
 * these.
 */
package org.dalbevo.centrallookup;

import org.dalbevo.database.MarketSymbol;

/**
 * The rating of one symbol.
 */
public class EventSetRatingResult {

    public MarketSymbol symbol;
    public Integer ratingValue;

    public EventSetRatingResult(MarketSymbol symbol, Integer ratingValue) {
        this.symbol = symbol;
        this.ratingValue = ratingValue;
    }
}
