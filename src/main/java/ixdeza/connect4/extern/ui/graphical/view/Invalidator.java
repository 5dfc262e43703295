package ixdeza.connect4.extern.ui.graphical.view;

import ixdeza.connect4.core.collection.NonAllocatingList;
import ixdeza.connect4.extern.ui.graphical.geometry.Rectangle;

public class Invalidator {
    private static final Invalidator invalidor = new Invalidator();
    /**
     * Two rectangles alternate. One collects new invalidations while the other, just returned by
     * validateArea, is in use.
     */
    private static final int MAX_INVALID_AREA_SETS = 2;
    private final NonAllocatingList<Rectangle> invalidAreas = new NonAllocatingList<>(MAX_INVALID_AREA_SETS);
    private volatile int currentInvalidAreaIndex = 0;
    private volatile boolean currentInvalidAreaIsEmpty = true;

    private Invalidator() {
        for (int count = 0; count < MAX_INVALID_AREA_SETS; ++count) {
            invalidAreas.add(new Rectangle());
        }
    }

    /**
     * Only one, to ensure global synchronization
     * @return The single instance of the invalidor
     */
    public static Invalidator getInvalidator() {
        return invalidor;
    }

    /**
     * Adds the given area to the current invalid area, under the list's lock.
     */
    public void invalidateArea(Rectangle invalidArea) {
        invalidAreas.lock();
        unionCurrentInvalidArea(invalidArea);
        // Set after the union so that the first area following a switch is copied rather than
        // merged with stale edges.
        currentInvalidAreaIsEmpty = false;
        invalidAreas.unlock();
    }

    private void unionCurrentInvalidArea(Rectangle invalidArea) {
        if (currentInvalidAreaIsEmpty) {
            // The first area after a switch replaces the old edges instead of growing them.
            getCurrentInvalidArea().copyFrom(invalidArea);
        }
        else {
            getCurrentInvalidArea().union(invalidArea);
        }
    }

    private Rectangle getCurrentInvalidArea() {
        return invalidAreas.get(currentInvalidAreaIndex);
    }

    /**
     * @return The area to repaint, or null if the area is empty
     */
    public Rectangle validateArea() {
        // The returned rectangle is the one being left behind, so invalidations that arrive
        // afterwards go into the other set. The lock keeps one from landing between the read and
        // the switch.
        invalidAreas.lock();
        Rectangle canvasRectangle = currentInvalidAreaIsEmpty ? null : getCurrentInvalidArea();
        moveToNextInvalidArea();
        invalidAreas.unlock();
        return canvasRectangle;
    }

    /**
     * Switches to the next invalid area set and marks it empty.
     */
    private void moveToNextInvalidArea() {
        invalidAreas.lock();
        // Index cycles 0, 1, 0, 1 and so on.
        currentInvalidAreaIndex = (currentInvalidAreaIndex + 1) % (MAX_INVALID_AREA_SETS);
        currentInvalidAreaIsEmpty = true;
        invalidAreas.unlock();
    }
}
