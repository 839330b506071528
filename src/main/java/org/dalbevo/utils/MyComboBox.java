package org.dalbevo.utils;

import java.awt.Component;
import java.awt.Font;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

import org.dalbevo.databaselocal.DatabaseTag;

/**
 * A combobox of groups: each group's title, which cannot be chosen, then its items.
 */
public class MyComboBox extends JComboBox<Object> {

    /*
     * Titles of the groups.
     */
    private final Set<Object> groups = new HashSet<>();

    public MyComboBox() {
        // Titles are bold, items are indented under them.
        setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                if (groups.contains(value)) {
                    setFont(getFont().deriveFont(Font.BOLD));
                } else if (value instanceof DatabaseTag && index >= 0) {
                    setText("    " + value);
                }
                return this;
            }
        });
    }

    public void addGroup(String title) {
        groups.add(title);
        addItem(title);
    }

    // Items are shown by their description, in its order.
    public void addGroupItems(Map<String, DatabaseTag> items) {
        new TreeMap<>(items).values().forEach(this::addItem);
    }

    @Override
    public void setSelectedItem(Object item) {
        if (!groups.contains(item)) {
            super.setSelectedItem(item);
        }
    }

    // The chosen item, or null when none is.
    public DatabaseTag getItem() {
        Object selected = getSelectedItem();
        return (selected instanceof DatabaseTag) ? (DatabaseTag) selected : null;
    }
}
