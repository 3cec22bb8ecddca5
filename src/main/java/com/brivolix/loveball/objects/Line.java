/*
 * Builds a drawn stroke as one dynamic Box2D body made of thin rectangular fixtures, one per
 * segment. Callers set the body origin with setBodyPosition, then feed points through addVertex,
 * which stores them as offsets from that origin and merges steps that continue in a straight line.
 * A call to active then places and enables the body. Four per-segment float arrays run parallel to
 * the vertex list, with entry i describing the segment from point i to point i+1. Draw uses them
 * to lay a nine-patch along each segment, following the body's pose once it is active.
 */
package com.brivolix.loveball.objects;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;
import com.brivolix.loveball.GamePanel;
import com.brivolix.loveball.attributes.LineAttribute;
import com.brivolix.loveball.constants.Constant;
import com.brivolix.loveball.utils.MathUtil;

public class Line {

    /**
     * Shared by every Line and built once by init; the constructor overwrites its damping,
     * position and active flag before each body is made, and createRectShape overwrites the shared
     * shape's vertices for each fixture.
     */
    static BodyDef bodyDef;
    static FixtureDef fixtureDef;
    static PolygonShape polygonShape;

    float x;
    float y;
    protected float angle;
    protected Vector2 tempVector = new Vector2();
    protected Vector2 tempVector2 = new Vector2();

    boolean created;

    protected FloatArray segmentLengths = new FloatArray();    //每段线段的长度
    protected FloatArray localLengthArray = new FloatArray();  //端点到刚体中心的距离
    protected FloatArray localAngleArray = new FloatArray();   //端点到刚体中心的角度
    protected FloatArray segmentAngles = new FloatArray();     //每段线段的角度（度）

    /**
     * Flat x,y pairs relative to the body origin; n points take 2n floats and give n-1 segments.
     */
    protected FloatArray vertexes = new FloatArray();

    /**
     * A segment shorter than this gets no fixture when inserted; pretreatment drops such a tail
     * when the next point arrives, and active gives it a fixture if it is still the last segment.
     */
    private float lineBoxMin = 0.05F;

    GamePanel panel;

    float[] temp = new float[8];   //顶点缓存数组

    protected Body body;

    public Line(GamePanel gamePanel) {
        init();
        bodyDef.linearDamping = 1.0F;
        bodyDef.angularDamping = 2.0F;
        bodyDef.position.set(0, 0);
        // The body is created inactive, so it takes no part in the simulation until active() turns
        // it on.
        bodyDef.active = false;
        panel = gamePanel;
        body = gamePanel.createBody(bodyDef);
        body.setType(BodyDef.BodyType.DynamicBody);
        body.setBullet(false);//不作为子弹处理
        body.setSleepingAllowed(true);//允许睡眠
    }

    public FloatArray getVertexes() {
        return vertexes;
    }

    private void init() {
        // Only the first Line builds the shared definitions; later calls return here.
        if (bodyDef != null) {
            return;
        }
        bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.position.set(0, 0);

        polygonShape = new PolygonShape();

        fixtureDef = new FixtureDef();
        fixtureDef.friction = Constant.line.friction;
        fixtureDef.filter.maskBits = LineAttribute.filter.maskBits;
        fixtureDef.filter.categoryBits = LineAttribute.filter.categoryBits;
        fixtureDef.filter.groupIndex = LineAttribute.filter.groupIndex;
        fixtureDef.shape = polygonShape;
        fixtureDef.density = Constant.line.density;
    }

    public void setBodyPosition(float x, float y) {
        // Must run before addVertex, because added points are stored relative to this x and y.
        body.setTransform(x, y, 0);
        this.x = x;
        this.y = y;
    }

    public void addVertex(float x, float y) {

        boolean b = false;
        float dx = x - this.x;
        float dy = y - this.y;

        int n = this.vertexes.size;
        if (n < 4) {
            b = false;
        } else {
            float x1 = this.vertexes.get(n - 4);
            float y1 = this.vertexes.get(n - 3);
            float x2 = this.vertexes.get(n - 2);
            float y2 = this.vertexes.get(n - 1);

            // With at least two stored points, a new point replaces the last point instead of
            // adding a joint when isOnSameLine holds and the new step keeps the last segment's
            // direction (hasSameDirection means a positive dot product); for example, stored
            // (0,0),(1,0) plus (2,0) leaves the single segment (0,0)-(2,0).
            b = MathUtil.isOnSameLine(x1, y1, x2, y2, dx, dy);

            if (b) {
                tempVector.set(x2 - x1, y2 - y1);
                tempVector2.set(dx - x2, dy - y2);
                b = tempVector.hasSameDirection(tempVector2);
            }

            if (b) {
                this.removeVertex();
            }
        }
        this.insert(dx, dy);
    }

    private void insert(float dx, float dy) {

        // May first drop a last segment that is shorter than lineBoxMin and has no fixture, so the
        // new point extends from the point before it.
        this.pretreatment();

        // The first point only seeds the list; segments start with the second point.
        if (vertexes.size == 0) {
            this.vertexes.add(dx);
            this.vertexes.add(dy);
            return;
        }

        //此时顶点数组至少有一个顶点
        int size = vertexes.size;
        float x1 = vertexes.get(size - 2);
        float y1 = vertexes.get(size - 1);

        float x = dx - x1;
        float y = dy - y1;


        x = (float) Math.sqrt(x * x + y * y);

        this.vertexes.add(dx);
        this.vertexes.add(dy);
        this.segmentLengths.add(x);
        this.segmentAngles.add((float) (MathUtil.getAngle(x1, y1, dx, dy) * 180 / Math.PI));

        // Length and angle of the segment's start point from the body origin, which draw uses to
        // rotate that point with the body.
        float lengthLocal = (float) Math.sqrt(x1 * x1 + y1 * y1);
        this.localLengthArray.add(lengthLocal);
        // Kept in radians, while segmentAngles holds degrees for the patch rotation.
        this.localAngleArray.add((float) (MathUtil.getAngle(0, 0, x1, y1)));

        // Shorter segments stay in the arrays and are drawn, but get no collision rectangle yet.
        if (x >= lineBoxMin) {
            this.createRectShape(x1, y1, dx, dy);
        }
    }

    private void pretreatment() {

        // Returns when there is less than one segment, or when every segment already has a fixture
        // because the last one was long enough.
        if (vertexes.size < 4 || body.getFixtureList().size == vertexes.size / 2 - 1) {
            return;
        }

        int size = vertexes.size;

        float x1 = vertexes.get(size - 4);
        float y1 = vertexes.get(size - 3);
        float x2 = vertexes.get(size - 2);
        float y2 = vertexes.get(size - 1);

        float dx = x2 - x1;
        float dy = y2 - y1;
        dx = (float) Math.sqrt(dx * dx + dy * dy);

        if (dx < lineBoxMin) {
            removeVertex();
        }
    }


    public Body active() {
        if (body.isActive()) return body;
        if (vertexes.size < 4) return null;

        // If the last segment was left without a fixture because it was short, it gets one now,
        // before the body starts moving.
        if (body.getFixtureList().size < vertexes.size / 2 - 1) {
            createRectShape(vertexes.get(vertexes.size - 4), vertexes.get(vertexes.size - 3), vertexes.get(vertexes.size - 2), vertexes.get(vertexes.size - 1));
        }

        // Moves the body to the origin set by setBodyPosition and enables it; setting created
        // makes draw follow the body from now on.
        panel.transformBody(body, x, y, 0);
        panel.activeBody(body, true);
        created = true;

        return body;
    }

    public void clearAll() {
        segmentLengths.clear();
        localLengthArray.clear();
        localAngleArray.clear();
        segmentAngles.clear();

        vertexes.clear();
        Array<Fixture> fixtures = body.getFixtureList();
        float len = fixtures.size;
        // The count is read once and index 0 is destroyed that many times, so each pass takes
        // whatever fixture is first at that moment.
        for (int i = 0; i < len; i++) {
            body.destroyFixture(fixtures.get(0));
        }
    }

    /**
     * 删除最后一个顶点
     */
    private void removeVertex() {

        // Requires at least two points, because the last segment sits at index n-2.
        int n = this.vertexes.size / 2;

        // The y at 2n-1 is removed before the x at 2n-2, so the second index still points at the
        // x.
        this.vertexes.removeIndex(2 * n - 1);
        this.vertexes.removeIndex(2 * n - 2);

        this.segmentLengths.removeIndex(n - 2);
        this.localAngleArray.removeIndex(n - 2);
        this.localLengthArray.removeIndex(n - 2);
        this.segmentAngles.removeIndex(n - 2);


        // A fixture is destroyed only when every segment had one, meaning the last fixture belongs
        // to the segment just removed; if that segment was too short to get one, there is nothing
        // to destroy.
        if (body.getFixtureList().size != n - 1) {
            return;
        }
        Fixture fixture = body.getFixtureList().get(n - 2);
        body.destroyFixture(fixture);
    }

    //线段用一个薄薄的矩形来表示
    //矩形只有4个顶点，因每添加一个线段就新建一个矩形
    private void createRectShape(float x1, float y1, float x2, float y2) {
        float dx = x2 - x1;
        float dy = y2 - y1;
        float length = (float) Math.sqrt(dx * dx + dy * dy);
        // A segment no longer than MINBOXLENGTH is dropped together with its end point, and no box
        // is made for it.
        if (length <= Constant.MINBOXLENGTH) {
            removeVertex();
            return;
        }
        // (offsetX, -offsetY) is the segment direction turned a quarter and scaled to LINESIZE, so
        // the box is 2*LINESIZE thick; for (0,0)-(1,0) the corners are (0,-L), (0,L), (1,L),
        // (1,-L) with L = LINESIZE.
        float scale = Constant.LINESIZE / length;
        float offsetX = dy * scale;
        float offsetY = scale * dx;

        //相对于刚体中心
        temp[0] = x1 + offsetX;
        temp[1] = y1 - offsetY;
        temp[2] = x1 - offsetX;
        temp[3] = y1 + offsetY;
        temp[4] = x2 - offsetX;
        temp[5] = y2 + offsetY;
        temp[6] = x2 + offsetX;
        temp[7] = y2 - offsetY;

        polygonShape.set(temp);

        fixtureDef.shape = polygonShape;


        panel.createFixture(body, fixtureDef);
    }

    public boolean draw(Batch batch, NinePatch patch) {

        //线段从创建刚体到下次绘制时，刚体状态会有变化，刚体的某些属性也会随之发生改变
        //因此更新刚体即将上面的步骤分开
        if (created) {
            // Once active, the body's simulated angle and position replace the stored origin;
            // before that, the values from setBodyPosition are used.
            angle = body.getAngle();
            tempVector.set(body.getPosition());
            x = tempVector.x;
            y = tempVector.y;
        }

        // Draws nothing and returns false once the origin leaves x in [-6,12] or y in [-10,20].
        if (x > 12 || x < -6 || y > 20 || y < -10) {
            return false;
        }

        float jiaodu = (float) Math.toDegrees(angle);  /** 度 */

        //绘制全部矩形
        tempVector.set(x, y);

        // Runs once per segment; i/2 indexes the parallel segment arrays.
        for (int i = 0; i < vertexes.size - 2 && vertexes.size > 2; i += 2) {

            float rotation = this.segmentAngles.get(i / 2) + jiaodu;
            float localLength = this.localLengthArray.get(i / 2);
            float localAngle = this.localAngleArray.get(i / 2);

            // The segment start is rotated by the body angle around the origin. Subtracting 4 and
            // 8 and passing them as the pivot puts the pivot on that start point. At 0.004 scale,
            // the width segmentLength*250+8 becomes segmentLength+0.032 world units and the height
            // 16 becomes 0.064.
            patch.draw(batch, tempVector.x + (float) (Math.cos(angle + localAngle) * localLength) - 4.0F, tempVector.y + (float) (Math.sin(localAngle + angle) * localLength) - 8.0F, 4.0F, 8.0F, segmentLengths.get(i / 2) * 250 + 8, 16, 0.004F, 0.004F, rotation);
        }

        return true;

    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public Body getBody() {
        return body;
    }
}
