package org.dalbevo.centrallookup;

import java.util.List;

/**
 * Alerts that a module sends to the watchlists; an empty list means no symbol has an alert.
 */
public class EventSendAlertsToWatchlists {

    private final List<EventSetAlertResult> alerts;

    public EventSendAlertsToWatchlists(List<EventSetAlertResult> alerts) {
        this.alerts = alerts;
    }

    public List<EventSetAlertResult> getAlerts() {
        return alerts;
    }
}
