/*
 * Draws a magnified view around the last touch point into one of four corner windows on the
 * screen. InitArea precomputes each window as a -1..1 screen rectangle in area, used for clipping
 * and for the frame. The active window is also kept as magnifierArea in world units, used to test
 * the touch point. The caller passes the open flags for the windows; checkMagnifierArea picks the
 * next open one whenever the touch point enters the active window, and magnifier renders the game
 * through a zoomed camera clipped to that window. Nothing is drawn until setMagnifier(true), or
 * while no window is open.
 */
package com.brivolix.loveball.objects;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.brivolix.loveball.GamePanel;
import com.brivolix.loveball.assets.Assets;
import com.brivolix.loveball.assets.Configuration;
import com.brivolix.loveball.constants.Constant;
import com.brivolix.loveball.utils.Matrix4s;

public class MagnifierUtil extends Actor {

    /**
     * Indexed by window id: 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right; it needs at
     * least four entries.
     */
    private boolean[] magnifierOpen;

    NinePatch magnifierBg;

    OrthographicCamera magnifierCamera;

    private GamePanel gamePanel;

    Rectangle clipBounds; //放大镜区域，用来计算视图区域

    Rectangle scissors = new Rectangle();//放大镜视图设置后的视图大小

    private int magnifierId = -1; //-1表示没有可用的放大镜

    Rectangle magnifierArea = new Rectangle(); //放大镜照射的区域，取值为画笔中心点 -> 放大镜边框所围成的矩形

    Vector2 position = new Vector2();//最后一次触点坐标

    float cameraWidth;
    float cameraHeight;

    private boolean magnifier;

    public MagnifierUtil(boolean[] magnifierOpen, GamePanel gamePanel) {
        // initArea must run before checkMagnifierArea, which reads area and the size set there;
        // the first check starts from -1 and so prefers window 0.
        initArea(); //初始化放大镜区域
        this.magnifierOpen = magnifierOpen;
        this.gamePanel = gamePanel;
        initCamera();
        checkMagnifierArea();
        setTouchable(Touchable.disabled);
    }

    /**
     * Ten pixels as a fraction of the screen size, giving the margin between each window and the
     * screen edge.
     */
    float xOffset = 10.0F / Configuration.width;
    float yOffset = 10.0F / Configuration.height;

    public Rectangle area[] = new Rectangle[4];

    /**
     * Camera shift from the touch point for each window id; it is static and recomputed by every
     * instance.
     */
    public static float offset[][];
    static float offsetX;
    static float offsetY;

    private float zoom = 1.5f;

    private void initArea() {

        setWidth(150.0F); //放大镜的像素宽
        setHeight(170.0F);   //高

        magnifierArea.width = (getWidth() + xOffset * Configuration.width * 2) * Constant.SCALE; //放大区域的像素宽(含两个放大边框)转化成世界单位
        magnifierArea.height = (getHeight() + yOffset * Configuration.height * 2) * Constant.SCALE; //高

        cameraHeight = Configuration.height * Constant.SCALE / zoom; //整个屏幕高度转化成世界单位后按缩放比缩小
        cameraWidth = Configuration.width * Constant.SCALE / zoom;

        //左上角放大镜ui范围的矩形
        Rectangle rectangle = new Rectangle();
        // Pixel size divided by half the screen size gives the size in -1..1 units; on a screen
        // 800 pixels wide, 150/400 = 0.375, and with xOffset = 0.0125, area[0].x is -0.9875.
        rectangle.width = getWidth() / (Configuration.width / 2);
        rectangle.height = getHeight() / (Configuration.height / 2);
        rectangle.x = xOffset - 1;
        rectangle.y = 1 - yOffset - rectangle.height;
        area[0] = rectangle;

        //右上角放大镜ui范围的矩形
        rectangle = new Rectangle();
        rectangle.width = getWidth() / (Configuration.width / 2);
        rectangle.height = getHeight() / (Configuration.height / 2);
        rectangle.x = 1 - xOffset - rectangle.width;
        rectangle.y = 1 - yOffset - rectangle.height;
        area[1] = rectangle;

        //左下角放大镜ui范围的矩形
        rectangle = new Rectangle();
        rectangle.width = getWidth() / (Configuration.width / 2);
        rectangle.height = getHeight() / (Configuration.height / 2);
        rectangle.x = xOffset - 1;
        rectangle.y = yOffset - 1;
        area[2] = rectangle;

        //右下角放大镜ui范围的矩形
        rectangle = new Rectangle();
        rectangle.width = getWidth() / (Configuration.width / 2);
        rectangle.height = getHeight() / (Configuration.height / 2);
        rectangle.x = 1 - xOffset - area[1].width;
        rectangle.y = yOffset - 1;
        area[3] = rectangle;

        /*计算4个放大镜中心点到画笔中心的距离，用来计算移动相机*/
        //光标中心 - 放大镜边框的距离（世界单位）再减去 一半放大镜的宽高 = 放大镜中心距光标中心的世界距离
        offsetX = (Configuration.width - getWidth()) / 2 * Constant.SCALE / zoom;
        offsetY = (Configuration.height - getHeight()) / 2 * Constant.SCALE / zoom;

        // Each sign pushes the camera away from its window's corner, so the touch point shows near
        // the middle of that window, off by about the 10-pixel margin.
        offset = new float[4][2];
        offset[0][0] = offsetX;
        offset[0][1] = -offsetY;

        offset[1][0] = -offsetX;
        offset[1][1] = -offsetY;

        offset[2][0] = offsetX;
        offset[2][1] = offsetY;

        offset[3][0] = -offsetX;
        offset[3][1] = offsetY;


    }

    private void initCamera() {
        // The viewport is the screen's world size divided by zoom, so the window shows the scene
        // 1.5 times larger.
        magnifierCamera = new OrthographicCamera(cameraWidth, cameraHeight);
        magnifierCamera.position.set(2, 6, 0);
        magnifierCamera.update();
    }

    private void changeMagnifierArea() {
        if (magnifierId == -1) {
            return;
        }

        //裁剪范围赋值
        clipBounds = area[magnifierId];

        //放大区域赋值
        //第二象限放大镜
        if (magnifierId == 0) {
            // Windows on the left or bottom side get x or y of 0; the others are placed a window
            // plus its margin in from the far edge, in world units.
            magnifierArea.x = 0;
            magnifierArea.y = (Configuration.height - getHeight() - yOffset * Configuration.height) * Constant.SCALE;
        }
        //第一象限放大镜
        else if (magnifierId == 1) {
            magnifierArea.x = (Configuration.width - getWidth() - xOffset * Configuration.width) * Constant.SCALE;
            magnifierArea.y = (Configuration.height - getHeight() - yOffset * Configuration.height) * Constant.SCALE;
        }
        //第三象限
        else if (magnifierId == 2) {
            magnifierArea.x = 0;
            magnifierArea.y = 0;
        }
        //第四象限
        else {
            magnifierArea.x = ((Configuration.width - getWidth() - xOffset * Configuration.width) * Constant.SCALE);
            magnifierArea.y = 0;
        }

    }

    public void update(Vector2 point) {

        position.set(point);
        // The view then moves to the next open window; with only one window open, it comes back to
        // the same one.
        if (magnifierArea.contains(position)) {   //判断点击点在放大区域内

            //切换到下一个开启的放大镜
            checkMagnifierArea();
        }

        tmpVector2.set(point).scl(80.0F);

    }

    private Vector2 tmpVector2 = new Vector2();

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        if (magnifier)
            magnifier(batch);
    }

    public void magnifier(Batch batch) {

        if (magnifierId == -1) {
            return;
        }

        if (magnifierBg == null) {
            magnifierBg = new NinePatch(Assets.instance.game.findRegion("bg_frame_green"), 15, 15, 15, 15);
        }

        // Centres the camera on the touch point, shifted by this window's offset.
        magnifierCamera.position.set(position.x + offset[magnifierId][0], position.y + offset[magnifierId][1], 0);
        magnifierCamera.update();


        // Flushes first so sprites already batched are drawn without the scissor.
        batch.flush();

        //计算区域scissors
        ScissorStack.calculateScissors(magnifierCamera, magnifierCamera.invProjectionView, clipBounds, scissors);
        //设置scissors
        ScissorStack.pushScissors(scissors);

        batch.setProjectionMatrix(magnifierCamera.combined);
        //绘制地图
        gamePanel.drawMagnifier(batch);

        // Flushes again so the magnified sprites are drawn while the scissor is still pushed.
        batch.flush();

        //恢复到以前的视图
        ScissorStack.popScissors();

        batch.setProjectionMatrix(Matrix4s.ui);

        // Converts the window from -1..1 units back to pixels with (v+1)*size/2 and grows it by 5
        // pixels on each side for the frame.
        magnifierBg.draw(batch,
                (area[magnifierId].getX() + 1) * Configuration.width / 2 - 5,
                (area[magnifierId].getY() + 1) * Configuration.height / 2 - 5,
                0, 0, getWidth() + 10, getHeight() + 10, 1, 1, 0);
    }

    /**
     * 检测开启的放大镜的可用性
     */
    private void checkMagnifierArea() {   //只要执行这个方法就会改变放大镜的区域

        // Advances one step, then up to four more, skipping closed windows; for example, with only
        // window 1 open and id 1 active, it tries 2, 3 and 0 before returning to 1. If no open
        // window is found within those four extra steps, the id becomes -1 and changeMagnifierArea
        // does nothing.
        magnifierId++;
        magnifierId = magnifierId % 4;  //[0-3] ，总共4个值，0值就是最初绘制出来的放大镜
        int index = 0;
        while (!magnifierOpen[magnifierId] && index < 4) {     //循环查找下一个开启的放大镜  index超出范围值，不再执行
            index++;
            magnifierId++;
            magnifierId %= 4;
        }

        if (index >= 4) {
            magnifierId = -1;
        }

        changeMagnifierArea();
    }

    public void setMagnifier(boolean magnifier) {
        // Only turns drawing on or off; update keeps switching windows either way.
        this.magnifier = magnifier;
    }
}
