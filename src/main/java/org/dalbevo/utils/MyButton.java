package org.dalbevo.utils;

import javax.swing.JButton;

/**
 * The program's button.
 */
public class MyButton extends JButton {
}
