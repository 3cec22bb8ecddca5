package com.brivolix.loveball.utils;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.Polygon;
import org.locationtech.jts.operation.overlay.snap.GeometrySnapper;

import java.util.ArrayList;

/**
 * Joins two overlapping outlines into the outline of their union.
 */
public class MergePolygon {

    private static final GeometryFactory factory = new GeometryFactory();
    /**
     * Points closer than this (world units) are taken as one: outlines built from the same shared
     * edge come out a hair apart after the float rotation in StaticScene.
     */
    private static final double SNAP = 0.001;

    /**
     * The outer boundary of the union of two overlapping outlines (x,y pairs), as {x, y} points
     * without repeating the first one; holes are dropped. Should the union fall apart, its largest
     * piece is kept.
     */
    public static ArrayList<double[]> mergePolygonPoints(float[] a, float[] b) {
        Geometry[] g = snapped(a, b);
        // Both sides are snapped first, so edges a hair apart merge instead of leaving slivers or
        // gaps.
        Geometry union = g[0].union(g[1]);
        // A union of parts that touch only at points can be a multi-polygon; the piece with the
        // largest area is kept.
        Geometry largest = union.getGeometryN(0);
        for (int i = 1; i < union.getNumGeometries(); i++) {
            if (union.getGeometryN(i).getArea() > largest.getArea()) {
                largest = union.getGeometryN(i);
            }
        }
        Coordinate[] ring = ((Polygon) largest).getExteriorRing().getCoordinates();
        ArrayList<double[]> points = new ArrayList<double[]>();
        // JTS rings repeat the first coordinate at the end, and that copy is skipped: a square
        // gives 5 coordinates and 4 points.
        for (int i = 0; i < ring.length - 1; i++) {
            points.add(new double[]{ring[i].x, ring[i].y});
        }
        return points;
    }

    /** Both outlines as polygons, each snapped onto the other's nearby points and edges. */
    static Geometry[] snapped(float[] a, float[] b) {
        // Both inputs are made valid before snapping and again after it, since moving points onto
        // each other can make an outline cross itself.
        Geometry[] g = GeometrySnapper.snap(valid(polygon(a)), valid(polygon(b)), SNAP);
        g[0] = valid(g[0]);
        g[1] = valid(g[1]);
        return g;
    }

    /** A closed outline of at least three points as a polygon. */
    private static Geometry polygon(float[] xy) {
        // One extra slot closes the ring, so 4 points give 5 coordinates; an odd trailing float is
        // ignored.
        Coordinate[] ring = new Coordinate[xy.length / 2 + 1];
        for (int i = 0; i < xy.length / 2; i++) {
            ring[i] = new Coordinate(xy[i * 2], xy[i * 2 + 1]);
        }
        // The same Coordinate as the first, so the ring closes exactly, as createPolygon requires.
        ring[ring.length - 1] = ring[0];
        return factory.createPolygon(ring);
    }

    /** An outline that crosses itself is repaired. */
    private static Geometry valid(Geometry polygon) {
        // buffer(0) rebuilds a self-crossing outline as a valid area.
        return polygon.isValid() ? polygon : polygon.buffer(0);
    }
}
