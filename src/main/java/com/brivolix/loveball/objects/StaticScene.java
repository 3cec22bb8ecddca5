/*
 * Collects the outlines of static ground bodies in world coordinates, merges overlapping outlines
 * into single polygons, and draws them as tinted filled shapes with small dark dots at the
 * vertices and a thick black border. For each body, addImage turns every fixture into a flat x,y
 * vertex array and merges the arrays that overlap within that body. It then appends them to the
 * scene-wide list and merges again across bodies. After the last body, end must be called to
 * triangulate each outline into a PolygonRegion. draw renders those regions and then reads the
 * same vertex list for the dots and the border, so it expects a PolygonSpriteBatch.
 */
package com.brivolix.loveball.objects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonRegion;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.DelayedRemovalArray;
import com.brivolix.loveball.GamePanel;
import com.brivolix.loveball.HelloZombieGame;
import com.brivolix.loveball.assets.Assets;
import com.brivolix.loveball.attributes.StaticObjectAttribute;
import com.brivolix.loveball.constants.Constant;
import com.brivolix.loveball.utils.MathUtil;
import com.brivolix.loveball.utils.MergePolygon;

import java.util.ArrayList;

public class StaticScene extends BaseObject {

    Array<StaticObject> objects = new Array<StaticObject>();
    /**
     * World-space outlines as flat x,y arrays; after each addImage call no two of them overlap
     * according to MathUtil.checkOverlapping.
     */
    DelayedRemovalArray<float[]> vertexes = new DelayedRemovalArray<float[]>();
    /**
     * One filled region per outline, appended by end; empty until end has been called.
     */
    Array<PolygonRegion> regions = new Array<PolygonRegion>();
    Color color = new Color(150f / 255f, 98f / 255f, 93f / 255f, 1f);

    /**
     * Shared scratch vector, overwritten for every vertex read in getVertexesFromShape.
     */
    Vector2 tmpVector = new Vector2();
    TextureRegion circleRegion = Assets.instance.game.findRegion("circle_black");
    TextureRegion baseRegion = Assets.instance.ui.findRegion("white");

    public StaticScene(GamePanel gamePanel) {
        super(gamePanel);
    }

    /**
     * Also sets each fixture's friction and collision filter as ground. If a fixture's shape is
     * not a polygon, circle or chain, the method returns at once: outlines gathered from that
     * body's earlier fixtures are dropped, and later fixtures keep their original friction and
     * filter.
     */
    public void addImage(Body body) {
        Array<Fixture> fixtureArray = body.getFixtureList();
        Vector2 bodyPosition = body.getPosition();
        float angle = body.getAngle();


        // Outlines of this body alone, merged among themselves before any reach the scene-wide
        // list.
        DelayedRemovalArray<float[]> tmpVertexes = new DelayedRemovalArray<float[]>();
        for (int i = 0; i < fixtureArray.size; i++) {
            Fixture fixture = fixtureArray.get(i);
            initGround(fixture);
            Shape shape = fixture.getShape();
            float[] tmpVertex = getVertexesFromShape(shape, bodyPosition, angle);
            if (tmpVertex == null) {
                return;
            }

            if (tmpVertexes.size != 0) {
                boolean isOverlapping = false;
                tmpVertexes.begin();
                // The new outline is merged with the first stored outline it overlaps, and the
                // loop stops there. The removal is queued inside begin/end and only takes effect
                // at end, so indexes stay valid during the scan.
                for (int j = 0; j < tmpVertexes.size && !isOverlapping; j++) {
                    float[] tmp = tmpVertexes.get(j);
                    if (MathUtil.checkOverlapping(tmp, tmpVertex)) {
                        tmpVertexes.removeValue(tmp, true);

                        ArrayList<double[]> doubles = MergePolygon.mergePolygonPoints(tmp, tmpVertex);
                        float[] vertex = new float[doubles.size() * 2];
                        for (int k = 0; k < doubles.size(); k++) {
                            vertex[k * 2] = (float) doubles.get(k)[0];
                            vertex[k * 2 + 1] = (float) doubles.get(k)[1];
                        }
                        tmpVertexes.add(vertex);

                        isOverlapping = true;
                    }
                }
                tmpVertexes.end();

                if (!isOverlapping) {
                    tmpVertexes.add(tmpVertex);
                } else {
                    // The merged polygon may now overlap other outlines of this body, so a full
                    // pairwise pass follows.
                    checkPolygonOverlapping(tmpVertexes);
                }
            } else {
                tmpVertexes.add(tmpVertex);
            }
        }
        // Outlines are appended and merged into the scene list one at a time, so afterwards the
        // scene list again has no overlapping pair.
        for (int i = 0; i < tmpVertexes.size; i++) {
            vertexes.add(tmpVertexes.get(i));
            checkPolygonOverlapping(vertexes);
        }
    }

    private void initGround(Fixture fixture) {
        fixture.setFriction(Constant.ground.friction);
        fixture.setFilterData(StaticObjectAttribute.filter);
    }

    /**
     * Returns a flat x,y array in world coordinates, or null for any other shape type. Polygon and
     * chain vertices are read in local space by their distance and angle from the body origin. The
     * body angle is added to that angle, and the result is offset by the body position.
     */
    private float[] getVertexesFromShape(Shape shape, Vector2 bodyPosition, float bodyAngle) {
        float[] vertex = null;
        if (shape instanceof PolygonShape) {
            PolygonShape polygonShape = (PolygonShape) shape;
            int count = polygonShape.getVertexCount();
            vertex = new float[count * 2];
            for (int i = 0; i < vertex.length / 2; i++) {
                polygonShape.getVertex(i, tmpVector);
                float distance = tmpVector.len();
                float angle = (float) MathUtil.getAngle(0, 0, tmpVector.x, tmpVector.y);

                vertex[i * 2] = (float) (bodyPosition.x + distance * Math.cos(angle + bodyAngle));
                vertex[i * 2 + 1] = (float) (bodyPosition.y + distance * Math.sin(angle + bodyAngle));
            }

            ChainShape loop = new ChainShape();
            loop.createLoop(vertex);
            loop.dispose();

        } else if (shape instanceof CircleShape) {
            float radius = shape.getRadius();
            // Circles become a regular polygon with 50 points per world unit of radius and never
            // fewer than 20. A radius of 0.2 gives 10, which is raised to 20, while a radius of 1
            // gives 50.
            int divisions = MathUtils.clamp((int) (radius * 50), 20, Integer.MAX_VALUE);
            vertex = new float[divisions * 2];

            float degreesPerSegment = 360f / (float) divisions;
            // The circle's local centre is rotated by the body angle and moved to the body
            // position before the points are laid out around it.
            tmpVector.set(((CircleShape) shape).getPosition()).rotateRad(bodyAngle).add(bodyPosition);
            for (int i = 0; i < vertex.length / 2; i++) {
                // Degrees per segment times pi/180 gives radians. Point 0 lies straight below the
                // centre at (cx, cy - r), and with y up the later points run counterclockwise; the
                // quarter-way point is (cx + r, cy).
                double radAngle = i * 0.017453292519943295 * degreesPerSegment;

                vertex[2 * i] = tmpVector.x + (float) Math.sin(radAngle) * (radius);
                vertex[2 * i + 1] = tmpVector.y - (float) Math.cos(radAngle) * (radius);
            }
        } else if (shape instanceof ChainShape) {
            ChainShape chainShape = (ChainShape) shape;

            int count = chainShape.getVertexCount();
            vertex = new float[count * 2];
            for (int i = 0; i < vertex.length / 2; i++) {
                chainShape.getVertex(i, tmpVector);
                float distance = tmpVector.len();
                float angle = (float) MathUtil.getAngle(0, 0, tmpVector.x, tmpVector.y);

                vertex[i * 2] = (float) (bodyPosition.x + distance * Math.cos(angle + bodyAngle));
                vertex[i * 2 + 1] = (float) (bodyPosition.y + distance * Math.sin(angle + bodyAngle));
            }
        }
        return vertex;
    }

    /**
     * Finds the first overlapping pair, queues both for removal and appends their merged polygon.
     * Once end has applied the removals, it recurses, repeating until no pair overlaps. Each merge
     * turns two outlines into one, so n outlines need at most n - 1 rounds.
     */
    private void checkPolygonOverlapping(DelayedRemovalArray<float[]> vertexes) {
        boolean isOverlapping = false;
        vertexes.begin();
        for (int i = 0; i < vertexes.size && !isOverlapping; i++) {
            for (int j = i + 1; j < vertexes.size && !isOverlapping; j++) {
                float[] tmp1 = vertexes.get(i);
                float[] tmp2 = vertexes.get(j);
                if (MathUtil.checkOverlapping(tmp1, tmp2)) {
                    // Removals are deferred by begin, so i and j still point at the original
                    // arrays while the merged one is built.
                    vertexes.removeValue(tmp1, true);
                    vertexes.removeValue(tmp2, true);

                    ArrayList<double[]> doubles = MergePolygon.mergePolygonPoints(tmp1, tmp2);
                    float[] vertex = new float[doubles.size() * 2];
                    for (int k = 0; k < doubles.size(); k++) {
                        vertex[k * 2] = (float) doubles.get(k)[0];
                        vertex[k * 2 + 1] = (float) doubles.get(k)[1];
                    }
                    vertexes.add(vertex);

                    isOverlapping = true;
                }
            }
        }
        vertexes.end();
        if (isOverlapping) {
            checkPolygonOverlapping(vertexes);
        }
    }

    /**
     * Must run after the last addImage and before drawing. Regions are appended, so each call adds
     * one more region per outline. The outline arrays, already in world units, serve directly as
     * region vertices.
     */
    public void end() {
        for (int i = 0; i < vertexes.size; i++) {
            float[] tmp = vertexes.get(i);
            short[] triangles = MathUtil.computeTriangles(tmp).toArray();
            PolygonRegion region = new PolygonRegion(baseRegion, tmp, triangles);

            float[] textureCoords = region.getTextureCoords();
            float u = baseRegion.getU();
            float v = baseRegion.getV();
            float u2 = baseRegion.getU2();
            float v2 = baseRegion.getV2();
            // Every texture coordinate is pinned inside the white region, inset by 0.001, so the
            // whole polygon samples that white area and the batch tint gives a flat fill.
            for (int j = 0; j < textureCoords.length; j += 2) {
                textureCoords[j] = MathUtils.clamp(textureCoords[j], u + 0.001f, u2 - 0.001f);
                textureCoords[j + 1] = MathUtils.clamp(textureCoords[j + 1], v + 0.001f, v2 - 0.001f);
            }
            regions.add(region);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        // The batch colour is copied before tinting and restored afterwards, so objects drawn
        // later keep their own colour.
        Color tmp = batch.getColor().cpy();
        batch.setColor(color);

        // Regions are drawn at 0,0 because their vertices are already world positions; the cast
        // fails for any batch that is not a PolygonSpriteBatch.
        for (int i = 0; i < regions.size; i++) {
            ((PolygonSpriteBatch) batch).draw(regions.get(i), 0, 0);
        }

        // Outlines with fewer than three points (under 6 floats) are skipped here and in
        // renderOutline.
        for (int i = 0; i < vertexes.size; i++) {
            float[] vertex = vertexes.get(i);
            if (vertex == null || vertex.length < 6) {
                continue;
            }
            for (int j = 0; j < vertex.length / 2; j++) {
                float x = vertex[j * 2];
                float y = vertex[j * 2 + 1];
                // A 10 by 10 circle scaled by 0.0025 about its centre (origin 5,5) ends up 0.025
                // world units wide and centred on the vertex.
                batch.draw(circleRegion, x - 5f, y - 5f, 5f, 5f, 10f, 10f, 0.0025f, 0.0025f, 0);
            }
        }

        batch.setColor(tmp);

        renderOutline(batch);
    }

    /**
     * The batch is ended so the ShapeRenderer can draw with the same projection. It is restarted
     * afterwards, so the caller gets the batch back in its begun state.
     */
    private void renderOutline(Batch batch) {
        if (vertexes.size > 0) {
            batch.end();
            ShapeRenderer shapeRenderer = HelloZombieGame.getShapeRenderer();
            shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
            shapeRenderer.setColor(Color.BLACK);
            shapeRenderer.setProjectionMatrix(batch.getProjectionMatrix());
            for (int i = 0; i < vertexes.size; i++) {
                float[] vertex = vertexes.get(i);
                if (vertex == null || vertex.length < 6) {
                    continue;
                }
                // Each step draws the edge from one point to the next, and the last point's edge
                // falls back to point 0 to close the loop. With 4 points (8 floats), j runs 0, 2,
                // 4, 6, and j = 6 joins point 3 to point 0.
                for (int j = 0; j <= vertex.length - 2; j += 2) {
                    float x1 = vertex[j];
                    float y1 = vertex[j + 1];
                    float x2 = vertex[0];
                    float y2 = vertex[1];
                    if (j != vertex.length - 2) {
                        x2 = vertex[j + 2];
                        y2 = vertex[j + 3];
                    }
                    shapeRenderer.rectLine(x1, y1, x2, y2, 0.035f);
                }
            }
            shapeRenderer.end();
            batch.begin();
        }
    }
}
