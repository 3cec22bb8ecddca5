package com.brivolix.loveball.utils;

import com.badlogic.gdx.math.EarClippingTriangulator;
import com.badlogic.gdx.utils.ShortArray;

import org.locationtech.jts.geom.Dimension;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.IntersectionMatrix;
import org.locationtech.jts.geom.Location;

/**
 * Geometry helpers for shapes, lines and outlines given as x,y pairs.
 */
public final class MathUtil {

    /**
     * One shared triangulator for all calls, so calls must come from one thread at a time.
     */
    private static final EarClippingTriangulator triangulator = new EarClippingTriangulator();

    private MathUtil() {
    }

    /** Interleaves separate x and y lists into x0,y0,x1,y1,... */
    public static float[] merge(float[] xs, float[] ys) {
        // One x,y pair per entry of xs; ys must be at least as long, and any extra ys are ignored.
        float[] xy = new float[xs.length * 2];
        for (int i = 0; i < xs.length; i++) {
            xy[i * 2] = xs[i];
            xy[i * 2 + 1] = ys[i];
        }
        return xy;
    }

    /**
     * Triangle indices for an outline of any winding. The result is reused by the next call, so
     * copy it before calling again.
     */
    public static ShortArray computeTriangles(float[] xy) {
        return triangulator.computeTriangles(xy);
    }

    /**
     * Whether two closed outlines overlap, one holds the other, or they share a stretch of edge,
     * so that their union is one outline; points a hair apart count as one. Touching at a single
     * point does not count, nor does an outline of fewer than three points.
     */
    public static boolean checkOverlapping(float[] a, float[] b) {
        // Six floats are three points, the fewest that can enclose an area.
        if (a.length < 6 || b.length < 6) {
            return false;
        }
        Geometry[] g = MergePolygon.snapped(a, b);
        IntersectionMatrix m = g[0].relate(g[1]);
        // An interior overlap of dimension A covers both overlap and containment. A shared
        // boundary of dimension L covers edges that touch. A single shared point has dimension P,
        // so it fails both tests.
        return m.get(Location.INTERIOR, Location.INTERIOR) == Dimension.A
                || m.get(Location.BOUNDARY, Location.BOUNDARY) == Dimension.L;
    }

    /** Direction from the first point to the second, in radians. */
    public static double getAngle(float x1, float y1, float x2, float y2) {
        // The result lies in (-π, π]; two equal points give 0.
        return Math.atan2(y2 - y1, x2 - x1);
    }

    /**
     * Whether the segment from point 2 to point 3 continues the line through points 1 and 2,
     * within about half a degree.
     */
    public static boolean isOnSameLine(float x1, float y1, float x2, float y2, float x3, float y3) {
        float ax = x2 - x1, ay = y2 - y1, bx = x3 - x2, by = y3 - y2;
        // |cross| ≤ 0.01·|a|·|b| means |sin θ| ≤ 0.01, about 0.57°. Example: (0,0),(1,0),(2,0.005)
        // gives a cross of 0.005 ≤ 0.01, so the three are on one line. A segment that doubles back
        // also passes, and so does a zero-length segment (0 ≤ 0).
        return Math.abs(ax * by - ay * bx) <= 0.01f * (float) Math.sqrt((ax * ax + ay * ay) * (bx * bx + by * by));
    }

    public static float length(float x1, float y1, float x2, float y2) {
        return (float) Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
    }
}
