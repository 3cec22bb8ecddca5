package com.brivolix.loveball.utils;

import org.junit.Test;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The geometry rules that StaticScene and Line rest on. */
public class OutlineTest {

    private static float[] box(float x, float y, float w, float h) {
        // Four corners as x, y pairs, counterclockwise from (x, y).
        return new float[]{x, y, x + w, y, x + w, y + h, x, y + h};
    }

    @Test
    public void onlyOutlinesThatMakeOneShapeMerge() {
        // apart, or touching at one corner: kept separate, since their union is two shapes
        assertFalse(MathUtil.checkOverlapping(box(0, 0, 1, 1), box(2, 0, 1, 1)));
        // Boxes that share only the corner (1, 1) do not merge.
        assertFalse(MathUtil.checkOverlapping(box(0, 0, 1, 1), box(1, 1, 1, 1)));
        // one inside the other: the outer outline is the union
        assertTrue(MathUtil.checkOverlapping(box(0, 0, 4, 4), box(1, 1, 1, 1)));
        // The inner box adds nothing, so the union keeps the outer box's 4 corners.
        assertEquals(4, MergePolygon.mergePolygonPoints(box(0, 0, 4, 4), box(1, 1, 1, 1)).size());
        // crossing bars: a plus sign of 12 corners
        ArrayList<double[]> cross = MergePolygon.mergePolygonPoints(box(0, 1, 3, 1), box(1, 0, 1, 3));
        assertTrue(MathUtil.checkOverlapping(box(0, 1, 3, 1), box(1, 0, 1, 3)));
        // Two crossing bars give a plus sign, whose outline has 12 corners.
        assertEquals(12, cross.size());
    }

    @Test
    public void aStraightContinuationIsOnTheSameLine() {
        assertTrue(MathUtil.isOnSameLine(0, 0, 1, 1, 2, 2));
        // An offset of 0.0001 still counts as straight; 0.01 over the same span does not.
        assertTrue(MathUtil.isOnSameLine(0, 0, 0.05f, 0, 0.1f, 0.0001f));
        assertFalse(MathUtil.isOnSameLine(0, 0, 0.05f, 0, 0.1f, 0.01f));
    }
}
