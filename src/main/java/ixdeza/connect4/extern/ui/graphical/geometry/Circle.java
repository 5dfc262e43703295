package ixdeza.connect4.extern.ui.graphical.geometry;

/**
 * A point with a radius and an opaqueness from 0 (invisible) to 100 (solid).
 */
public class Circle extends Point {
    private static final long serialVersionUID = 1L;

    private int radius;
    private int opaquenessPercent = 100;

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public int getRadius() {
        return radius;
    }

    public void setOpaquenessPercent(int opaquenessPercent) {
        this.opaquenessPercent = opaquenessPercent;
    }

    public int getOpaquenessPercent() {
        return opaquenessPercent;
    }
}
