/*
 * Loads R.U.B.E. level files through JsonLoader into a new Box2D World with Box2dLoader, then
 * checks what reaches Box2D: body names, types and positions, fixture shapes and filters, typed
 * custom properties, joint settings, image data, the finished hook and the tint ImageDrawer passes
 * to a Batch. The level-1 test also rebuilds two ground fixtures in world coordinates, merges them
 * with MergePolygon and checks by area that the triangulation covers the merged polygon exactly.
 * Every test goes through load, which uses this instance's loader, so its bodies, joints and
 * properties can be read afterwards.
 */
package com.fendalix;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Files;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2D;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;
import com.badlogic.gdx.physics.box2d.joints.WheelJoint;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;
import com.brivolix.loveball.utils.MathUtil;
import com.brivolix.loveball.utils.MergePolygon;

import org.junit.BeforeClass;
import org.junit.Test;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** R.U.B.E. files through JsonLoader and Box2dLoader, the way Scene loads a level. */
public class RubeLoaderTest {

    /**
     * JUnit 4 makes a new instance for each test method, so each test starts with its own loader
     * and a hook set in one test never reaches another.
     */
    private final Box2dLoader loader = new Box2dLoader();

    @BeforeClass
    public static void files() {
        // Both steps must come before any load: JsonLoader reads files through Gdx.files, and
        // Box2D.init loads the native library that new World needs.
        Gdx.files = new Lwjgl3Files();
        Box2D.init();
    }

    private WorldData load(String file) {
        // Each call builds a new World with downward gravity, so bodies from an earlier load are
        // never in it; the parsed WorldData is returned for checks the Box2D objects can't answer,
        // such as chain neighbours and images.
        WorldData data = JsonLoader.load(file);
        loader.load(new World(new Vector2(0, -9.8f), true), data, new Vector2(0, 0), 0);
        return data;
    }

    private String name(Body body) {
        // The cast assumes the "Name" property was stored as a string.
        return (String) loader.getCustomProperties().get(body).get("Name");
    }

    @Test
    public void level1GivesGroundBallAndHeart() {
        load("data/chapter/level1.json");
        Array<Body> bodies = loader.getBodies();
        // The checks below address bodies by index, so they depend on the order getBodies returns.
        assertEquals(3, bodies.size);
        assertEquals("ground_static", name(bodies.get(0)));
        assertEquals("ball1", name(bodies.get(1)));
        assertEquals("heart1", name(bodies.get(2)));
        assertEquals(BodyDef.BodyType.StaticBody, bodies.get(0).getType());
        assertEquals(BodyDef.BodyType.DynamicBody, bodies.get(1).getType());
        assertEquals(new Vector2(0.8f, 7), bodies.get(1).getPosition());

        // StaticScene: the ground's floor and slope outlines share an edge and merge into one
        // outline, which is then triangulated for drawing.
        Array<Fixture> ground = bodies.get(0).getFixtureList();
        // Fixture 0 is taken as the floor and fixture 1 as the slope; both outlines come back as
        // interleaved x, y pairs in world coordinates.
        float[] floor = outline(bodies.get(0), ground.get(0)), slope = outline(bodies.get(0), ground.get(1));
        assertTrue(MathUtil.checkOverlapping(floor, slope));
        float[] merged = flat(MergePolygon.mergePolygonPoints(floor, slope));
        assertEquals(8.5f, Math.abs(area(merged)), 1e-4f);
        // The merged outline must not end with a copy of its first point: area already wraps from
        // the last point to the first, so a repeat would add a zero-length closing edge.
        assertTrue(merged[0] != merged[merged.length - 2] || merged[1] != merged[merged.length - 1]);
        short[] triangles = MathUtil.computeTriangles(merged).toArray();
        float covered = 0;
        // Triangle indices count points, not floats, so point k sits at merged[2k] and
        // merged[2k+1]; a missing triangle or one counted twice changes the summed area.
        for (int i = 0; i < triangles.length; i += 3) {
            covered += Math.abs(area(new float[]{merged[triangles[i] * 2], merged[triangles[i] * 2 + 1],
                    merged[triangles[i + 1] * 2], merged[triangles[i + 1] * 2 + 1],
                    merged[triangles[i + 2] * 2], merged[triangles[i + 2] * 2 + 1]}));
        }
        assertEquals(8.5f, covered, 1e-4f);
    }

    @Test
    public void everyPartOfARubeFileReachesBox2d() {
        WorldData data = load("testdata/parts.json");
        Array<Body> bodies = loader.getBodies();
        // shapes and filters
        assertEquals(Shape.Type.Chain, bodies.get(0).getFixtureList().get(0).getType());
        // The chain's next vertex is checked on the parsed data, not on the Box2D fixture.
        ShapeData.Chain chain = (ShapeData.Chain) data.getBodyList().get(0).getFixtures().get(0).getShapeData();
        assertEquals(new Vector2(2, 0), chain.nextVertex);
        assertEquals(new Vector2(0.1f, 0), ((CircleShape) bodies.get(1).getFixtureList().get(0).getShape()).getPosition());
        assertEquals((short) 65533, bodies.get(2).getFixtureList().get(0).getFilterData().maskBits);
        // custom properties keep their types
        CustomProperties properties = loader.getCustomProperties().get(bodies.get(0));
        // getInt with a float default gives back 2.5 exactly (delta 0), so this value is not
        // rounded to an int.
        assertEquals(2.5f, CustomProperties.getInt(properties, "windPower", 0f), 0);
        assertEquals(new Vector2(0.5f, 0.25f), properties.get("center", Vector2.class));
        assertEquals(2.5f, properties.get("windPower", Number.class).floatValue(), 0);
        // joints: flags, limits, the renamed spring values and the axis
        WheelJoint axle = (WheelJoint) loader.getJoints().get(0);
        assertEquals(new Vector2(0, 1), axle.getLocalAxisA());
        assertTrue(axle.isMotorEnabled());
        assertEquals(4, axle.getSpringFrequencyHz(), 1e-6f);
        RevoluteJoint pin = (RevoluteJoint) loader.getJoints().get(1);
        assertTrue(pin.isLimitEnabled());
        assertEquals(0.75f, pin.getUpperLimit(), 1e-6f);
        // images: drawn in "Index" order, named after their file, tinted
        Array<ImageData> images = data.getImageList();
        assertEquals("pot", images.get(0).getFilename());
        assertEquals("spiderWeb", images.get(1).getFilename());
        assertEquals(2, images.get(1).getBodyIndex());
        assertEquals(4, images.get(1).getCornerY().length);
        // The alpha is checked against 128 on a 0 to 255 scale, divided by 255.
        assertEquals(128 / 255f, images.get(1).color.a, 1e-6f);
    }

    @Test
    public void theHookHearsWhenTheLoadIsFinished() {
        // A one-element array lets the anonymous hook, which can only capture final locals, hand
        // the loader back to the test.
        final Box2dLoader[] finished = new Box2dLoader[1];
        loader.setHook(new Box2dLoader.HookAdapter() {
            @Override
            public void finished(WorldData worldData, World world, Box2dLoader updater) {
                // Asserting inside the hook checks that both joints already exist when finished
                // runs.
                assertEquals(2, updater.getJoints().size);
                finished[0] = updater;
            }
        });
        load("testdata/parts.json");
        // If the hook never ran, finished[0] stays null and this fails; assertSame also checks
        // that the loader passed in is this test's own instance.
        assertSame(loader, finished[0]);
    }

    @Test
    public void theImageDrawerTintsEachImageWithTheColourGivenAndItsOwnOpacity() {
        ImageData web = load("testdata/parts.json").getImageList().get(1);
        final FloatArray colors = new FloatArray();
        // The handler answers every Batch call by recording element 2 of its second argument and
        // returning null, so any Batch method the drawer calls must take a float[] there or the
        // cast throws.
        Batch batch = (Batch) Proxy.newProxyInstance(Batch.class.getClassLoader(), new Class[]{Batch.class},
                new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        colors.add(((float[]) args[1])[2]); // the first corner's packed colour
                        return null;
                    }
                });
        // The same image is set up twice, so each draw call records two colours; the mapper
        // returns an empty TextureRegion so no texture file is needed.
        ImageDrawer drawer = new ImageDrawer().setup(Array.with(web, web), loader.getBodies(), new TextureMapper() {
            public TextureRegion mapR(String filename) {
                return new TextureRegion();
            }
        });
        // Opacity 0.8 times the web's 0.5 gives alpha 0.4 on white; the red colour's alpha 0.8
        // also ends at 0.4, so the colour's alpha is scaled by the image opacity the same way.
        drawer.draw(batch, 0.8f);
        drawer.draw(batch, new Color(1, 0, 0, 0.8f), 90f);
        // the web's opacity is 0.5
        float white = Color.toFloatBits(1, 1, 1, 0.4f), red = Color.toFloatBits(1, 0, 0, 0.4f);
        // Delta 0 compares the packed floats exactly; the order is both copies from the first
        // call, then both from the second.
        assertArrayEquals(new float[]{white, white, red, red}, colors.toArray(), 0);
    }

    /** A polygon fixture's outline in world coordinates, computed the way StaticScene does. */
    private static float[] outline(Body body, Fixture fixture) {
        // Each vertex is rebuilt from its length and the angle MathUtil.getAngle gives for it from
        // the origin, turned by the body's angle and moved by the body's position; the double trig
        // results are narrowed to float.
        PolygonShape shape = (PolygonShape) fixture.getShape();
        float[] xy = new float[shape.getVertexCount() * 2];
        Vector2 v = new Vector2();
        for (int i = 0; i < shape.getVertexCount(); i++) {
            shape.getVertex(i, v);
            float angle = (float) MathUtil.getAngle(0, 0, v.x, v.y);
            xy[i * 2] = (float) (body.getPosition().x + v.len() * Math.cos(angle + body.getAngle()));
            xy[i * 2 + 1] = (float) (body.getPosition().y + v.len() * Math.sin(angle + body.getAngle()));
        }
        return xy;
    }

    static float[] flat(ArrayList<double[]> points) {
        // Narrows each [x, y] pair of doubles into one interleaved float array: points (1, 2) and
        // (3, 4) become {1, 2, 3, 4}.
        float[] xy = new float[points.size() * 2];
        for (int i = 0; i < points.size(); i++) {
            xy[i * 2] = (float) points.get(i)[0];
            xy[i * 2 + 1] = (float) points.get(i)[1];
        }
        return xy;
    }

    static float area(float[] xy) {
        float a = 0;
        for (int i = 0; i < xy.length; i += 2) {
            // Shoelace sum with j wrapping to 0 for the last point, so the closing edge counts and
            // the result is signed by winding: the square (0,0),(1,0),(1,1),(0,1) gives terms 0,
            // 1, 1, 0, so 2 / 2 = 1, positive for counter-clockwise; callers take the absolute
            // value.
            int j = (i + 2) % xy.length;
            a += xy[i] * xy[j + 1] - xy[j] * xy[i + 1];
        }
        return a / 2;
    }
}
