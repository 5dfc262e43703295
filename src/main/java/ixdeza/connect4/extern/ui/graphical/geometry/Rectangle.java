/*
 * Axis-aligned box stored as left, top, right and bottom edges, with a center point that each edge
 * setter recomputes for its own axis. It can be sized to enclose a circle or star, grown to cover
 * another box, copied from one, and tested for containing a point. Width and height are plain edge
 * differences, so they are negative when right is less than left or bottom is less than top.
 */
package ixdeza.connect4.extern.ui.graphical.geometry;

import java.io.Serializable;

public class Rectangle implements Serializable {
    private static final long serialVersionUID = -8340063096060307499L;

    private volatile int left;
    private volatile int top;
    private volatile int right;
    private volatile int bottom;

    private final Point center = new Point();

    public void setLeft(int left) {
        this.left = left;
        calculateCenterX();
    }

    private void calculateCenterX() {
        // Integer midpoint, e.g. left 10 and right 25 give 10 + 15 / 2 = 17.
        center.setX(left + (right - left) / 2);
    }

    public int getLeft() {
        return left;
    }

    public void setRight(int right) {
        this.right = right;
        calculateCenterX();
    }

    public int getRight() {
        return right;
    }

    public void setTop(int top) {
        this.top = top;
        calculateCenterY();
    }

    private void calculateCenterY() {
        center.setY(top + (bottom - top) / 2);
    }

    public int getTop() {
        return top;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
        calculateCenterY();
    }

    public int getBottom() {
        return bottom;
    }

    public int getCenterX() {
        return center.getX();
    }

    public int getCenterY() {
        return center.getY();
    }

    /**
     * Equal when all four edges match; the center is derived from the edges, so it is not
     * compared.
     */
    @Override
    public boolean equals(Object object) {
        boolean result = false;
        if (object instanceof Rectangle) {
            Rectangle objectAsBoardRectangle = (Rectangle) object;
            if (left == objectAsBoardRectangle.getLeft() &&
                    right == objectAsBoardRectangle.getRight() &&
                    top == objectAsBoardRectangle.getTop() &&
                    bottom == objectAsBoardRectangle.getBottom() ) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Spreads the edges with spaced multipliers, e.g. edges 1, 2, 3, 4 give 1 + 2000 + 300000
        // + 40000000 = 40302001; large edges wrap around int silently, which does not affect
        // equality.
        return left + (right * 1000) + (top * 100000) + (bottom * 10000000);
    }

    public int getWidth() {
        return right - left;
    }

    public int getHeight() {
        return bottom - top;
    }

    /**
     * Sets the box to the circle's bounding square, e.g. center (50, 40) with radius 10 gives left
     * 40, right 60, top 30 and bottom 50.
     */
    public void surroundCircle(Circle circle) {
        int radius = circle.getRadius();

        int x = circle.getX();
        setLeft(x - radius);
        setRight(x + radius);

        int y = circle.getY();
        setTop(y - radius);
        setBottom(y + radius);
    }

    public void surroundStar(Star star) {
        int radius = star.getRadius();

        int x = star.getX();
        setLeft(x - radius);
        setRight(x + radius);

        int y = star.getY();
        setTop(y - radius);
        setBottom(y + radius);
    }


    public void copyFrom(Rectangle rectangle) {
        left = rectangle.left;
        top = rectangle.top;
        right = rectangle.right;
        bottom = rectangle.bottom;
    }

    /**
     * Pushes each edge outward only where the other box reaches further, e.g. (0, 0, 10, 10)
     * united with (5, -5, 20, 8) becomes (0, -5, 20, 10).
     */
    public void union(Rectangle rectangle) {
        if (left > rectangle.left) {
            left = rectangle.left;
        }
        if (top > rectangle.top) {
            top = rectangle.top;
        }
        if (right < rectangle.right) {
            right = rectangle.right;
        }
        if (bottom < rectangle.bottom) {
            bottom = rectangle.bottom;
        }
    }

    /**
     * Edges are inclusive, so a point lying exactly on the right or bottom edge counts as inside.
     */
    public boolean isPointInRectangle(Point point) {
        int x = point.getX();
        int y = point.getY();
        return (x >= left) && (x <= right) && (y >= top) && (y <= bottom);
    }
}
