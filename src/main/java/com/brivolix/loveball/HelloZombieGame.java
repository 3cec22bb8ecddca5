/*
 * Sets up and runs the game: create prepares configuration, audio, GameInfo and assets, picks a
 * 480x800-based viewport and opens LoadScreen. render clears the frame, draws the current screen,
 * advances audio and adds the frame time to play timers. Shared renderers, skeleton readers, JSON
 * and the UI editor are static and built lazily on their first get, then freed in pause or
 * dispose. Input goes through one static multiplexer that can be detached and reattached. Platform
 * callbacks for ad readiness and pending-action results store their state and call update, which
 * forwards to the current BaseScreen.
 */
package com.brivolix.loveball;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.CpuPolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.esotericsoftware.spine.SkeletonBinary;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.brivolix.loveball.assets.Assets;
import com.brivolix.loveball.assets.Configuration;
import com.brivolix.loveball.audio.AudioProcess;
import com.brivolix.loveball.screens.BaseScreen;
import com.brivolix.loveball.screens.LoadScreen;
import com.brivolix.loveball.spine.MAtlasAttachmentLoader;
import com.brivolix.loveball.utils.FlurryUtils;
import com.brivolix.loveball.utils.ImageRelate;
import com.brivolix.loveball.utils.Log;

import java.util.HashMap;
import java.util.HashSet;

import org.freyja.libgdx.cocostudio.ui.CocoStudioUIEditor;

public class HelloZombieGame extends Game{

    public static LauncherListener launcherListener;// unity ads listener

    private static SkeletonBinary skeletonBinary;
    private static SkeletonRenderer skeletonRenderer;
    private static SkeletonJson skeletonJson;
    private static FrameBuffer frameBuffer;
    private static ShapeRenderer shapeRenderer;
    private static Viewport viewport;
    private static InputMultiplexer inputMultiplexer;
    private static CocoStudioUIEditor cocoStudioUIEditor;
    /**
     * Set to 1 or -1 by handlePendingAction; setPendingActionState lets callers put it back to 0.
     */
    private int pendingActionState;//0 no
    /**
     * Records whether pause detached input, so resume reattaches it only in that case.
     */
    private boolean autoPauseInput = false;
    /**
     * Class of the screen replaced by the last setScreen; stays null until a second screen is set.
     */
    private Class preScreen;
    public static ImageRelate imageUtil;
    private static Json json;
    private static Batch batch;


    public HelloZombieGame(LauncherListener launcherListener) {
        HelloZombieGame.launcherListener=launcherListener;
    }

    @Override
    public void create () {
        Configuration.prepare();//need first
        AudioProcess.prepare();
        GameInfo.init();
        Assets.prepare();
        inputMultiplexer = new InputMultiplexer();

        float width,height;
        // Displays wider than 0.6 width to height, e.g. 768x1024 at 0.75, stretch to 480x800;
        // narrower ones such as 1080x1920 at 0.5625 use an ExtendViewport that can grow the world
        // height up to 1100 instead of distorting.
        if(((float)Gdx.graphics.getWidth()/Gdx.graphics.getHeight())>0.6f){
            width = 480;
            height = 800;
            viewport = new StretchViewport(width,height);
        }else{
            width = 480;
            height = 800;
            float worldHeight = 1100;
            viewport = new ExtendViewport(width,height,width,worldHeight);
        }

        setScreen(new LoadScreen(this));
        Gdx.input.setCatchBackKey(true);
        // Configuration.width and height take the viewport's world size at this point;
        // getFrameBuffer sizes its buffer from them.
        update();
        Configuration.width = (int) viewport.getWorldWidth();
        Configuration.height = (int) viewport.getWorldHeight();
    }

    @Override
    public void render () {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        // Poor mode clears only color; otherwise depth is cleared too, plus the coverage buffer
        // when the buffer format uses coverage sampling.
        if(Configuration.poor){
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        }else{
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT
                    |(Gdx.graphics.getBufferFormat().coverageSampling?GL20.GL_COVERAGE_BUFFER_BIT_NV:0));
        }
        super.render();
        AudioProcess.update();
        float delta = Gdx.graphics.getDeltaTime();
        // Both timers grow by the frame delta after the screen has rendered.
        Configuration.game_time+=delta;
        Configuration.full_screen_time +=delta;
    }
    public static Viewport getViewport(){
        return viewport;
    }

    public static void pauseInputProcessor() {
        // A null processor stops all input until resumeInputProcessor sets the multiplexer back.
        Gdx.input.setInputProcessor(null);
    }
    public static void clearInputProcessor() {
        // The clear is posted to run on the rendering thread before the next frame rather than
        // during the current call.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                inputMultiplexer.clear();
            }
        });
    }
    public static void addInputProcessor(InputProcessor inputProcessor) {
        inputMultiplexer.addProcessor(inputProcessor);
    }
    public static void resumeInputProcessor() {
        Gdx.input.setInputProcessor(inputMultiplexer);
    }

    public static FrameBuffer getFrameBuffer(){
        // Returns null in poor mode, so callers must handle that; the buffer is sized to
        // Configuration.width and height and rebuilt here after pause disposes it.
        if (Configuration.poor)return null;
        if(frameBuffer == null ) {
            Log.log("HelloZombie","getFrameBuffer()---> new frame buffer");
            frameBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, Configuration.width, Configuration.height, false);
        }
        return frameBuffer;
    }

    public static Batch getBatch() {
        if(batch == null) {
            batch = new CpuPolygonSpriteBatch();

        }
        return batch;
    }

    public static ShapeRenderer getShapeRenderer() {
        if (shapeRenderer == null) {
            shapeRenderer = new ShapeRenderer();
            shapeRenderer.setAutoShapeType(true);
            shapeRenderer.setColor(Color.BLACK);
            shapeRenderer.setAutoShapeType(true);
        }
        return shapeRenderer;
    }
    public static SkeletonRenderer getSkeletonRenderer(){
        if(skeletonRenderer==null){
            skeletonRenderer = new SkeletonRenderer();
        }
        return skeletonRenderer;
    }

    public static SkeletonJson getSkeletonJson() {
        if(skeletonJson == null ) {
            // Both skeleton readers resolve attachments from Assets.instance.animation, so assets
            // must be loaded before the first call.
            skeletonJson = new SkeletonJson(new MAtlasAttachmentLoader(Assets.instance.animation));
        }
        return skeletonJson;
    }
    public static SkeletonBinary getSkeletonBinary() {
        if(skeletonBinary == null ) {
            skeletonBinary = new SkeletonBinary(new MAtlasAttachmentLoader(Assets.instance.animation));
        }
        return skeletonBinary;
    }

    public void update() {
        Screen s = getScreen();
        if(s!=null){
            ((BaseScreen)s).update();
        }
    }

    public static Json getJson(){
        if (json == null) {
            json = new Json();
        }
        return json;
    }

    @Override
    public void pause() {
        Log.log("HelloZombieGame","pause()");
        super.pause();
        // The frame buffer is released on every pause and recreated by the next getFrameBuffer
        // call; settings are saved each time too.
        if(frameBuffer !=null){
            frameBuffer.dispose();
            frameBuffer = null;
        }
        Configuration.saveData();
        // Input is detached only if it was attached, and autoPauseInput remembers which, so resume
        // won't enable input that a screen had already paused.
        if(Gdx.input.getInputProcessor()!=null){
            pauseInputProcessor();
            autoPauseInput = true;
        }else{
            autoPauseInput = false;
        }
    }

    @Override
    public void resume() {
        super.resume();
        if(autoPauseInput){
            resumeInputProcessor();
        }
    }
    @Override
    public void setScreen(Screen screen) {
        if(getScreen()!=null){
            // The outgoing screen's class is kept before switching, so GameUIPanel can tell a
            // reload of the same screen class from arriving from another screen.
            preScreen = getScreen().getClass();
        }
        super.setScreen(screen);
        Configuration.saveData();
        update();
    }
    public Class getPreScreen(){
        return preScreen;
    }

    public void handlePendingAction(boolean success){
        try {
            Log.log("HelloZombieGame","handlePendingAction()----> pendingAction : "+((BaseScreen)screen).getPendingAction()+"  done : "+success);
            // 1 marks success and -1 failure; update is posted to the rendering thread so the
            // screen reacts there, and any exception is printed instead of thrown.
            if(success){
                pendingActionState =1;
            }else{
                pendingActionState = -1;
            }
           Gdx.app.postRunnable(new Runnable() {
                public void run() {
                    update();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unityAdReady(boolean b) {
        if(b)
            FlurryUtils.Ads_Reward("Ready");
        // GameUIPanel.updateHintBtn reads this flag to choose between video and disabled hint
        // mode.
        Configuration.videoAdReady = b;
        update();
    }

    public static CocoStudioUIEditor getCocoStudioUIEditor(){
        if(cocoStudioUIEditor == null)
        {
            HashSet<TextureAtlas> atlases = new HashSet<TextureAtlas>();
            atlases.add(Assets.instance.ui);
            atlases.add(Assets.instance.game);
            HashMap fontDataMap = new HashMap();
            // Each font is keyed by "font/" plus its FONT_NAME entry, so FONT_NAME needs at least
            // as many entries as fonts.
            for(int i=0;i<Assets.instance.fonts.length;i++) {
                fontDataMap.put("font/"+Assets.FONT_NAME[i], Assets.instance.fonts[i]);
            }
            cocoStudioUIEditor = new CocoStudioUIEditor(null,fontDataMap, null, atlases);
            cocoStudioUIEditor.setDirName("ui/");
        }
        return cocoStudioUIEditor;
    }

    @Override
    public void dispose() {
        Log.log("HelloZombieGame","dispose()");
        if(batch!=null){
            batch.dispose();
            batch = null;
        }
        if (shapeRenderer != null) {
            shapeRenderer.dispose();
            shapeRenderer = null;
        }
        if(frameBuffer !=null){
            frameBuffer.dispose();
            frameBuffer = null;
        }
        // The skeleton readers and the UI editor are only dropped, not disposed; they are rebuilt
        // on their next get call, against the atlases loaded then.
        skeletonJson = null;
        skeletonBinary = null;
        cocoStudioUIEditor = null;
        if (shapeRenderer != null) {
            shapeRenderer.dispose();
            shapeRenderer = null;
        }
        // The current screen is disposed last, after the shared resources.
        if(screen!=null){
            screen.dispose();
        }
    }

    /**
     * Holds 0 for none, 1 after a successful pending action and -1 after a failed one.
     */
    public int getPendingActionState(){
        return pendingActionState;
    }
    public void setPendingActionState(int state){
        pendingActionState = state;
    }

}
