/*
 * Holds a mutable pair of int coordinates that start at 0 and are set and read one at a time;
 * copyTo overwrites another point's coordinates with these and reuses that object.
 */
package ixdeza.connect4.extern.ui.graphical.geometry;

import java.io.Serializable;

/**
 * A mutable point that its owner changes in place.
 */
public class Point implements Serializable {
    private static final long serialVersionUID = 1L;

    private int x;
    private int y;

    public void copyTo(Point point) {
        point.x = x;
        point.y = y;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getX() {
        return x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getY() {
        return y;
    }
}
