/*
 * Renders a cell as a row of star icons. setValue stores a count instead of setting any text, and
 * paintComponent draws that many stars over the default background. A value that is not a Number,
 * null included, counts as zero stars.
 */
package org.dalbevo.utils.starrating;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.ImageIcon;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Draws a rating as that many stars, at most maxStars; the star image lies beside this class.
 */
public class StarTableCellRenderer extends DefaultTableCellRenderer {

    private final boolean centered;
    private final boolean showEmptyStars;
    private final int maxStars;
    private final ImageIcon star;
    /*
     * Stars of the cell being drawn.
     */
    private int stars;

    public StarTableCellRenderer(boolean centered, boolean showEmptyStars, int maxStars, String image) {
        this.centered = centered;
        this.showEmptyStars = showEmptyStars;
        this.maxStars = maxStars;
        this.star = new ImageIcon(StarTableCellRenderer.class.getResource(image));
    }

    @Override
    protected void setValue(Object value) {
        // intValue truncates and the cap applies after it; for example 4.7 with maxStars 3 gives 3
        // stars. A negative value draws no full star.
        stars = (value instanceof Number) ? Math.min(((Number) value).intValue(), maxStars) : 0;
    }

    // Empty stars, where shown, are drawn faded.
    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // A copy of the graphics, so the composite set below does not carry over into later
        // painting; it is disposed at the end.
        Graphics2D g2 = (Graphics2D) g.create();
        int shown = showEmptyStars ? maxStars : stars;
        // Centred, the row is shown times the icon width; for example, a 100-pixel cell with 5
        // stars of 16 pixels starts at (100 - 80) / 2 = 10. Otherwise a 2-pixel margin.
        int x = centered ? (getWidth() - shown * star.getIconWidth()) / 2 : 2;
        for (int i = 0; i < shown; i++) {
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (i < stars) ? 1f : 0.3f));
            star.paintIcon(this, g2, x + i * star.getIconWidth(), (getHeight() - star.getIconHeight()) / 2);
        }
        g2.dispose();
    }
}
