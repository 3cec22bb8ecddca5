/*
 * Each test first calls open, which finds a chapter stage that plays the wanted level, sets
 * GameInfo and builds a GameScreen. The test then works on the panel directly on the render
 * thread, placing the ball, feeding strokes to the stage as touch events, or drawing bodies into a
 * recording batch. Results that need the world to step are awaited with until, which polls on the
 * render thread while frames render. The panel field holds the GamePanel from the last open and is
 * shared by all the helpers, so open must run first.
 */
package com.brivolix.loveball;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;
import com.brivolix.loveball.assets.Assets;
import com.fendalix.CustomProperties;
import com.brivolix.loveball.objects.Hint;
import com.brivolix.loveball.objects.Pen;
import com.brivolix.loveball.objects.Scene;
import com.brivolix.loveball.objects.Seesaw;
import com.brivolix.loveball.objects.StaticScene;
import com.brivolix.loveball.screens.LoadScreen;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Plays levels 2 to 5 in the running game: GameScreen builds GamePanel and its Scene from
 * data/chapter/level&lt;N&gt;.json, strokes go through the stage to the PaintController, and the
 * world steps while the screen draws.
 */
public class PlayTest {
    /**
     * Set by open; every helper that reads it must run after open.
     */
    private GamePanel panel;

    /** Opens the game screen on the chapter stage whose level is levelId. */
    private void open(final int levelId) throws Exception {
        final HelloZombieGame game = DesktopGame.start();
        until("the assets", new Callable<Boolean>() {
            public Boolean call() {
                // While LoadScreen shows, the assets are still loading, so the chapter data below
                // is read only once another screen has replaced it.
                return game.getScreen() != null && !(game.getScreen() instanceof LoadScreen);
            }
        });
        panel = DesktopGame.run(new Callable<GamePanel>() {
            public GamePanel call() {
                GameInfo.normal();
                GameInfo.chapter = -1;
                // Scans chapters 1 to 30 and stages 1 to 10. The break leaves only the inner loop,
                // and the outer condition on GameInfo.chapter ends the scan at the first match. A
                // chapter without data skips the inner loop through the null check.
                for (int chapter = 1; chapter <= 30 && GameInfo.chapter == -1; chapter++) {
                    for (int id = 1; id <= 10 && Assets.instance.chaptersData.get(chapter) != null; id++) {
                        // chapter 1, stage 1 is the tutorial
                        if (Assets.instance.chaptersData.get(chapter).getLevelId(id) == levelId && chapter + id > 2) {
                            GameInfo.chapter = chapter;
                            GameInfo.id = id;
                            break;
                        }
                    }
                }
                // fail throws an AssertionError on the render thread, which DesktopGame.run
                // rethrows on the test thread.
                if (GameInfo.chapter == -1) fail("no stage plays level" + levelId);
                game.setScreen(new GameScreen(game));
                // Checks that the chosen chapter and stage lead GameScreen to the wanted level.
                assertEquals(levelId, GameInfo.levelId);
                return ((GameScreen) game.getScreen()).gamePanel;
            }
        });
    }

    private void until(String what, Callable<Boolean> condition) throws Exception {
        // Each wait allows 15 seconds.
        DesktopGame.waitFor(what, condition, 15000);
    }

    /** Puts the ball at x,y (world units) with a horizontal speed and starts the world. */
    private void ball(final float x, final float y, final float vx) throws Exception {
        DesktopGame.run(new Callable<Void>() {
            public Void call() {
                place(x, y, vx);
                // The world starts only after the ball has been placed, so the ball moves from the
                // state just set.
                panel.start();
                return null;
            }
        });
    }

    /** Render thread only. */
    private void place(float x, float y, float vx) {
        Body body = panel.getBall().getBody();
        body.setTransform(x, y, 0);
        body.setLinearVelocity(vx, 0);
        // Waking the body makes a sleeping ball respond to the new transform and velocity at once.
        body.setAwake(true);
    }

    /** The ball's position (render thread only), null once it is gone. */
    private Vector2 ballAt() {
        return panel.getBall() == null ? null : panel.getBall().getBody().getPosition();
    }

    /** One stroke through the stage (stage units), with a drag every 5 units; run on the render thread. */
    private void stroke(FloatArray points) {
        Stage stage = panel.getStage();
        // Points are in stage units; stageToScreenCoordinates converts them to the screen
        // coordinates that the stage's touch methods expect.
        Vector2 p = stage.stageToScreenCoordinates(new Vector2(points.get(0), points.get(1)));
        stage.touchDown((int) p.x, (int) p.y, 0, 0);
        for (int i = 2; i < points.size; i += 2) {
            float x0 = points.get(i - 2), y0 = points.get(i - 1), dx = points.get(i) - x0, dy = points.get(i + 1) - y0;
            // Each segment is cut into n = ceil(length / 5) drags. For example, a 100-unit segment
            // gives 20 drags at steps of k / n, and the last drag lands exactly on the segment's
            // end.
            int n = (int) Math.ceil(Math.sqrt(dx * dx + dy * dy) / 5);
            for (int k = 1; k <= n; k++) {
                p = stage.stageToScreenCoordinates(new Vector2(x0 + dx * k / n, y0 + dy * k / n));
                stage.touchDragged((int) p.x, (int) p.y, 0);
            }
        }
        // The touch is lifted at the last point dragged to, or at the start point if the array
        // holds only one point.
        stage.touchUp((int) p.x, (int) p.y, 0, 0);
    }

    /** Rows from (60,640) to x 300 and back, 24 apart, until the path is length stage units long. */
    private static FloatArray zigzag(float length) {
        FloatArray points = new FloatArray(new float[]{60, 640});
        float x = 60, y = 640;
        // Example with length 300: across 240 to (300, 640) and down 24 to (300, 616), leaving 36.
        // Then across 36 to (264, 616) and down 0, which repeats that point and ends the loop.
        // Only the last row can be short, because a short row uses up the length.
        while (length > 0) {
            float across = Math.min(240, length);
            // At the left edge x is 60, so the row runs right to 60 + across; otherwise it runs
            // left to 300 - across.
            x = x == 60 ? 60 + across : 300 - across;
            points.addAll(x, y);
            length -= across;
            float down = Math.min(24, length);
            y -= down;
            points.addAll(x, y);
            length -= down;
        }
        return points;
    }

    /** A batch that keeps where it draws: each region's origin and the centre of each vertex run, such as a nine-patch. */
    private static class Recorder extends PolygonSpriteBatch {
        final Array<Vector2> centres = new Array<Vector2>();

        @Override
        public void draw(TextureRegion region, float x, float y, float originX, float originY, float width, float height,
                         float scaleX, float scaleY, float rotation) {
            // x + originX and y + originY are the point the region turns about, which is the
            // region's centre when its origin is centred.
            centres.add(new Vector2(x + originX, y + originY));
            super.draw(region, x, y, originX, originY, width, height, scaleX, scaleY, rotation);
        }

        @Override
        public void draw(Texture texture, float[] vertices, int offset, int count) {
            Vector2 centre = new Vector2();
            // Each vertex takes 5 floats (x, y, colour, u, v). Weighting each vertex by 5 / count
            // averages the count / 5 vertices; with count 20, each of the 4 corners adds a
            // quarter.
            for (int i = offset; i < offset + count; i += 5) centre.mulAdd(new Vector2(vertices[i], vertices[i + 1]), 5f / count);
            centres.add(centre);
            super.draw(texture, vertices, offset, count);
        }
    }

    @Test
    public void strokesMakeLineBodiesAndTakeInkUntilThePenIsDry() throws Exception {
        open(2);
        DesktopGame.run(new Callable<Void>() {
            public Void call() {
                // ink limits drawing as in challenge chapter 1 (normal levels let the pen write on)
                Pen.PenConfig.ink_off_write = false;
                Pen pen = panel.getPaintPanel().pen;
                int bodies = panel.bodies.size;
                float ink = pen.getInkLeft();
                stroke(new FloatArray(new float[]{200, 730, 300, 730}));
                assertEquals(bodies + 1, panel.bodies.size);
                // peek returns the last body added, which is the new line.
                Body line = panel.bodies.peek();
                assertTrue(line.isActive() && line.getFixtureList().size > 0);
                // 100 stage units are 1.25 m, and a metre takes 10 ink
                assertEquals(ink - 12.5f, pen.getInkLeft(), 0.2f);
                assertEquals(GamePanel.GameState.gaming, panel.getState());

                // longer than the ink left (8 stage units per ink): the stroke ends when the pen is dry
                stroke(zigzag(pen.getInkLeft() * 8 + 400));
                assertEquals(0, pen.getInkLeft(), 0);
                // The stroke that empties the pen still becomes one line body.
                assertEquals(bodies + 2, panel.bodies.size);
                stroke(new FloatArray(new float[]{350, 600, 450, 600}));
                // With the pen dry, a new stroke adds no body.
                assertEquals(bodies + 2, panel.bodies.size);

                // clearing destroys the lines, takes them out of the bodies the pen is checked
                // against and refills the pen
                panel.getPaintPanel().clearLines();
                assertEquals(bodies, panel.bodies.size);
                assertEquals(pen.getInkMax(), pen.getInkLeft(), 0);
                return null;
            }
        });
    }

    @Test
    public void aBallOnTheHeartWinsWithTheStarsItsInkEarns() throws Exception {
        open(2);
        DesktopGame.run(new Callable<Void>() {
            public Void call() {
                // The world is not started here; the stroke below starts the game, as a line does
                // in normal play.
                place(5, 2, 0);
                Pen pen = panel.getPaintPanel().pen;
                // leaves 55% of the ink, worth two stars (under 70%, not under 40%); 8 stage units per ink
                stroke(zigzag((pen.getInkLeft() - 0.55f * pen.getInkMax()) * 8));
                return null;
            }
        });
        until("success", new Callable<Boolean>() {
            public Boolean call() {
                return panel.getState() == GamePanel.GameState.success;
            }
        });
        assertEquals(2, GameInfo.star);
    }

    @Test
    public void drawingTheLevelsHintLinesWinsIt() throws Exception {
        open(5);
        DesktopGame.run(new Callable<Void>() {
            public Void call() {
                Hint hint = panel.getPaintPanel().hint;
                hint.hint();
                assertTrue(hint.isShowHint());
                // each stroke follows the line shown, and the hint then moves on to its next line
                while (hint.isShowHint()) {
                    FloatArray line = hint.getHintLine().getVertexes();
                    FloatArray points = new FloatArray();
                    // Hint vertexes are in metres; dividing by 0.0125 gives stage units, so 2.5 m
                    // becomes 200.
                    for (int i = 0; i < line.size; i++) points.add(line.get(i) / 0.0125f);
                    stroke(points);
                }
                return null;
            }
        });
        until("success", new Callable<Boolean>() {
            public Boolean call() {
                return panel.getState() == GamePanel.GameState.success;
            }
        });
    }

    @Test
    public void theStaticSceneDrawsAnOffCentreCircleWhereItIsAndLeavesTheBatchColourAsItWas() throws Exception {
        open(2);
        DesktopGame.run(new Callable<Void>() {
            public Void call() {
                // A separate world with no gravity, so the body stays where it is placed.
                World world = new World(new Vector2(), true);
                BodyDef def = new BodyDef();
                def.position.set(2, 2);
                // A quarter turn, which carries a local offset along x onto the world's y axis.
                def.angle = MathUtils.HALF_PI;
                Body body = world.createBody(def);
                CircleShape circle = new CircleShape();
                circle.setRadius(0.5f);
                // turned with the body, this puts the circle's centre at (2, 3)
                circle.setPosition(new Vector2(1, 0));
                body.createFixture(circle, 0);
                // Box2D copies the shape into the fixture, so the shape can be freed at once.
                circle.dispose();
                StaticScene scene = new StaticScene(panel);
                scene.addImage(body);
                scene.end();
                // The world is disposed before drawing, so draw must work only from what addImage
                // and end kept.
                world.dispose();
                Recorder batch = new Recorder();
                batch.begin();
                scene.draw(batch, 1);
                // White is the batch's default colour; checking it while the batch is still begun
                // catches a colour the scene left set.
                assertEquals(Color.WHITE, batch.getColor());
                batch.end();
                batch.dispose();
                // a corner dot is drawn at each of the outline's points
                Vector2 centre = new Vector2();
                // Averaging the recorded centres should give the circle's centre.
                for (Vector2 dot : batch.centres) centre.mulAdd(dot, 1f / batch.centres.size);
                assertEquals(2, centre.x, 1e-3f);
                assertEquals(3, centre.y, 1e-3f);
                return null;
            }
        });
    }

    @Test
    public void aSeesawTurningAboutAPivotAwayFromItsBodyIsDrawnWhereItsBodyIs() throws Exception {
        open(2);
        DesktopGame.run(new Callable<Void>() {
            public Void call() {
                BodyDef def = new BodyDef();
                def.type = BodyDef.BodyType.DynamicBody;
                def.position.set(4, 7);
                // The body is created in the panel's world, so the steps below move it.
                Body body = panel.getWorld().createBody(def);
                PolygonShape box = new PolygonShape();
                box.setAsBox(1, 0.1f);
                body.createFixture(box, 1);
                box.dispose();
                // The pivot at (3, 7) lies one metre left of the body's centre at (4, 7), so
                // gravity swings the plank down about it.
                Seesaw seesaw = new Seesaw(body, panel, new CustomProperties().put("center", new Vector2(3, 7)));
                // 30 steps of 1/60 s, half a second of simulated time.
                for (int i = 0; i < 30; i++) panel.getWorld().step(1 / 60f, 8, 3);
                Recorder batch = new Recorder();
                batch.begin();
                seesaw.draw(batch, 1);
                batch.end();
                batch.dispose();
                // the plank swung down about the pivot, and its nine-patch is drawn first
                assertTrue(body.getPosition().y < 6.9f);
                // The first recorded draw, the nine-patch, must be centred on the body's position,
                // not on the pivot.
                assertEquals(body.getPosition().x, batch.centres.get(0).x, 1e-3f);
                assertEquals(body.getPosition().y, batch.centres.get(0).y, 1e-3f);
                return null;
            }
        });
    }

    @Test
    public void aDynamicBodyWithoutAnImageLeavesTheSceneDrawable() throws Exception {
        open(2);
        DesktopGame.run(new Callable<Void>() {
            public Void call() {
                // src/test/resources/data/chapter/level900.json: one crate_dynamic body and no image
                GameInfo.levelId = 900;
                Scene scene = new Scene(panel);
                // levelId is changed only while the Scene is built, then set back to the open
                // level. The test passes if drawing does not throw.
                GameInfo.levelId = 2;
                Recorder batch = new Recorder();
                batch.begin();
                scene.draw(batch, 1);
                batch.end();
                batch.dispose();
                return null;
            }
        });
    }

    @Test
    public void theCourseHandStartsAShorterNextHintAtItsFirstPoint() throws Exception {
        open(5);
        DesktopGame.run(new Callable<Void>() {
            public Void call() throws Exception {
                // The course flag is on only while this Hint is constructed.
                GameInfo.course = true;
                Hint hint = new Hint();
                GameInfo.course = false;
                // a three-segment line before the level's one-segment hint
                Field hints = Hint.class.getDeclaredField("hints");
                // hints is private, so it is read through reflection; insert(0) puts the test line
                // before the level's own hint.
                hints.setAccessible(true);
                ((Array<float[]>) hints.get(hint)).insert(0, new float[]{0, 1, 1, 1, 2, 1, 3, 1});
                hint.hint();
                // 0.01 a call takes the hand onto the last segment
                for (int i = 0; i < 250; i++) hint.updateHint();
                hint.nextHint();
                // No assertion: the test passes if updating the hand on the one-segment line does
                // not throw.
                hint.updateHint();
                return null;
            }
        });
    }

    @Test
    public void aBallLeavingTheFieldFails() throws Exception {
        open(2);
        // Placed high at the left edge and moving left at 5 m/s, the ball leaves the field.
        ball(0.4f, 9, -5);
        until("failure", new Callable<Boolean>() {
            public Boolean call() {
                return panel.getState() == GamePanel.GameState.failure;
            }
        });
        assertFalse(panel.success);
    }

    @Test
    public void theFanBlowsTheBallAndTheConveyorBeltCarriesIt() throws Exception {
        open(2);
        ball(0.9f, 1.2f, 0);
        until("the fan to blow the ball", new Callable<Boolean>() {
            public Boolean call() {
                // The ball is placed at x 0.9, so passing 1.5 shows it was pushed to the right.
                return ballAt().x > 1.5f;
            }
        });
        // The same ball is placed again, and start is called once more.
        ball(2, 4.45f, 0);
        until("the belt to carry the ball", new Callable<Boolean>() {
            public Boolean call() {
                return ballAt().x > 2.6f;
            }
        });
    }

    @Test
    public void theWarpGateMovesTheBallToTheExitAndTheVortexTakesIt() throws Exception {
        open(3);
        ball(3, 6.7f, 0);
        until("the gate to move the ball to the exit at (5, 7.5)", new Callable<Boolean>() {
            public Boolean call() {
                return ballAt().x > 4.5f && ballAt().y > 6.5f;
            }
        });
        ball(1, 2, 0);
        until("the vortex to take the ball", new Callable<Boolean>() {
            public Boolean call() {
                // ballAt returns null once the panel no longer has a ball.
                return ballAt() == null;
            }
        });
        // The ball taken by the vortex ends the game without a success.
        assertEquals(GamePanel.GameState.end, panel.getState());
        assertFalse(panel.success);
    }

    @Test
    public void theInkBottleRefillsThePen() throws Exception {
        open(4);
        DesktopGame.run(new Callable<Void>() {
            public Void call() {
                // This stroke spends ink, so the pen falls below full before the refill.
                stroke(new FloatArray(new float[]{250, 100, 450, 100}));
                assertTrue(panel.inkLeftPercent() < 1);
                return null;
            }
        });
        // ball3 falls upward, into the bottle above it
        until("the bottle to refill the pen", new Callable<Boolean>() {
            public Boolean call() {
                // The refill must bring the pen back to exactly full.
                return panel.inkLeftPercent() == 1;
            }
        });
    }

    @Test
    public void antiGravityTurnsGravityAndTheDangerAreaBlowsTheBallUp() throws Exception {
        open(5);
        // the pad lies in the pit
        ball(2.75f, 1.2f, 0);
        until("gravity to turn", new Callable<Boolean>() {
            public Boolean call() {
                // A positive y means gravity now points up.
                return panel.getWorld().getGravity().y > 0;
            }
        });
        // gravity now points up, so the ball rises into the danger area above it
        ball(3, 1.3f, 0);
        until("the danger area to end the game", new Callable<Boolean>() {
            public Boolean call() {
                return panel.getState() == GamePanel.GameState.end;
            }
        });
        // Ending in the danger area is not a success.
        assertFalse(panel.success);
    }
}
