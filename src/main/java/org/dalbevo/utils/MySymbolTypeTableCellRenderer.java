/*
 * Changes only the alignment, so the value is drawn as the default renderer's text.
 */
package org.dalbevo.utils;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows the symbol type, centred.
 */
public class MySymbolTypeTableCellRenderer extends DefaultTableCellRenderer {

    public MySymbolTypeTableCellRenderer() {
        setHorizontalAlignment(CENTER);
    }
}
