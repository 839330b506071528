package org.dalbevo.utils;

import javax.swing.ImageIcon;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows the icon in a cell whose value is not null.
 */
public class MyTriggeredTableCellRenderer extends DefaultTableCellRenderer {

    private final ImageIcon icon;

    public MyTriggeredTableCellRenderer(ImageIcon icon) {
        this.icon = icon;
        setHorizontalAlignment(CENTER);
    }

    @Override
    protected void setValue(Object value) {
        setIcon((value == null) ? null : icon);
    }
}
