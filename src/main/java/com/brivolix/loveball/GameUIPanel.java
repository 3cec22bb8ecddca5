/*
 * Runs the in-level HUD held in the layout's "normal" group. It drives a progress bar and star
 * animations from the ink left, and a hint button that switches between coin, video and disabled
 * modes. It also handles a skip button, the level label and, in level 1-1, a tutorial arrow. The
 * constructor builds the stars, then init resets GameInfo when needed, wires the buttons and
 * starts the hint pulse. Once setGamePanel supplies the game panel, each update call reads
 * gamePanel.inkLeftPercent, drops stars and recomputes the hint mode, which hint and showHand then
 * read.
 */
package com.brivolix.loveball;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.brivolix.loveball.animations.CommonAnimation;
import com.brivolix.loveball.assets.Assets;
import com.brivolix.loveball.assets.Configuration;
import com.brivolix.loveball.constants.Constant;
import com.brivolix.loveball.objects.ProgressBar;
import com.brivolix.loveball.screens.BaseScreen;
import com.brivolix.loveball.utils.CocosUtil;
import com.brivolix.loveball.utils.FlurryUtils;
import com.brivolix.loveball.utils.MScreenUtil;
import com.brivolix.loveball.utils.listener.SoundButtonListener;

public class GameUIPanel extends UIPanel {
    private ProgressBar progressBar;

    /**
     * Stars still held in this level; it starts at 3, only goes down in update, and update copies
     * it into GameInfo.star.
     */
    int star = 3;
    private CommonAnimation[] starAnimation;

    private CommonAnimation handAnimation;
    boolean handTip;// 正在展示提示手

    public enum HintState{
        none,//不可点击
        coin,//coin模式
        video,//广告模式
    }
    /**
     * Recomputed by updateHintBtn; in none mode hint only shows a message and showHand won't show
     * the hand.
     */
    private HintState hintState = HintState.none;
    Group hintBtn;
    Group hintVideo;
    Actor hintVideoGray;
    Group hintCoin;

    public GameUIPanel(Group root, GameScreen screen) {
        super(root,screen);

        // From here on root is the "normal" child, so every later findActor searches only inside
        // it.
        this.root= root.findActor("normal");
        this.root.setVisible(true);
        progressBar = new ProgressBar(this.root.findActor("progress_bar"), this.root.findActor("has_remain_percent"));

        starAnimation = new CommonAnimation[3];
        for (int i = 0; i < starAnimation.length; i++){
            starAnimation[i] = new CommonAnimation("animations/star.skel",1);
            Actor star = this.root.findActor("star_small_empty"+i);
            // Each star animation sits 10 units right of and above its empty-star slot and is
            // inserted just after it, so it draws on top of the slot.
            starAnimation[i].setPosition(star.getX()+10,star.getY()+10);
            this.root.addActorAfter(star,starAnimation[i]);
        }
        init();
    }
    private void init() {
        // GameInfo is reset only when the previous screen's class differs from this screen's;
        // reopening the same screen class keeps values such as failureTimes and hint, which
        // checkHintAni reads.
        if(screen.getClass()!=screen.getGame().getPreScreen()){
            GameInfo.reset();
        }

        hintBtn = root.findActor("btn_hint");
        hintVideo = root.findActor("video");
        hintVideoGray = root.findActor("video_gray");
        hintCoin = root.findActor("coin");

        Group bottom = root.findActor("bottom");
        if(bottom!=null){
            // Shifts the bottom group by 800 minus the world height: with the 800-high stretch
            // viewport the gap is 0, while a world height of 1000 gives -200 and moves the group
            // down by 200.
            float gap = 800 - HelloZombieGame.getViewport().getWorldHeight();
            bottom.setY(gap);
        }

        // Order matters: initButtons uses hintBtn found above and adds the hint_animation actor
        // that checkHintAni and updateHintBtn look up.
        initButtons();
        checkHintAni();
        showSkip(false);
    }

    private void initCourse() {
        // The zombie's screen position is turned into stage coordinates so the arrow and label are
        // placed next to it whatever the viewport size.
        Vector3 pos = gamePanel.getZombieScreenPosition();
        Vector2 stagePos = screen.screenToStageCoordinates(pos.x,pos.y);

        arrow = new Image(Assets.instance.ui.findRegion("zombie_arrow"));
        BitmapFont bitmapFont = Assets.instance.fonts[1];
        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = bitmapFont;
        labelStyle.fontColor = Color.BLACK;
        label = new Label("hit the zombie\nwith the bomb",labelStyle);
        arrow.setScale(0.5f);
        label.setFontScale(0.5f);
        arrow.setPosition(stagePos.x+20,stagePos.y+50);
        arrow.setColor(0,0,0,0.65f);
        label.setPosition(stagePos.x-60,stagePos.y+90);
        // Both ignore touches so taps reach the actors beneath them.
        arrow.setTouchable(Touchable.disabled);
        label.setTouchable(Touchable.disabled);

        ((Group)root.findActor("bottom")).addActor(arrow);
        ((Group)root.findActor("bottom")).addActor(label);
    }
    Image arrow;
    Label label;

    @Override
    public void showHand(boolean b) {
        // Returns when the requested state already matches handTip, so repeated calls don't
        // restart the animation.
        if(b==handTip){//no change
            return;
        }
        if(b){
            if(GameInfo.course){
                return;
            }
            if(hintState==HintState.none){
                return;
            }
            if(handAnimation==null){
                initHandTipAni();
            }
            handAnimation.setVisible(true);
            // Plays clip "1" once on track 0 and queues "2" to loop after a 0.5 delay; hiding
            // plays "3" rather than making the actor invisible.
            handAnimation.getState().setAnimation(0, "1", false);
            handAnimation.getState().addAnimation(0, "2", true,0.5f);
            handTip =true;
        }else{
            if(handAnimation!=null){
                handAnimation.getState().setAnimation(0, "3", false);
            }
            handTip =false;
        }
    }

    /**
     * Built on first use at the hint button's position, offset by half its width and height; it
     * starts invisible until showHand turns it on.
     */
    private void initHandTipAni() {
        handAnimation = new CommonAnimation("animations/dianji.skel",0.5f);
        root.addActor(handAnimation);
        Actor btn = root.findActor("btn_hint");
        float x = btn.getX();
        float y = btn.getY();
        handAnimation.setPosition(x,y);
        handAnimation.setxOffset(btn.getWidth()/2);
        handAnimation.setyOffset(btn.getHeight()/2);
        handAnimation.setVisible(false);
    }

    @Override
    protected void initButtons() {
        super.initButtons();
        hintBtn.addListener(new SoundButtonListener(){
            @Override
            public void touchUpEffect() {
                super.touchUpEffect();
                hint();
            }
        });
        // Skip hides its button again right after ending the level, so a hidden button can't take
        // a second press, and reports the skip.
        CocosUtil.findActor(root,"btn_skip",Touchable.enabled).addListener(new SoundButtonListener(){
            @Override
            public void touchUpEffect() {
                super.touchUpEffect();
                gamePanel.end(true,0.5f);
                showSkip(false);
                FlurryUtils.level_Skip(GameInfo.chapter,GameInfo.id);
            }
        });
        Label levelLabel  = root.findActor("level_label");
        levelLabel.setText("Level "+GameInfo.chapter+"-"+GameInfo.id);
        if(GameInfo.levelData.isBanner()){
            levelLabel.setY(levelLabel.getY()+60);
        }
        CommonAnimation hintAnimation =new CommonAnimation("animations/tishi.skel",0.5f);
        hintAnimation.setPosition(hintBtn.getWidth()/2-3,hintBtn.getHeight()/2+0.3f);
        hintAnimation.setName("hint_animation");
        hintBtn.addActor(hintAnimation);
        // Leaves the hint animation in its idle "animation2" loop with no pulse on the button.
        hintAniReset();
    }

    @Override
    public void showSkip(boolean b) {
        root.findActor("btn_skip").setVisible(b);
    }

    @Override
    public void screenShot() {
        // The capture is deferred 0.05 seconds through an action on root, so it runs from the
        // stage's act step instead of inside the caller.
        root.addAction(Actions.sequence(Actions.delay(0.05f),Actions.run(new Runnable() {
            @Override
            public void run() {
                MScreenUtil.screenShot(screen.getGame(), gamePanel, null,Constant.SCREEN_SHOT_W_BIG,Constant.SCREEN_SHOT_H_BIG,true);
            }
        })));
    }

    private void hint() {
        // Only one hint per level. hintState, set by updateHintBtn, picks the path: coin mode
        // charges the level's hint price and applies the hint at once. Video mode records HINT as the pending action
        // before starting the ad.
        if(GameInfo.hint){//当前关已使用hint
            return;

        }
        if(hintState == HintState.coin){
            // Coin mode is only set when the coins already cover the price, so the cost is taken
            // and the hint applied at once.
            Configuration.settingData.cost(GameInfo.levelData.getHintPrice());
            gamePanel.hint();
            FlurryUtils.level_HintCoin(GameInfo.chapter,GameInfo.id);
        }else if(hintState ==HintState.video){
            // The hint is not applied here; the ad's outcome reaches the game through
            // HelloZombieGame.handlePendingAction, which stores it and calls update.
            screen.setPendingAction(BaseScreen.PendingAction.HINT);
            HelloZombieGame.launcherListener.playUnityAds();
            FlurryUtils.level_HintAD(GameInfo.chapter,GameInfo.id);
        }else{
            screen.showMessage("The video ad is not ready!");
        }
        // The mode is refreshed to reflect spent coins, then the hand and pulse are stopped.
        updateHintBtn();
        showHand(false);
        hintAniReset();
    }

    /**
     * The pulse runs only outside the tutorial, with the hint unused, after at least one failure
     * and with some hint mode available; the mode is refreshed first so that last check is
     * current.
     */
    private void checkHintAni() {
        updateHintBtn();
        if(GameInfo.course){
            return;
        }
        if(GameInfo.hint){
            return;
        }
        if(GameInfo.failureTimes ==0){
            return;
        }
        if(hintState ==HintState.none){
            return;
        }
        CommonAnimation animation = root.findActor("hint_animation");
        Group hintBtn = root.findActor("btn_hint");
        animation.getState().setAnimation(0, "animation", true);
        // The button scales to 1.05 and back every 0.8 seconds until hintAniReset clears its
        // actions.
        hintBtn.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.05f,1.05f,0.4f),Actions.scaleTo(1.0f,1.0f,0.4f))));
    }

    private void hintAniReset() {
        ((CommonAnimation)root.findActor("hint_animation")).getState().setAnimation(0, "animation2", true);
        root.findActor("btn_hint").getActions().clear();
    }

    @Override
    public void update() {
        // Does nothing until setGamePanel has supplied the panel.
        if(gamePanel==null) return;
        float per = gamePanel.inkLeftPercent();
        // The progress bar gets the raw value; the clamp to 0 below affects only the star checks.
        progressBar.update(per);
        if(per<0){
            per = 0;
        }
        // Stars drop below 70% and 40% ink left; both checks run in one call, so 0.35 with three
        // stars plays starAnimation[2] then starAnimation[1], leaving 1.
        if(per<0.7 && star == 3){
            star--;
            starAnimation[2].getState().setAnimation(0, "animation", false);
        }
        if(per<0.4 && star == 2){
            star--;
            starAnimation[1].getState().setAnimation(0, "animation", false);
        }
        GameInfo.star = star;
        // The hint mode is rechecked on each update so changes in coins or ad readiness show while
        // playing.
        updateHintBtn();
    }

    @Override
    public void setGamePanel(GamePanel gamePanel) {
        super.setGamePanel(gamePanel);
        // The tutorial is built here rather than in the constructor because initCourse needs
        // gamePanel for the zombie position.
        if(GameInfo.chapter==1 && GameInfo.id==1){
            initCourse();
        }
    }

    @Override
    public void end() {
        showHand(false);
        hintAniReset();
    }

    /**
     * Coins at or above the level's hint price give coin mode; otherwise a ready video ad gives
     * video mode, and anything else gives none with the gray overlay shown and the hint animation
     * hidden. For example 50 coins against a price of 100 with an ad ready gives video.
     */
    private synchronized void updateHintBtn() {
        hintBtn.findActor("hint_animation").setVisible(true);

        if (Configuration.settingData.getCoin() >= GameInfo.levelData.getHintPrice()){
            hintVideo.setVisible(false);
            hintCoin.setVisible(true);
            hintState = HintState.coin;
        }else {
            hintVideo.setVisible(true);
            hintCoin.setVisible(false);
            if(Configuration.videoAdReady){
                hintVideoGray.setVisible(false);
                hintVideo.setTouchable(Touchable.enabled);
                hintState = HintState.video;
            }else{
                hintVideoGray.setVisible(true);
                // childrenOnly keeps the video group itself from being hit by touches while its
                // children still can be.
                hintVideo.setTouchable(Touchable.childrenOnly);
                hintState = HintState.none;
                hintBtn.findActor("hint_animation").setVisible(false);
            }
        }
    }

    @Override
    public void success() {
        screen.showSuccessDialog();
        if (!Configuration.settingData.isRate()){
            // rateLevel holds chapter and id pairs read two entries at a time; the rate dialog
            // opens when rating hasn't been done and the current level matches a pair.
            for(int i=0;i<Constant.rateLevel.length;i=i+2){
                if(GameInfo.chapter==Constant.rateLevel[i]&& GameInfo.id == Constant.rateLevel[i+1]){
                    screen.showRateDialog();
                }
            }
        }
        FlurryUtils.level_Win(GameInfo.chapter,GameInfo.id);
        if(GameInfo.star==3){
            FlurryUtils.level_3Stars(GameInfo.chapter,GameInfo.id);
        }
        // GameInfo is cleared only after GameInfo.star has been read for the three-star report.
        GameInfo.reset();
    }

    @Override
    public void failure() {
        Configuration.retry_times_full_screen++;
        screen.end(GameScreen.class);

        // failureTimes is what checkHintAni needs above 0 before it pulses the hint button.
        GameInfo.failureTimes++;
        FlurryUtils.level_Fail(GameInfo.chapter,GameInfo.id);
        if(Configuration.settingData.isFirstPlay()){
            FlurryUtils.level_FirstRestart(GameInfo.chapter,GameInfo.id);
        }
        screen.showFullScreenAd(true);

    }
}
