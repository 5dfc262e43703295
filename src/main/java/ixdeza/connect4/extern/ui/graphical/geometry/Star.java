/*
 * Five-pointed star placed by a center point and a radius, with its ray tips kept as offsets on a
 * circle of radius 1000 and scaled to the real radius only when read. The offsets live in one
 * static list shared by every Star, so constructing a star or changing any star's rotation
 * rewrites the offsets seen by all stars.
 */
package ixdeza.connect4.extern.ui.graphical.geometry;

import ixdeza.connect4.core.collection.NonAllocatingList;

import java.io.Serializable;
import java.util.List;

public class Star implements Serializable {
    public static final int NUMBER_OF_RAYS = 5;

    private static final long serialVersionUID = 6338615789766605486L;

    private final Point location = new Point();
    private int radius;

    /**
     * Degrees added to every ray's angle when the offsets are recomputed.
     */
    private int rotationDegrees = 0;
    private static final double RADIANS_IN_A_CIRCLE = 2.0 * Math.PI;
    private static final double RADIANS_PER_RAY = RADIANS_IN_A_CIRCLE / NUMBER_OF_RAYS;

    private static final int RAY_POINTS_SIZE = 1000;
    private static final List<Point> rayPoints = new NonAllocatingList<>(NUMBER_OF_RAYS);

    static {
        for (int ray = 0; ray < NUMBER_OF_RAYS; ++ray) {
            rayPoints.add(new Point());
        }
    }

    public Star() {
        computeRelativeLocationsOfRays();
    }

    private void computeRelativeLocationsOfRays() {
        for (int ray = 0; ray < NUMBER_OF_RAYS; ++ray) {
            computeRelativeLocationOfRay(ray);
        }
    }

    /**
     * Steps two polygon vertices at a time so drawing order traces a pentagram: indices 0, 1, 2,
     * 3, 4 map to vertices 0, 2, 4, 1, 3.
     */
    private static int rayDrawingIndexToPolygonRay(int rayIter) {
        return (rayIter * 2) % NUMBER_OF_RAYS;
    }

    private Point computeRelativeLocationOfRay(int ray) {
        Point rayPoint = rayPoints.get(ray);
        // With rotation 0, ray 1 maps to vertex 2 and gets 2 × 72° = 144°.
        double radiansForCurrentRay = RADIANS_PER_RAY * rayDrawingIndexToPolygonRay(ray) + Math.toRadians(rotationDegrees);
        rayPoint.setX((int) Math.round(RAY_POINTS_SIZE * Math.cos(radiansForCurrentRay)));
        rayPoint.setY((int) Math.round(RAY_POINTS_SIZE * Math.sin(radiansForCurrentRay)));
        return rayPoint;
    }

    public void setX(int x) {
        location.setX(x);
    }

    public int getX() {
        return location.getX();
    }

    public void setY(int y) {
        location.setY(y);
    }

    public int getY() {
        return location.getY();
    }

    public int getRayX(int ray) {
        // Scales the offset from 1000 units down to the radius before adding the center, e.g.
        // offset 309 with radius 50 gives 309 * 50 / 1000 = 15 after integer division.
        return (rayPoints.get(ray).getX() * radius / RAY_POINTS_SIZE) + location.getX();
    }

    public int getRayY(int ray) {
        return (rayPoints.get(ray).getY() * radius / RAY_POINTS_SIZE) + location.getY();
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public int getRadius() {
        return radius;
    }

    public void setRotationDegrees(int rotationDegrees) {
        this.rotationDegrees = rotationDegrees;
        computeRelativeLocationsOfRays();
    }

    public int getRotationDegrees() {
        return rotationDegrees;
    }

}
