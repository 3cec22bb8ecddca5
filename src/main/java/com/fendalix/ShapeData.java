package com.fendalix;

import com.badlogic.gdx.math.Vector2;

/**
 * A fixture's shape: a circle, a convex polygon or a chain, in body coordinates.
 */
public abstract class ShapeData {

    public static class Circle extends ShapeData {
        float radius;
        /**
         * Final, so the center is set in place rather than replaced.
         */
        final Vector2 center = new Vector2();
    }

    public static class Polygon extends ShapeData {
        /**
         * Parallel lists, one entry per vertex.
         */
        float[] vertices_x, vertices_y;

        public float[] getVerticesX() {
            return vertices_x;
        }

        public float[] getVerticesY() {
            return vertices_y;
        }
    }

    /** Not a Polygon: Box2dLoader tests for Polygon first. */
    public static class Chain extends ShapeData {
        float[] vertices_x, vertices_y;
        /** Ghost vertices, meaningful only when the matching has-flag is set. */
        Vector2 nextVertex, prevVertex;

        public float[] getVerticesX() {
            return vertices_x;
        }

        public float[] getVerticesY() {
            return vertices_y;
        }

        public boolean hasNextVertex() {
            // Null means that end has no ghost vertex.
            return nextVertex != null;
        }

        public boolean hasPrevVertex() {
            return prevVertex != null;
        }

        /** Copies the vector, which may be the loader's scratch vector. */
        public void setNextVertex(Vector2 v) {
            // A copy, so later changes to v leave this vertex as it is.
            nextVertex = new Vector2(v);
        }

        public void setPrevVertex(Vector2 v) {
            // Copied, the same as setNextVertex.
            prevVertex = new Vector2(v);
        }
    }
}
