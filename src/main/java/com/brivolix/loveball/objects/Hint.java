/*
 * Loads the level's hint paths, polylines kept as flat x,y float arrays in a per-level JSON file,
 * and shows them one at a time through a HintLine, optionally with a hand sprite sliding along the
 * current path. hint starts the sequence, nextHint advances it and hintEnd hides everything after
 * the last path; each step recomputes currentVertexes and the tap box that hit checks. updateHint
 * moves the hand and needs currentVertexes set by hint or nextHint. addHint and clearHint rewrite
 * the file after every change.
 */
package com.brivolix.loveball.objects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;
import com.brivolix.loveball.GameInfo;
import com.brivolix.loveball.HelloZombieGame;
import com.brivolix.loveball.assets.Assets;
import com.brivolix.loveball.assets.HintData;
import com.brivolix.loveball.utils.MathUtil;

/**
 * 游戏提示
 */
public class Hint {
    // 提示数据 如：[[1,2,3,4],[4,5,6,6,2,3,4]]
    //  ———> [1,2,3,4] 表示 连续直线的点坐标【(1,2),(3,4)】
    Array<float[]> hints;
    HintLine hintLine;
    /**
     * Index of the path on show; hintEnd and reset set it back to 0.
     */
    private int hintIndex;
    // 规定范围内的提示，双击显示这个提示,LB＝左下角，RT＝right top
    float leftBottomX;
    float leftBottomY;
    float rightTopX;
    float rightTopY;
    /**
     * Sum of every path's segment lengths times 10, computed once at load.
     */
    float hintLength;
    private boolean showHint;
    private float[] currentVertexes;
    private TextureRegion handRegion;
    private float handWidth;
    private float handHeight;

    /**
     * Float offset of the current segment's start point in currentVertexes, always even.
     */
    private int pickPoint = 0;
    /**
     * Length still ahead of the hand on the current segment.
     */
    private float pickPointLength = 0;
    private float handX;
    private float handY;
    private float leftLength = 0;
    /**
     * Turned on only in practice mode; hintEnd clears it and reset does not restore it.
     */
    private boolean showLineHand;
    //关卡练习手指移动速度
    public static float courseHandVel = 0.01f;
    public Hint() {
        initHintData();
        if(GameInfo.course){
            showLineHand = true;
        }
    }

    private void initHintData() {
        // Read from internal files; writeHint saves to local storage under the same relative path.
        FileHandle fileHandle = Gdx.files.internal("data/chapter/level_hint" + GameInfo.levelId + ".json");
        if (fileHandle.exists()) {
            String data = fileHandle.readString();
            try {
                // Each element may arrive as float[] or Array<Float>; initHintLength and
                // getCurrentVertexes handle both.
                hints = HelloZombieGame.getJson().fromJson(HintData.class, data);
                initHintLength();
            }catch (Exception e){
                e.printStackTrace();
                fileHandle.delete();
            }
        }

        // An absent file leaves hints null; an empty list is used instead, so hint ends at once.
        if(hints == null){
            hints = new Array<float[]>();
        }
    }

    private void initHintLength() {
        for (Object obj : hints) {
            float[] hint;
            if(obj instanceof float[]) {
                hint = (float[]) obj;
            }else{
                Array<Float> hintTmp = (Array<Float>) obj;
                hint = new float[hintTmp.size];
                for(int j = 0;j<hintTmp.size;j++){
                    hint[j] = hintTmp.get(j);
                }
            }
            // Runs only for paths of at least two points; e.g. (0,0) to (3,4) adds 5 * 10 = 50.
            for (int i = 0; i < hint.length - 2&&hint.length>=4; i += 2) {
                hintLength += (float) Math.sqrt(Math.abs(hint[i + 2] - hint[i]) * Math.abs(hint[i + 2] - hint[i])
                        + Math.abs(hint[i + 3] - hint[i + 1]) * Math.abs(hint[i + 3] - hint[i + 1])) * 10;
            }
        }
    }

    /**
     * 双击hint区域
     */
    public boolean hit(float x, float y) {
        // Taps count only while a hint is shown and lie inside the current box, edges included.
        if (!showHint) {

            return false;
        }
        if (x >= leftBottomX && y >= leftBottomY && x <= rightTopX && y <= rightTopY) {
            return true;
        }
        return false;
    }

    public void clearHint() {
        hints.clear();
        writeHint();
    }

    public void addHint(FloatArray f) {
        // The points become a new path and the whole file is rewritten.
        hints.add(f.toArray());
        writeHint();
    }

    private void writeHint() {
        FileHandle fileHandle = Gdx.files.local("data/chapter/level_hint" + GameInfo.levelId + ".json");
        try {
            // false overwrites the file instead of appending.
            fileHandle.writeString(HelloZombieGame.getJson().toJson(hints), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hint() {
        this.showHint = true;
        // With no paths, or past the last one, showing ends at once.
        if (hintIndex >= hints.size) {
            hintEnd();
            return;
        }
        // Created on first use and kept across steps until reset drops it.
        if (hintLine == null) {
            hintLine = new HintLine();
        }
        currentVertexes = getCurrentVertexes();
        System.out.println("length---->"+currentVertexes.length);
        hintLine.setHintVertexes(currentVertexes);
        hintLine.setVisible(true);
        initBounds();
        if(showLineHand){
            showHand();
        }
    }

    private void showHand() {
        handRegion = Assets.instance.animation.findRegion("shou2");
        pickPoint = 0;
        // Hand begins at the first point with the whole first segment ahead; needs at least two
        // points.
        pickPointLength = MathUtil.length(currentVertexes[0], currentVertexes[1], currentVertexes[2], currentVertexes[3]);
        handWidth = handRegion.getRegionWidth();
        handHeight = handRegion.getRegionHeight();
    }

    private void initBounds() {
        if (currentVertexes == null) return;
        // Seeded with reversed extremes that min/max then pull onto vertices lying within 0..6 by
        // 0..10.
        leftBottomX = 6;
        leftBottomY = 10;
        rightTopX = 0;
        rightTopY = 0;
        for (int i = 0; i < currentVertexes.length; i += 2) {
            float x = currentVertexes[i];
            float y = currentVertexes[i + 1];
            if (x < leftBottomX) {
                leftBottomX = x;
            }
            if (x > rightTopX) {
                rightTopX = x;
            }
            if (y < leftBottomY) {
                leftBottomY = y;
            }
            if (y > rightTopY) {
                rightTopY = y;
            }
            // After each vertex, a box narrower than 0.5 in either axis is widened on both sides,
            // so short or straight paths stay tappable.
            if(rightTopX - leftBottomX<0.5f) {
                rightTopX += (0.5f-(rightTopX - leftBottomX))/2;
                leftBottomX -=(0.5f-(rightTopX - leftBottomX))/2;
            }
            if(rightTopY - leftBottomY<0.5f) {
                rightTopY += (0.5f-(rightTopY - leftBottomY))/2;
                leftBottomY -=(0.5f-(rightTopY - leftBottomY))/2;
            }
        }
    }

    public void reset() {
        hintIndex = 0;
        // Dropping hintLine makes the next hint create a fresh one; showLineHand is left as is.
        hintLine = null;
        showHint = false;
    }

    /**
     * 展示下一组hint,提示全部展示完后，隐藏此处hint即可
     */
    public void nextHint() {
        if (!showHint) {
            return;
        }
        // Past the last path everything is hidden and hintIndex returns to 0.
        hintIndex++;
        if (hintIndex >= hints.size) {
            hintEnd();
            return;
        }
        currentVertexes = getCurrentVertexes();
        hintLine.setHintVertexes(currentVertexes);
        initBounds();
        if(showLineHand){
            showHand();
        }
    }

    public HintLine getHintLine() {
        return hintLine;
    }

    public boolean isShowHint() {
        return showHint;
    }

    /**
     * Copies an Array<Float> element into a new float[]; a float[] element is returned as it is.
     */
    private float[] getCurrentVertexes() {
        Object obj = hints.get(hintIndex);
        float[] vertexes;
        if(obj instanceof float[]) {
            vertexes = (float[]) obj;
        }else{
            Array<Float> vertexesTmp = (Array<Float>) obj;
            vertexes = new float[vertexesTmp.size];
            for(int j = 0;j<vertexesTmp.size;j++){
                vertexes[j] = vertexesTmp.get(j);
            }
        }
        return vertexes;
    }

    public void hintEnd() {
        hintIndex = 0;
        if (hintLine != null) {
            hintLine.setVisible(false);
        }
        showHint = false;
        showLineHand = false;
        currentVertexes = null;
    }

    public void updateHint() {
        if(showLineHand){
            // Hand moves courseHandVel units per call, independent of frame time; the loop carries
            // any excess into following segments.
            leftLength = courseHandVel;
            while (leftLength > pickPointLength){
                leftLength -= pickPointLength;
                // With 3 points (6 floats) segments start at 0 and 2, so offset 2 advances to 4 %
                // 4 = 0.
                pickPoint += 2;
                // wrap around to the first segment after the last one
                pickPoint = pickPoint%(currentVertexes.length-2);
                pickPointLength = MathUtil.length(currentVertexes[pickPoint], currentVertexes[pickPoint+1], currentVertexes[pickPoint + 2], currentVertexes[pickPoint + 3]);
            }
            // Takes this call's step off the remaining length.
            pickPointLength -= leftLength;
            float len = MathUtil.length(currentVertexes[pickPoint], currentVertexes[pickPoint+1], currentVertexes[pickPoint + 2], currentVertexes[pickPoint + 3]);
            // Hand sits pickPointLength short of the segment end; segment (0,0)-(4,0) with 1 left
            // puts it at (3,0).
            handX = currentVertexes[pickPoint + 2]-pickPointLength*(currentVertexes[pickPoint + 2]-currentVertexes[pickPoint])/len;
            handY = currentVertexes[pickPoint + 3]-pickPointLength*(currentVertexes[pickPoint + 3]-currentVertexes[pickPoint+1])/len;
        }
    }

    public void draw(Batch batch) {
        if (showHint && hintLine != null) {
            hintLine.draw(batch, 1);
        }
        if (showLineHand){
            // Origin at the top-left corner with scale 1/240 places the image's top-left at
            // (handX, handY).
            batch.draw(handRegion, handX, handY-handHeight, 0, handHeight, handWidth,handHeight, 1 / 240f, 1 / 240f,0);
        }
    }

    public float getHintLength(){
        return hintLength;
    }

}
