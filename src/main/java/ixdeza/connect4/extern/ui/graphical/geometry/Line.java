/*
 * Holds a line segment as two Point objects that are created with the line and never replaced, so
 * callers change its ends only through the coordinate setters and never get the points themselves.
 */
package ixdeza.connect4.extern.ui.graphical.geometry;

import java.io.Serializable;

public class Line implements Serializable {
    private static final long serialVersionUID = -3927728131253996442L;

    private final Point startPoint = new Point();
    private final Point endPoint = new Point();

    /**
     * Writes this line's start and end into the given line's own points through Point.copyTo, so
     * the given line must not be null.
     */
    public void copyTo(Line line) {
        startPoint.copyTo(line.startPoint);
        endPoint.copyTo(line.endPoint);
    }

    public void setStartX(int x) {
        startPoint.setX(x);
    }

    public int getStartX() {
        return startPoint.getX();
    }

    public void setStartY(int y) {
        startPoint.setY(y);
    }

    public int getStartY() {
        return startPoint.getY();
    }

    public void setEndX(int x) {
        endPoint.setX(x);
    }

    public int getEndX() {
        return endPoint.getX();
    }

    public void setEndY(int y) {
        endPoint.setY(y);
    }

    public int getEndY() {
        return endPoint.getY();
    }
}
