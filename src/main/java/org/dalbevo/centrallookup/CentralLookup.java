package org.dalbevo.centrallookup;

import java.beans.PropertyChangeListener;

import javax.swing.event.SwingPropertyChangeSupport;

import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;

/**
 * The one lookup that the program's modules share: they add and remove instances in it, and
 * fire general events by name to every listener.
 */
public class CentralLookup extends AbstractLookup {

    private static final CentralLookup DEFAULT = new CentralLookup(new InstanceContent());
    /*
     * Content of this lookup.
     */
    private final InstanceContent content;
    /*
     * Listeners of general events, notified on the Swing event thread.
     */
    private final SwingPropertyChangeSupport generalSupport = new SwingPropertyChangeSupport(this, true);

    private CentralLookup(InstanceContent content) {
        super(content);
        this.content = content;
    }

    public static CentralLookup getDefault() {
        return DEFAULT;
    }

    public void add(Object instance) {
        content.add(instance);
    }

    public void remove(Object instance) {
        content.remove(instance);
    }

    public void generalAddPropertyChangeListener(PropertyChangeListener listener) {
        generalSupport.addPropertyChangeListener(listener);
    }

    // The event carries only its name; old and new values are null.
    public void generalFirePropertyChange(String name) {
        generalSupport.firePropertyChange(name, null, null);
    }
}
