/*
 * Turns touch input into ink lines. The touch point is scaled by Constant.SCALE and adjusted by
 * the game panel. start or painting creates a Line once that point is clear of bodies, painting
 * appends vertices whose segment hits nothing, and end discards a line with fewer than two points
 * or activates it and starts the game. Each vertex goes through pen.paint, and when that returns
 * false the stroke ends early. Lines are kept in lineBodies keyed by their Body, so clearLines,
 * removeObject and draw can destroy or drop them. Calls must come as start, painting, end, since
 * painting is ignored until start sets the painting flag.
 */
package com.brivolix.loveball;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.RayCastCallback;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.FloatArray;
import com.badlogic.gdx.utils.ObjectMap;
import com.brivolix.loveball.assets.Assets;
import com.brivolix.loveball.assets.Configuration;
import com.brivolix.loveball.constants.Constant;
import com.brivolix.loveball.objects.Hint;
import com.brivolix.loveball.objects.Line;
import com.brivolix.loveball.objects.Pen;
import com.brivolix.loveball.objects.PromptLine;
import com.brivolix.loveball.utils.HintUtil;

import java.util.Iterator;

public class PaintPanel {
    GamePanel gamePanel;
    /**
     * Maps each line's physics body to its Line; draw drops entries whose Line reports it should
     * no longer be drawn.
     */
    private ArrayMap<Body, Line> lineBodies = new ArrayMap<Body, Line>();
    private Line tmpLine;
    /**
     * Last accepted vertex; it is the start of the segment checked in isOverlapping and of the
     * prompt line, and the reference for the minimum-distance check.
     */
    private float lastX, lastY;
    /**
     * Start point of the current line, used as the origin when the debug S key saves the line as a
     * hint.
     */
    private float hintX, hintY;
    /**
     * created means the current stroke owns a Line in tmpLine; painting means a stroke is in
     * progress.
     */
    boolean created = false;
    boolean painting;
    Hint hint;
    private PromptLine promptLine;
    NinePatch linePatch;
    Vector2 worldPosition=new Vector2();
    /**
     * Set once any vertex of the stroke hits the hint, and cleared at each start.
     */
    boolean adapt=false;
    public final Pen pen;

    public PaintPanel(GamePanel gamePanel) {
        this.gamePanel = gamePanel;
        init();
        hint = new Hint();
        // Without level data, both the total and initial ink default to 100.
        int allInk = gamePanel.levelData != null ? gamePanel.levelData.getInkAll() : 100;
        int initInk = gamePanel.levelData != null ? gamePanel.levelData.getInkInitial() : 100;
        pen = new Pen(allInk, initInk);
    }

    private void init() {
        promptLine = new PromptLine(0, 0, 0, 0);
        int penId = Configuration.settingData.getPenId();
        TextureAtlas.AtlasRegion region = Assets.instance.game.findRegion(Assets.instance.getGoodData(penId, 0).getResources() + "_line");
        if (region == null) {
            region = Assets.instance.game.findRegion("pen_lanqianbi_line");
        }
        // Only the 8-pixel left and right borders of the line region stay unstretched; there are
        // no top or bottom borders.
        linePatch = new NinePatch(region, 8, 8, 0, 0);
        if (Configuration.debug) {
            // Debug keys: S stores the current line as a hint relative to hintX and hintY, and R
            // clears and resets the hints.
            HelloZombieGame.addInputProcessor(new InputAdapter() {
                @Override
                public boolean keyUp(int keycode) {
                    if (keycode == Input.Keys.S) {
                        if (tmpLine == null) return false;
                        hint.addHint(HintUtil.saveHintVertexes(tmpLine.getVertexes(), hintX, hintY));
                    } else if (keycode == Input.Keys.R) {
                        hint.clearHint();
                        hint.reset();
                    }
                    return super.keyUp(keycode);
                }
            });
        }
    }

    public void start(float x, float y) {
        // If the pen cannot write, painting stays false, so later painting calls for this touch
        // are ignored.
        if (!pen.canWrite())
            return;
        updateWorldPosition(x, y);
        created = false;
        adapt=false;
        pen.begin(worldPosition.x, worldPosition.y);
        // A touch that starts inside a body creates no line yet; painting creates it later, once
        // the pointer is clear.
        if (canDraw()) {
            createLine(worldPosition.x, worldPosition.y);
            created = true;
            addVertex(worldPosition.x, worldPosition.y);
        }
        painting = true;
        GamePanel.GameTime.unActiveTime=0;
    }

    /**
     * Tests the four corners of a 0.06-wide square around worldPosition, and any corner inside a
     * body blocks drawing.
     */
    private boolean canDraw() {
        if (gamePanel.isInBodies(worldPosition.x - 0.03f, worldPosition.y - 0.03f))
            return false;
        if (gamePanel.isInBodies(worldPosition.x - 0.03f, worldPosition.y + 0.03f))
            return false;
        if (gamePanel.isInBodies(worldPosition.x + 0.03f, worldPosition.y - 0.03f))
            return false;
        if (gamePanel.isInBodies(worldPosition.x + 0.03f, worldPosition.y + 0.03f))
            return false;
        return true;

    }

    /**
     * Scales first and lets the game panel adjust the point, so the pen and the prompt line (from
     * the last vertex to the pointer) see the final position.
     */
    private void updateWorldPosition(float x, float y) {
        worldPosition.x = x * Constant.SCALE;
        worldPosition.y = y * Constant.SCALE;
        gamePanel.updateWorldPosition(worldPosition);
        pen.update(worldPosition.x, worldPosition.y);
        promptLine.update(lastX, lastY, worldPosition.x, worldPosition.y);
    }

    public void painting(float x, float y) {
        if (!painting)
            return;
        updateWorldPosition(x, y);
        if (!created && canDraw()) {
            createLine(worldPosition.x, worldPosition.y);
            created = true;
            addVertex(worldPosition.x, worldPosition.y);
        }
        if (created) {
            // A colliding segment is not added, but isOverlapping may already have added the last
            // free point before the obstacle.
            if (!isOverlapping(worldPosition.x, worldPosition.y)) {
                addVertex(worldPosition.x, worldPosition.y);
            }
        }
    }
    public void end(float x, float y) {
        updateWorldPosition(x, y);
        // The drawn line is replaced by the hint line only when the hint is shown, a vertex hit
        // it, and a line exists.
        if(hint.isShowHint() && adapt && created){
            adaptHintLine();
        }
        if (created)
          hint.nextHint();
        end();
    }

    public void end() {
        promptLine.setVisible(false);
        if (created) {
            // size counts floats, so fewer than 4 means fewer than two points, and such a line's
            // body is removed instead of being activated.
            if (tmpLine.getVertexes().size < 4) {
                gamePanel.removeObject(tmpLine.getBody());
            } else {
                tmpLine.active();
                gamePanel.start();
            }
        }
        created = false;
        painting = false;
        pen.end();
        GamePanel.GameTime.unActiveTime=0;
        gamePanel.paintEnd();
    }

    private void adaptHintLine() {
        FloatArray vertexes = hint.getHintLine().getVertexes();
        if(vertexes.size<2)
            return;
        // Copies the hint's flat x,y pairs; for example, [1,2,3,4] becomes points (1,2) and (3,4).
        tmpLine.clearAll();
        for(int i=0;i<vertexes.size;i+=2){
            tmpLine.addVertex(vertexes.get(i),vertexes.get(i+1));
        }
    }

    private void addVertex(float x, float y) {
        // Points closer than 0.01 in Manhattan distance to the last vertex are skipped.
        if (Math.abs(x - lastX) + Math.abs(y - lastY) < 0.01f)
            return;
        // When the pen refuses the point, the stroke ends; worldPosition is divided back by SCALE
        // because end(x, y) scales it again.
        if(!pen.paint(x, y)){
            end(worldPosition.x/Constant.SCALE, worldPosition.y/Constant.SCALE);
            return;
        }
        lastX = x;
        lastY = y;
        tmpLine.addVertex(x, y);
        gamePanel.updateUI();
        if(hint.hit(x,y)) adapt=true;
    }

    private void createLine(float x, float y) {
        if (!pen.canWrite())
            return;
        tmpLine = new Line(gamePanel);
        tmpLine.setBodyPosition(x,y);
        lineBodies.put(tmpLine.getBody(), tmpLine);
        // Records the line origin for saving hints.
        hintX = x;
        hintY = y;
        promptLine.setVisible(true);
    }

    // Casts rays along both edges of the new segment; on a hit, steps along it and adds the last free point.
    private synchronized boolean isOverlapping(float x, float y) {
        // Example: from (0,0) to (0.3,0.4), length is 0.5, the forward step (dsx,dsy) is
        // (0.027,0.036) and the side offset (dx,dy) is (0.036,-0.027), both 0.045 long.
        float xx = x - lastX;
        float yy = y - lastY;
        float length = (float) Math.sqrt(xx * xx + yy * yy);
        float width = 0.045f;
        float dsx = width * xx / length;
        float dsy = width * yy / length;

        float dx = width * yy / length;
        float dy = -width * xx / length;
        if (length > 0) {
            // The flag is cleared before casting because the callback only ever sets it to true.
            overLapping = false;
            gamePanel.getWorld().rayCast(lineCheck, lastX - dx, lastY - dy, x - dx + dsx, y - dy + dsy);
            gamePanel.getWorld().rayCast(lineCheck, lastX + dx, lastY + dy, x + dx + dsx, y + dy + dsy);
        }
        if (overLapping) {
            // Walks from two steps past the last vertex in 0.045 steps and tests both side points;
            // at the first hit it adds the point two steps back. A 0.5-long segment gives at most
            // 12 probes.
            for (float j = 0, probeX = lastX + dsx * 2, probeY = lastY + dsy * 2; j < length; j += width, probeX += dsx, probeY += dsy) {
                if (gamePanel.isInBodies(probeX - dx, probeY - dy) || gamePanel.isInBodies(probeX + dx, probeY + dy)) {
                    addVertex(probeX - dsx * 2, probeY - dsy * 2);
                    break;
                }
            }
        }
        return overLapping;
    }

    boolean overLapping;
    /**
     * Fixtures whose body the scene names fan or anti_gravity are ignored; any other fixture marks
     * an overlap, and returning 1 lets the ray continue past every fixture.
     */
    RayCastCallback lineCheck = new RayCastCallback() {
        @Override
        public float reportRayFixture(Fixture fixture, Vector2 point, Vector2 normal, float fraction) {
            String name=gamePanel.scene.getName(fixture.getBody());
            if(name!=null&&(name.equals("fan") || name.equals("anti_gravity"))){
                return 1f;
            }
            overLapping = true;
            return 1;
        }
    };

    /**
     * Destroys every line body, empties the map and gives the pen its initial ink again.
     */
    public void clearLines() {
        for (ObjectMap.Entry<Body, Line> entry : lineBodies) {
            gamePanel.destroyBody(entry.key);
        }
        lineBodies.clear();
        // This resets the ink to the level's initial amount, or to 100 without level data.
        pen.reset(gamePanel.levelData != null ? gamePanel.levelData.getInkInitial() : 100);
        gamePanel.updateUI();
    }

    public void removeObject(Body body) {
        // Dropping the current line here means a later end() won't activate or remove a body that
        // is already gone.
        if (tmpLine != null && tmpLine.getBody() == body) {
            tmpLine = null;
            created = false;
        }
        lineBodies.removeKey(body);
    }

    public void draw(Batch batch) {
        // Removing through the iterator lets lines whose draw returns false be destroyed during
        // iteration; the prompt line, hint and pen are then drawn over the lines.
        for(Iterator<ObjectMap.Entry<Body,Line>> ite=lineBodies.iterator(); ite.hasNext();){
            ObjectMap.Entry<Body,Line> entry=ite.next();
            if(!entry.value.draw(batch,linePatch)){
                gamePanel.destroyBody(entry.key);
                ite.remove();
            }
        }
        promptLine.draw(batch);
        hint.draw(batch);
        pen.draw(batch);
    }
}
