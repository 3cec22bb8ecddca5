/*
 * Builds and runs one level. It loads the level's JSON into the Box2D world through the panel's
 * loader and copies out the resulting bodies, joints and custom properties. It wraps every level
 * image, then sorts each body by its "Name" property into the ball, the zombie, the static scene,
 * or a gameplay object in the back, middle or front layer. A body that is claimed loses its entry
 * in the generic images list, so it is not drawn twice. After construction the panel calls
 * updateWorld, updateUI and draw each frame, and removeObject unlinks a body that has been
 * destroyed.
 */
package com.brivolix.loveball.objects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.DelayedRemovalArray;
import com.fendalix.CustomProperties;
import com.fendalix.Drawer;
import com.fendalix.ImageData;
import com.fendalix.ImageUtils;
import com.fendalix.JsonLoader;
import com.fendalix.WorldData;
import com.brivolix.loveball.GameInfo;
import com.brivolix.loveball.GamePanel;
import com.brivolix.loveball.animations.SkeletonAnimation;
import com.brivolix.loveball.assets.Assets;
import com.brivolix.loveball.assets.Configuration;
import com.brivolix.loveball.attributes.DynamicObjectAttribute;
import com.brivolix.loveball.constants.Constant;

import java.util.Iterator;

public class Scene {
    /**
     * Copy of the loader's bodies; image body indexes from the level data point into this list, so
     * its order must match the loader's.
     */
    private DelayedRemovalArray<Body> bodies;
    private DelayedRemovalArray<Joint> joints;
    private ArrayMap<Object, CustomProperties> customProperties;
    /**
     * Level images not yet claimed by any object; the init steps remove entries as bodies take
     * over their drawing, and whatever remains is drawn first, beneath everything else.
     */
    private DelayedRemovalArray<ImageUtils> images = new DelayedRemovalArray<ImageUtils>();
    /**
     * Spider-web images, drawn above the back and middle objects.
     */
    private DelayedRemovalArray<ImageUtils> imagesFrontStatic = new DelayedRemovalArray<ImageUtils>();
    /**
     * Images of plain "dynamic" bodies that have no object class, drawn just below the zombie and
     * the ball.
     */
    private DelayedRemovalArray<ImageUtils> imagesFrontDynamic = new DelayedRemovalArray<ImageUtils>();
    /**
     * Pot animations, advanced in updateUI and drawn right after the loose images.
     */
    private Array<SkeletonAnimation> imagesAnimation = new Array<SkeletonAnimation>();

    /**
     * Draw layers: back is drawn before middle, and front is drawn last, over the ball and the
     * zombie; updates run front, middle, back.
     */
    Array<BaseObject> frontObjects = new Array<BaseObject>();
    Array<BaseObject> backObjects = new Array<BaseObject>();
    Array<BaseObject> middleObjects = new Array<BaseObject>();

    GamePanel gamePanel;
    Drawer drawer;
    Ball ball;
    Zombie zombie;
    StaticScene staticScene;

    /**
     * All setup happens here, and the static scene must exist before load because initBodies hands
     * static bodies to it.
     */
    public Scene(GamePanel gamePanel) {
        this.gamePanel = gamePanel;
        this.drawer = this.gamePanel.getDrawer();
        staticScene = new StaticScene(gamePanel);
        load();
    }

    private void load() {
        // If the level file is missing, GameInfo.levelId is stepped down until a file exists, at
        // most 100 steps and never below 1. For example, with level 7 missing and level 6 present,
        // GameInfo.levelId ends at 6; at level 1 the loop stops whether or not that file exists.
        String level = "data/chapter/level" + GameInfo.levelId + ".json";
        int i = 0;
        while (!Gdx.files.internal(level).exists() && i < 100 && GameInfo.levelId > 1) {
            --GameInfo.levelId;
            level = "data/chapter/level" + GameInfo.levelId + ".json";
            i++;
        }
        // The loader creates bodies and joints in the world at offset (0, 0) with no rotation, and
        // the lists are copied out of it afterwards.
        WorldData data = JsonLoader.load(level);
        JsonLoader.loadImages(data, Assets.instance.game);
        gamePanel.getBox2dLoader().load(gamePanel.getWorld(), data, new Vector2(0, 0), 0);
        joints = new DelayedRemovalArray<Joint>();
        bodies = new DelayedRemovalArray<Body>();
        customProperties = new ArrayMap<Object, CustomProperties>();

        joints.addAll(gamePanel.getBox2dLoader().getJoints());
        bodies.addAll(gamePanel.getBox2dLoader().getBodies());
        customProperties.putAll(gamePanel.getBox2dLoader().getCustomProperties());

        // Order matters: images must be wrapped before initBodies, which removes them by body, and
        // initImages then works on what is left.
        loadImages(data);
        initBodies();
        initImages();
        // The ball and the zombie get each other's listeners only when the level has both.
        if (zombie != null && ball != null) {
            ball.setBombListener(zombie.initBombListener());
            zombie.setZombieListener(ball.initZombieListener());
        }
    }

    /**
     * Tries the classifiers in a fixed order (ball, zombie, static, dynamic object) and stops at
     * the first that claims the body; a body none claims keeps its image in images. Every body
     * first gets friction 0.2, and staticScene.end() runs once after all static bodies are added.
     */
    protected void initBodies() {
        for (int i = 0; i < bodies.size; i++) {
            Body body = bodies.get(i);
            boolean initialed = false;
            resetFriction(body);
            String bodyName = getName(body);
            if (!initialed) initialed = initBall(bodyName, body);
            if (!initialed) initialed = initZombie(bodyName, body);
            if (!initialed) initialed = initStaticObject(bodyName, body);
            if (!initialed) initialed = initDynamicObject(bodyName, body);
        }
        staticScene.end();
    }

    /**
     * Spider-web images move to the front static list, and each pot image is swapped for an
     * animation at its centre. The pot image is removed even under Configuration.poor, so in that
     * mode no pot is drawn at all.
     */
    private void initImages() {
        Iterator<ImageUtils> iterator = images.iterator();
        while (iterator.hasNext()) {
            ImageUtils imageUtils = iterator.next();
            ImageData imageData = imageUtils.getData();
            if (imageData.getFilename().equals("spiderWeb")) {
                iterator.remove();
                imagesFrontStatic.add(imageUtils);
            }
            if (imageData.getFilename().equals("pot")) {
                float potX = imageData.getCenterX();
                float potY = imageData.getCenterY();
                initPotAnimation(potX, potY);
                iterator.remove();
            }
        }
    }

    private void initPotAnimation(float x, float y) {
        if (Configuration.poor) {
            return;
        }
        // Drawn at 40% alpha, looping animation "1" on track 0, with its y offset at -0.32.
        SkeletonAnimation potAnim = new SkeletonAnimation("animations/pot.skel", 0.008125f);
        potAnim.setColor(1, 1, 1, 0.4f);
        imagesAnimation.add(potAnim);
        potAnim.setPosition(x, y);
        potAnim.setyOffset(-0.32f);
        potAnim.getState().setAnimation(0, "1", true);
    }

    public Zombie getZombie() {
        return this.zombie;
    }

    /**
     * Overrides the level's friction on every fixture with 0.2, then recomputes the mass data.
     */
    private void resetFriction(Body body) {
        for (Fixture f : body.getFixtureList()) {
            f.setFriction(0.2f);
        }
        body.resetMassData();
    }

    /**
     * Only the first heart body becomes the zombie: "heart" or "heart1" gives type 1 and "heart2"
     * gives type 2. Later heart bodies return false and fall through to the static and dynamic
     * checks.
     */
    private boolean initZombie(String name, Body body) {
        if (zombie != null) return false;
        if (name.equals("heart") || name.equals("heart1")) {
            removeImage(body);
            zombie = new Zombie(body, name, gamePanel,1);
            return true;
        } else if (name.equals("heart2")) {
            removeImage(body);
            zombie = new Zombie(body, name, gamePanel,2);
            return true;
        }
        return false;
    }

    /**
     * Only the first matching body counts: "ball" or "ball1" gives type 1, "ball2" type 2, "ball3"
     * type 3. The null guard at the top means a non-null ball after the chain was just created
     * here.
     */
    private boolean initBall(String name, Body body) {
        if (ball != null) return false;
        if (name.equals("ball1") || name.equals("ball")) {
            ball = new Ball(body, gamePanel,1);
        } else if (name.equals("ball2")) {
            ball = new Ball(body, gamePanel,2);
        } else if (name.equals("ball3")) {
            ball = new Ball(body, gamePanel,3);
        }
        if (ball != null) {
            removeImage(body);
            return true;
        }
        return false;
    }

    /**
     * Claims bodies whose name contains "_static" or ends in "land", e.g. "rock_static2" or
     * "island", and hands their drawing to staticScene.
     */
    private boolean initStaticObject(String name, Body body) {
        if (!(name.contains("_static") || name.endsWith("land"))) {
            return false;
        }
        staticScene.addImage(body);
        removeImage(body);
        return true;
    }

    /**
     * Maps a name to an object class and a layer: bringFront 2 puts it in frontObjects, 1 in
     * middleObjects, 0 in backObjects. Exact names are checked before the contains("dynamic")
     * catch-all, so "square_dynamic" and "move_platform_dynamic" get their own classes. A "border"
     * with more than one fixture becomes a Border, and one with exactly one fixture becomes an
     * AreaDanger.
     */
    private boolean initDynamicObject(String name, Body body) {
        BaseObject object = null;
        int bringFront = 0;
        if (name.equals("net")) {
            object = new Net(body);
            bringFront = 2;
        }else if (name.equals("fan")) {
            object = new Fan(body, gamePanel, getProperty(body));
        } else if (name.equals("conveyor_belt_body")) {
            object = new ConveyorBelt(body, gamePanel);
        } else if (name.equals("seesaw")) {
            object = new Seesaw(body, gamePanel, customProperties.get(body));
        } else if (name.equals("move_platform_dynamic")) {
            object = new MovePlatform(body, customProperties.get(body), gamePanel);
        } else if (name.startsWith("warpGateIn")) {
            object = createWarpGate(body);
        } else if (name.equals("anti_gravity")) {
            object = new AntiGravity(body, gamePanel);
        } else if (name.equals("ink_bottle")) {
            object = new InkBottle(body, gamePanel);
        } else if (name.equals("border") && body.getFixtureList().size > 1) {
            object = new Border(body, gamePanel);
        } else if (name.equals("vortex")) {
            object = new Vortex(body, gamePanel);
        } else if (name.equals("area_danger") ||
                (name.equals("border") && body.getFixtureList().size == 1)) {
            object = new AreaDanger(body, gamePanel);
        } else if (name.equals("square_dynamic")) {
            object = new SquareDynamic(body, gamePanel);
            bringFront = 1;
        }else if (name.contains("dynamic")) {
            ImageUtils imageUtils = removeImage(body);
            if (imageUtils != null) {
                imagesFrontDynamic.add(imageUtils);
            }
        }
        // Every name containing "dynamic", whether or not it got an object, gets the shared
        // density and collision filter.
        if (name.contains("dynamic")) {
            resetDynamicObjectDenisty(body);
        }
        if (object != null) {
            removeImage(body);
            if (bringFront == 2) {
                frontObjects.add(object);
            } else if (bringFront == 1) {
                middleObjects.add(object);
            } else {
                backObjects.add(object);
            }
            return true;
        }
        return false;
    }

    /**
     * Links the in-gate to the first body named "warpGateOut". Every in-gate scans from the start,
     * so several in-gates all get that same out-gate, and with no out-gate setOut is never called.
     */
    private WarpGate createWarpGate(Body body) {
        WarpGate gate = new WarpGate(body, gamePanel);
        for (int i = 0; i < bodies.size; i++) {
            Body b = bodies.get(i);
            if (getName(b).equals("warpGateOut")) {
                gate.setOut(b);
                removeImage(b);
                break;
            }
        }
        return gate;
    }

    /**
     * Density changes reach the body's mass only once resetMassData runs, so that call follows the
     * loop.
     */
    private void resetDynamicObjectDenisty(Body body) {
        for (Fixture fixture : body.getFixtureList()) {
            fixture.setDensity(Constant.dynamic_object.density);
        }
        body.resetMassData();
        setDynamicFilter(body);
    }

    /**
     * Removes the body's image, then searches the front, middle and back objects and the front
     * dynamic images, stopping at the first match. Only a body found in none of these is compared
     * with the ball and the zombie; a match clears that field and calls gamePanel.end(false).
     */
    public void removeObject(Body body) {
        removeImage(body);
        Iterator<BaseObject> iterator = frontObjects.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getBody() == body) {
                iterator.remove();
                return;
            }
        }
        iterator = this.middleObjects.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getBody() == body) {
                iterator.remove();
                return;
            }
        }
        iterator = backObjects.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getBody() == body) {
                iterator.remove();
                return;
            }
        }
        Iterator<ImageUtils> iterator2 = imagesFrontDynamic.iterator();
        while (iterator2.hasNext()) {
            if (iterator2.next().getBody() == body) {
                iterator2.remove();
                return;
            }
        }
        if (ball != null && body == ball.getBody()) {
            ball = null;
            gamePanel.end(false);
            return;
        }
        if (zombie != null && body == zombie.getBody()) {
            zombie = null;
            gamePanel.end(false);
            return;
        }
    }

    private void setDynamicFilter(Body body) {
        for (Fixture fixture : body.getFixtureList())
            fixture.setFilterData(DynamicObjectAttribute.filter);
    }

    /**
     * Removes and returns the first image attached to this body, or null if there is none.
     */
    public ImageUtils removeImage(Body body) {
        for (int i = 0; i < images.size; i++) {
            if (body == images.get(i).getBody()) {
                ImageUtils utils = images.get(i);
                images.removeIndex(i);
                return utils;
            }
        }
        return null;
    }

    /**
     * Same as the body overload, but matched by image name.
     */
    public ImageUtils removeImage(String imageName) {
        for (int i = 0; i < images.size; i++) {
            if (images.get(i).getName().equals(imageName)) {
                ImageUtils utils = images.get(i);
                images.removeIndex(i);
                return utils;
            }
        }
        return null;
    }

    /**
     * Returns the level's "Name" property, or null when the body has no custom properties.
     */
    public String getName(Body body) {
        if (customProperties.get(body) != null) return (String) customProperties.get(body).get("Name");
        return null;
    }

    public CustomProperties getProperty(Object body) {
        return customProperties.get(body);
    }

    /**
     * A body index of -1 marks an image with no body; any other index points into bodies, which is
     * filled just before this runs.
     */
    protected void loadImages(WorldData worldData) {
        for (int i = 0; i < worldData.getImageList().size; i++) {
            ImageData imageData = worldData.getImageList().get(i);
            if (imageData.getBodyIndex() != -1) {
                images.add(new ImageUtils(bodies.get(imageData.getBodyIndex()), imageData));
            } else {
                // image not attached to any body
                images.add(new ImageUtils(null, imageData));
            }
        }
    }

    /**
     * Physics-side step: front, middle and back objects, then the ball and the zombie.
     */
    public void updateWorld(float deltaTime) {
        for (BaseObject object : frontObjects) {
            object.updateWorld(deltaTime);
        }
        for (BaseObject object : middleObjects) {
            object.updateWorld(deltaTime);
        }
        for (BaseObject object : backObjects) {
            object.updateWorld(deltaTime);
        }
        if (ball != null) {
            ball.updateWorld(deltaTime);
        }
        if (zombie != null) {
            zombie.updateWorld(deltaTime);
        }
    }

    /**
     * Visual step in the same order, plus the pot animations, which get no world update.
     */
    public void updateUI(float deltaTime) {
        for (BaseObject object : frontObjects) {
            object.updateUI(deltaTime);
        }
        for (BaseObject object : middleObjects) {
            object.updateUI(deltaTime);
        }
        for (BaseObject object : backObjects) {
            object.updateUI(deltaTime);
        }
        if (ball != null) {
            ball.updateUI(deltaTime);
        }
        if (zombie != null) {
            zombie.updateUI(deltaTime);
        }
        for (SkeletonAnimation anim : imagesAnimation) {
            anim.update();
        }
    }

    /**
     * Painter's order, back to front: loose images, pot animations, static scene, back and middle
     * objects, spider webs, plain dynamic images, zombie, ball, and last the front objects, so a
     * net covers the ball.
     */
    public void draw(Batch batch, float parentAlpha) {
        for (ImageUtils imageUtils : images) {
            imageUtils.draw(drawer, batch);
        }
        for (SkeletonAnimation anim : imagesAnimation) {
            anim.draw(batch);
        }
        staticScene.draw(batch, parentAlpha);

        for (BaseObject object : backObjects) {
            object.draw(batch, parentAlpha);
        }
        for (BaseObject object : middleObjects) {
            object.draw(batch, parentAlpha);
        }
        for (ImageUtils imageUtils : imagesFrontStatic) {
            imageUtils.draw(drawer, batch);
        }
        for (ImageUtils imageUtils : imagesFrontDynamic) {
            imageUtils.draw(drawer, batch);
        }
        if (zombie != null) {
            zombie.draw(batch, parentAlpha);
        }
        if (ball != null) {
            ball.draw(batch, parentAlpha);
        }
        for (BaseObject object : frontObjects) {
            object.draw(batch, parentAlpha);
        }
    }

    public Ball getBall() {
        return ball;
    }

    /**
     * Empties this scene's lists and maps and drops the ball and zombie references.
     */
    public void dispose() {
        joints.clear();
        bodies.clear();
        images.clear();
        customProperties.clear();
        imagesFrontDynamic.clear();
        imagesFrontStatic.clear();
        frontObjects.clear();
        middleObjects.clear();
        backObjects.clear();
        ball = null;
        zombie = null;
    }
}
