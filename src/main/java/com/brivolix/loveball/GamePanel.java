/*
 * Runs one level's Box2D world inside a scene2d Group and advances it from its own draw call. Each
 * frame, draw calls updateGame, which replays queued body and fixture changes, steps the world in
 * fixed steps, updates the hint and the state machine, and then updates the scene; draw then
 * paints the background, scene and lines under the game camera. Changes requested while the world
 * is locked, as it is during a step and its contact callbacks, wait in the queue fields until
 * preprocess applies them. The state moves from ready to gaming through start, to end through
 * end(), and after GameTime.endDelay to success or failure, which are passed on to the UI panel.
 * GameTime keeps static timers that the constructor resets.
 */
package com.brivolix.loveball;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.ObjectMap.Entry;
import com.fendalix.Box2dLoader;
import com.fendalix.Drawer;
import com.brivolix.loveball.assets.Configuration;
import com.brivolix.loveball.assets.LevelData;
import com.brivolix.loveball.constants.Constant;
import com.brivolix.loveball.objects.Ball;
import com.brivolix.loveball.objects.GameBg;
import com.brivolix.loveball.objects.Hint;
import com.brivolix.loveball.objects.Scene;
import com.brivolix.loveball.objects.Zombie;
import com.brivolix.loveball.utils.Log;
import com.brivolix.loveball.utils.Matrix4s;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * 游戏界面
 *
 */
public class GamePanel extends Group {
	//暂停前的状态与当前游戏状态
	private GameState oldState = GameState.ready;
	/**
	 * Physics steps only while this is gaming or end; pause saves the previous value in oldState
	 * so resume can restore it.
	 */
	GameState state = GameState.ready;
	//相机
	OrthographicCamera camera;
	//box2d调试渲染
	private Box2DDebugRenderer renderer;
	//游戏世界/box2d
	World world;
	//场景
	Scene scene;
	//绘画板
	PaintController paintController;
	PaintPanel paintPanel;
	//背景
	GameBg bg;
	//绘制器
	Drawer drawer;
	//box2d场景加载器
	Box2dLoader box2dLoader;
	//游戏UI面板
	private UIPanel gameUI;
	//物理世界中所有的body
	Array<Body> bodies = new Array<Body>();
	//需要移除的body
	Set<Body> bodyRemoveList = new HashSet<Body>();
	//需要设置active的body
	ArrayMap<Body, Boolean> bodyActiveList = new ArrayMap<Body, Boolean>();
	//需要transform的body
	ArrayMap<Body, Vector3> bodyTransformList = new ArrayMap<Body, Vector3>();
	//需要创建的fixture
	ArrayMap<Body, FixtureDef> bodyCreateFixtureList = new ArrayMap<Body, FixtureDef>();
	//需要销毁的fixture
	ArrayMap<Body, Fixture> bodyDestoryFixture = new ArrayMap<Body, Fixture>();
	//需要移除的object
	Set<Body> objectRemoveList = new HashSet<Body>();
	//game是否是成功的
	boolean success = false;
	//物理引擎参数
	int velocityIterations = 8;
	/**
	 * Both iteration counts are overwritten on every updateWorld: 8 and 3 normally, and 4 and 1
	 * when the accumulated time exceeds 1/30 s.
	 */
	int positionIterations = 3;
	//步进时间
	float stepTime;
	LevelData levelData;

	//提示
	private Hint hint;

	/**
	 * initGame must run before hint(), because hint() uses the Hint taken from the PaintPanel that
	 * initGame builds; the camera is set up first.
	 */
	public GamePanel(float viewportWidth, float viewportHeight, UIPanel gameUI) {
		this.gameUI = gameUI;
		initCamera(viewportWidth, viewportHeight);
		initGame();
		GameTime.reset();
		//提示或引导关时显示提示
		if (GameInfo.hint || GameInfo.course) {
			hint();
		}
	}

	/**
	 * 初始化游戏世界
	 */
	private void initGame() {
		levelData = GameInfo.levelData;
		// Gravity points down the y axis; the second argument lets resting bodies sleep.
		world = new World(new Vector2(0, -9.8f), true);
		// A threshold of 0 makes Box2D apply restitution to collisions at any relative speed. The
		// setting is static and affects every World.
		World.setVelocityThreshold(0);
		drawer = new Drawer();
		box2dLoader = new Box2dLoader();
		box2dLoader.setHook(box2dLoader.getHook());
		//background object
		bg = new GameBg();
		//PaintPanel object
		paintPanel = new PaintPanel(this);
		//create scene
		scene = new Scene(this);
		// Puts the bodies the Scene has created so far into bodies, so that isInBodies sees them;
		// bodies made later are added by createBody.
		world.getBodies(bodies);
		world.setContactListener(new WorldContactHandler());
		// The debug renderer exists only under this flag, and draw calls box2dDebug under the same
		// flag.
		if (Configuration.box2dDebug) {
			renderer = new Box2DDebugRenderer();
		}
		paintController = new PaintController();
		//提示
		hint = paintPanel.hint;
	}

	@Override
	protected void setParent(Group parent) {
		super.setParent(parent);
		if (parent == null) return;
		parent.addActor(paintController);
		paintController.setListener(new PaintController.PaintControllerListener() {
			@Override
			public void touchDown(float x, float y) {
				paintPanel.start(x, y);
			}

			@Override
			public void touchDragged(float x, float y) {
				paintPanel.painting(x, y);
			}

			@Override
			public void touchUp(float x, float y) {
				paintPanel.end(x, y);
			}
		});
	}

	private void initCamera(float viewportWidth, float viewportHeight) {
		camera = new OrthographicCamera(viewportWidth, viewportHeight);
		// Centres the camera on half the viewport so that world (0,0) is the bottom-left corner;
		// Matrix4s.game then receives a copy of that projection.
		camera.position.set(camera.viewportWidth / 2, camera.viewportHeight / 2, 0);
		camera.update();
		Matrix4s.game.set(camera.combined);
	}

	public PaintPanel getPaintPanel() {
		return paintPanel;
	}

	public World getWorld() {
		return world;
	}

	public void updateWorldPosition(Vector2 position) {
		gameUI.updateWorldPosition(position);
	}

	/**
	 * 绘制放大镜中的内容
	 */
	public void drawMagnifier(Batch batch) {
		bg.draw(batch, 1);
		scene.draw(batch, 1);
		paintPanel.draw(batch);
	}

	/**
	 * 判定某点是否在激活的body内，fan除外
	 */
	public boolean isInBodies(float x, float y) {
		// Inactive bodies are skipped. A hit on a fixture of a body named "fan" moves on to the
		// next fixture, so a point inside only a fan gives false, while a point inside a fan and a
		// wall gives true.
		for (Body body : bodies) {
			if (!body.isActive()) continue;
			for (Fixture f : body.getFixtureList()) {
				if (f.testPoint(x, y)) {
					if (scene.getName(body) != null && scene.getName(body).equals("fan")) continue;
					return true;
				}
			}
		}
		return false;
	}

	public Body createBody(BodyDef bodyDef) {
		// Bodies must be created here rather than on the world directly, so that bodies tracks
		// them for isInBodies and destroyBody.
		Body body = world.createBody(bodyDef);
		bodies.add(body);
		return body;
	}

	public Box2dLoader getBox2dLoader() {
		return box2dLoader;
	}

	private void failure() {
		// The log line comes before the guard, so repeated calls are logged even though the state
		// and UI change only once.
		Log.log("GamePanel", "failure");
		if (state == GameState.failure) return;
		state = GameState.failure;
		gameUI.failure();
	}

	/**
	 * An endDelay of -1 means the default delay is used: 2.3 s on success with either bomb ball,
	 * and 1.5 s otherwise. For example, end(true, 0.5f) overrides either value with 0.5 s. The
	 * guard only blocks a second call while the state is still end.
	 */
	public void end(boolean success, float endDelay) {
		if (state == GameState.end) return;
		Log.log("GamePanel", "end()");
		HelloZombieGame.pauseInputProcessor();
		this.success = success;
		state = GameState.end;
		if (success) {
			//根据球的种类设置结束延迟
			int ballId = Configuration.settingData.getBallId();
			if (ballId == Constant.BOMB_ID_1 || ballId == Constant.BOMB_ID_2)
				GameTime.endDelay = 2.3f;
			else
				GameTime.endDelay = 1.5f;
			//截屏
			gameUI.screenShot();
		} else {
			GameTime.endDelay = 1.5f;
		}
		if (endDelay != -1) {
			GameTime.endDelay = endDelay;
		}

		gameUI.end();
		paintPanel.end();
	}

	public void end(boolean success) {
		end(success, -1);
	}

	private void success() {
		if (state == GameState.success) return;
		state = GameState.success;
		gameUI.success();
		Log.log("GamePanel", "success");
	}

	public void destroyBody(Body body) {
		// When the world is not stepping, the body is destroyed at once; otherwise preprocess
		// destroys it before the next step.
		if (!world.isLocked()) {
			bodies.removeValue(body, true);
			world.destroyBody(body);
		} else
			bodyRemoveList.add(body);
	}

	public void destoryFixture(Body body, Fixture fixture) {
		// Deferred requests are keyed by body in an ArrayMap, so a second request for the same
		// body made during one step replaces the first.
		if (!world.isLocked())
			body.destroyFixture(fixture);
		else
			bodyDestoryFixture.put(body, fixture);
	}

	public void activeBody(Body body, boolean active) {
		if (!world.isLocked())
			body.setActive(active);
		else
			bodyActiveList.put(body, active);
	}

	public void createFixture(Body body, FixtureDef fixtureDef) {
		if (!world.isLocked())
			body.createFixture(fixtureDef);
		else
			bodyCreateFixtureList.put(body, fixtureDef);
	}

	public Drawer getDrawer() {
		return drawer;
	}

	public void updateGame(float delta) {
		// The world is stepped before updateState, so contacts in this frame can call end() and
		// start the end timer in the same frame.
		updateWorld(delta);
		hint.updateHint();
		updateState(delta);
		scene.updateUI(delta);
	}

	/**
	 * 更新游戏世界与box2d
	 *
	 * @param delta
	 */
	private void updateWorld(float delta) {
		// In ready, pause, success and failure the world is frozen and queued changes stay
		// pending.
		if (state == GameState.gaming || state == GameState.end) {
			preprocess();
			stepTime += delta;
			//更新world
			if (stepTime > 0.033333333f) {//实时帧率很低时
				velocityIterations = 4;
				positionIterations = 1;
			} else {
				velocityIterations = 8;
				positionIterations = 3;
			}
			// Fixed 1/60 s steps with the remainder carried into the next frame. A frame of 0.05 s
			// runs three steps and leaves about 0.0033 s. scene.updateWorld is called once per
			// step, with the step's 1/60 s.
			while (stepTime >= Constant.TIME_STEP) {
				stepTime -= Constant.TIME_STEP;
				world.step(Constant.TIME_STEP, velocityIterations, positionIterations);
				scene.updateWorld(Constant.TIME_STEP);
			}
		}
	}

	/**
	 * 处理world中状态，world中step执行时，不能修改body、fixture、joint的属性与增删改查<br/>
	 * 在step()中需要进行的上述操作先记录下来，在这里执行
	 */
	private void preprocess() {
		// Runs outside world.step, so every queued change can touch the world directly. Bodies are
		// removed first; queued objects are removed last, after paintPanel and scene drop them.
		Iterator<Body> bodyRemoveIterator = bodyRemoveList.iterator();
		while (bodyRemoveIterator.hasNext()) {
			Body body = bodyRemoveIterator.next();
			bodies.removeValue(body, true);
			// User data is cleared before destruction, so anything still holding the body finds no
			// game object on it.
			body.setUserData(null);
			world.destroyBody(body);
		}
		Iterator<Entry<Body, Boolean>> bodyActiveIterator = bodyActiveList.iterator();
		while (bodyActiveIterator.hasNext()) {
			Entry<Body, Boolean> entry = bodyActiveIterator.next();
			entry.key.setActive(entry.value);
		}
		//transform
		Iterator<Entry<Body, Vector3>> bodyTransformIterator = bodyTransformList.iterator();
		while (bodyTransformIterator.hasNext()) {
			Entry<Body, Vector3> entry = bodyTransformIterator.next();
			entry.key.setTransform(entry.value.x, entry.value.y, entry.value.z);
		}
		//create fixture
		Iterator<Entry<Body, FixtureDef>> bodyCreateFixtureIterator = bodyCreateFixtureList.iterator();
		while (bodyCreateFixtureIterator.hasNext()) {
			Entry<Body, FixtureDef> entry = bodyCreateFixtureIterator.next();
			entry.key.createFixture(entry.value);
		}
		//destroy fixture
		Iterator<Entry<Body, Fixture>> bodyDestoryFixtureIterator = bodyDestoryFixture.iterator();
		while (bodyDestoryFixtureIterator.hasNext()) {
			Entry<Body, Fixture> entry = bodyDestoryFixtureIterator.next();
			entry.key.destroyFixture(entry.value);
		}
		Iterator<Body> objectRemoveIterator = objectRemoveList.iterator();
		while (objectRemoveIterator.hasNext()) {
			Body body = objectRemoveIterator.next();
			paintPanel.removeObject(body);
			scene.removeObject(body);
			// destroyBody destroys at once here, because the world is not locked between steps.
			destroyBody(body);
		}

		// The queues are cleared only after all of them have been applied, so each request is
		// carried out once.
		bodyActiveList.clear();
		bodyRemoveList.clear();
		bodyTransformList.clear();
		bodyCreateFixtureList.clear();
		bodyDestoryFixture.clear();
		objectRemoveList.clear();
	}

	public void removeObject(Body body) {
		// Always deferred, even when the world is unlocked, so that paintPanel and scene are
		// updated together in preprocess.
		objectRemoveList.add(body);
	}

	private void updateState(float delta) {
		// Idle time grows whenever no line is being drawn. Once it passes Constant.handSecond, the
		// hand is shown, but only if no hint has been used and the game is ready or gaming.
		if (!paintPanel.painting)
			GameTime.unActiveTime += delta;
		//长时间未操作时显示hand
		if (GameTime.unActiveTime > Constant.handSecond && !GameInfo.hint
				&& (state == GameState.ready || state == GameState.gaming)) {
			gameUI.showHand(true);
		} else if (gameUI != null) {
			gameUI.showHand(false);
		}
		//失败过且提示显示超过3s后显示skip
		if (!GameInfo.course && GameInfo.failureTimes != 0 && hint.isShowHint() && (state == GameState.gaming || state == GameState.ready)) {
			GameTime.hintTime += delta;
			if (GameTime.hintTime > 3) {
				gameUI.showSkip(true);
				GameTime.hintTime = 0;
			}
		}

		//游戏结束，延迟后进入成功或失败
		if (state == GameState.end) {
			// stateTime counts up from end(); when it reaches endDelay, success or failure is
			// chosen from the flag saved by end().
			GameTime.stateTime += delta;
			if (GameTime.stateTime >= GameTime.endDelay) {
				if (success) success();
				else failure();
				GameTime.stateTime = 0;
			}
		}
	}

	/**
	 * 用于移动刚体
	 *
	 * @param body  刚体
	 * @param x     x坐标，m
	 * @param y     y坐标，m
	 * @param angle 角度，弧度
	 */
	public void transformBody(Body body, float x, float y, float angle) {
		// Always queued, even when the world is unlocked, so the move takes effect at the next
		// preprocess; z holds the angle. Nothing is applied while the state does not step the
		// world.
		bodyTransformList.put(body, new Vector3(x, y, angle));
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Game logic runs from draw, so the game only advances while this actor is drawn.
		updateGame(Gdx.graphics.getDeltaTime());
		batch.setProjectionMatrix(camera.combined);
		bg.draw(batch, parentAlpha);
		scene.draw(batch, parentAlpha);
		paintPanel.draw(batch);

		//paint magnifier
		if (paintPanel.painting) {
			if (gameUI != null) gameUI.magnifier(true);
		} else {
			if (gameUI != null) gameUI.magnifier(false);
		}
		// The projection is restored to the UI matrix so that actors drawn after this one use
		// stage coordinates.
		batch.setProjectionMatrix(Matrix4s.ui);
		if (Configuration.box2dDebug) {
			box2dDebug(batch);
		}
	}

	private void box2dDebug(Batch batch) {
		// The batch is ended around the debug renderer and begun again, so that actors drawn later
		// find it open.
		batch.end();
		renderer.render(world, camera.combined);
		batch.begin();
	}

	public void dispose() {
		Log.log("GamePanel", "dispose()");
		scene.dispose();
		if (world != null) {
			// The world is set to null after disposal, and bodies is cleared because its entries
			// belonged to the disposed world.
			world.dispose();
			world = null;
		}
		if (paintController != null) {
			paintController.remove();
		}
		bodies.clear();
		if (renderer != null) renderer.dispose();
		scene = null;
		gameUI = null;
		box2dLoader.dispose();
	}

	public void start() {
		// Only a ready game can start; the call does nothing in any other state.
		if (state == GameState.ready)
			state = GameState.gaming;
	}

	public Scene getScene() {
		return scene;
	}

	public boolean pause() {
		// Returns false unless the game is ready or gaming, so a paused, ending or finished game
		// keeps its state.
		if (state != GameState.gaming && state != GameState.ready) return false;
		oldState = state;
		state = GameState.pause;
		return true;
	}

	public GameState getState() {
		return state;
	}

	public boolean resume() {
		if (state == GameState.pause) {
			state = oldState;
			return true;
		}
		return false;
	}

	public void updateUI() {
		gameUI.update();
		//challenge
		if (GameInfo.challenge && !paintPanel.pen.canWrite())
			gameUI.countdown(true, 5);
	}

	public OrthographicCamera getCamera() {
		return camera;
	}

	public Vector3 getZombieScreenPosition() {
		Vector2 worldPos = getZombie().getPosition();
		Vector3 stagePos = new Vector3();
		stagePos.set(worldPos, 0);
		// Camera.project maps world units to screen pixels with the origin at the bottom-left.
		return camera.project(stagePos);
	}

	public void hint() {
		hint.hint();
		// Setting GameInfo.hint stops updateState from showing the hand again.
		GameInfo.hint = true;
		GameTime.unActiveTime = 0;
		if (gameUI != null) gameUI.showHand(false);
	}

	public GameBg getBg() {
		return bg;
	}

	public void paintEnd() {
		//挑战模式墨水用完后开始倒计时
		if (GameInfo.challenge && !paintPanel.pen.canWrite())
			gameUI.countdown(true, 5);
	}

	public float inkLeftPercent() {
		return paintPanel.pen.inkLeftPercent();
	}

	/**
	 * These timers are static, so they are shared process-wide and reset only by reset(), which
	 * the GamePanel constructor calls.
	 */
	public static class GameTime {
		static float endDelay;
		static float stateTime, gameTime, unActiveTime, hintTime;

		public static void reset() {
			stateTime = 0;
			gameTime = 0;
			unActiveTime = 0;
			endDelay = 0;
			hintTime = 0;
		}
	}

	public enum GameState {
		ready, pause, gaming, end, success, failure
	}

	public float getHintLength() {
		return hint.getHintLength();
	}

	public Zombie getZombie() {
		return scene.getZombie();
	}

	public Ball getBall() {
		return scene.getBall();
	}
}
