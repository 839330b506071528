/*
 * Each public method attaches a balloon tip to a component through one helper; they differ only in
 * where the balloon points and where it attaches. The tip is then turned into a tool tip, so it
 * appears when the mouse rests on the component instead of staying shown.
 */
package org.dalbevo.utils.balloontip;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.JLabel;

import net.java.balloontip.BalloonTip;
import net.java.balloontip.BalloonTip.AttachLocation;
import net.java.balloontip.BalloonTip.Orientation;
import net.java.balloontip.styles.RoundedBalloonStyle;
import net.java.balloontip.utils.ToolTipUtils;

/**
 * Balloon tips that show as tool tips while the mouse rests on their component.
 */
public class MyBalloonTipFactory {

    public static void setToolTipBottomCenter(JComponent component, String text) {
        setToolTip(component, text, Orientation.LEFT_BELOW, AttachLocation.SOUTH);
    }

    public static void setToolTipBottomLeft(JComponent component, String text) {
        setToolTip(component, text, Orientation.LEFT_BELOW, AttachLocation.SOUTHWEST);
    }

    public static void setToolTipTopLeft(JComponent component, String text) {
        setToolTip(component, text, Orientation.LEFT_ABOVE, AttachLocation.NORTHWEST);
    }

    private static void setToolTip(JComponent component, String text, Orientation orientation, AttachLocation location) {
        // Rounded corners of 5 pixels, a pale yellow fill and a grey border; 15 and 10 are the
        // horizontal and vertical offsets, and false leaves out a close button.
        BalloonTip tip = new BalloonTip(component, new JLabel(text), new RoundedBalloonStyle(5, 5, new Color(255, 255, 225), Color.GRAY),
                orientation, location, 15, 10, false);
        // The tip appears 500 ms after the mouse comes to rest and hides after 5000 ms.
        ToolTipUtils.balloonToToolTip(tip, 500, 5000);
    }
}
