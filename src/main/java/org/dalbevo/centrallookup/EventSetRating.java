package org.dalbevo.centrallookup;

import java.util.Iterator;
import java.util.List;

/**
 * Ratings that a module sends, one result a symbol.
 */
public class EventSetRating {

    private final List<EventSetRatingResult> ratings;

    public EventSetRating(List<EventSetRatingResult> ratings) {
        this.ratings = ratings;
    }

    public Iterator<EventSetRatingResult> getIterator() {
        return ratings.iterator();
    }
}
