/*
 * Two-value choice between left and right alignment for horizontal placement.
 */
package ixdeza.connect4.extern.ui.graphical.geometry;

public enum HorizontalAlignment {
    LEFT_ALIGNED,
    RIGHT_ALIGNED,
}
