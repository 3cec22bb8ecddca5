/*
 * Level-complete dialog. show replaces the base scale action and advances the saved next-level
 * pointer, then unlocks the next level and plays the win sound for the star count. It builds the
 * result animation and lets checkReward decide the payout. A level cleared for the first time (no
 * stored stars) pays base coins and may offer a video reward: either a coin multiplier or a
 * discounted skin. The screen reports a finished video back through extraCoinGot, which counts the
 * reward label up. The buttons route through baseListener and successDialogListener, and both must
 * be set before any tap.
 */
package com.brivolix.loveball.dialogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.esotericsoftware.spine.AnimationState;
import com.brivolix.loveball.GameInfo;
import com.brivolix.loveball.GameScreen;
import com.brivolix.loveball.HelloZombieGame;
import com.brivolix.loveball.animations.CommonAnimation;
import com.brivolix.loveball.animations.CommonParticleEffect;
import com.brivolix.loveball.assets.Assets;
import com.brivolix.loveball.assets.Configuration;
import com.brivolix.loveball.assets.GoodData;
import com.brivolix.loveball.audio.AudioProcess;
import com.brivolix.loveball.constants.Constant;
import com.brivolix.loveball.screens.BaseScreen;
import com.brivolix.loveball.screens.ChallengeScreen;
import com.brivolix.loveball.screens.LevelScreen;
import com.brivolix.loveball.screens.MenuScreen;
import com.brivolix.loveball.screens.StoreScreen;
import com.brivolix.loveball.utils.CocosUtil;
import com.brivolix.loveball.utils.FlurryUtils;
import com.brivolix.loveball.utils.Log;
import com.brivolix.loveball.utils.MScreenUtil;
import com.brivolix.loveball.utils.listener.ButtonListener;
import com.brivolix.loveball.utils.listener.LClickListener;
import com.brivolix.loveball.utils.listener.SoundButtonListener;

public class SuccessDialog extends BaseDialog {	
	Label coinRewardLabel;
	
	/**
	 * Current and final values for the count-up animation in extraCoinGot.
	 */
	int srcReward;
	int dstReward;
	
	Actor videoSkinReward;
	Actor videoCoinReward;
	
	/**
	 * Coins offered for watching a video; they are added to the balance only in extraCoinGot.
	 */
	int pendingReward;
	
	SuccessDialogListener successDialogListener;
	
	@Override
	public void show(Group group) {
		super.show(group);
		
		// Drops the base scale-up action so input resumes only after the screenshot taken by the
		// sequence below; that sequence also restores the 0.3 scale set in super.show.
		this.group.getActions().clear();
		
		initSettingData();
		
		// Centres the 800-unit-tall layout vertically; a world height of 960 gives y = 80.
		this.group.setPosition(0, (HelloZombieGame.getViewport().getWorldHeight() - 800) / 2);
		
		Configuration.settingData.unlockNextLevel(GameInfo.chapter, GameInfo.id);
		AudioProcess.playSound("win" + GameInfo.star, 1);
		
		// checkReward and extraCoinEnd use this label without a null check, so "coin_font" must
		// exist.
		coinLabel = this.group.findActor("coin_font");
		initAnimation();
		
		videoCoinReward = this.group.findActor("video_coin_reward");
		videoSkinReward = this.group.findActor("video_skin_reward");
		coinRewardLabel = this.group.findActor("coin_value");
		
		// Hidden here; extraReward or noReward makes the buttons visible again.
		this.group.findActor("buttons").setVisible(false);
		
		checkReward();
		
		// The 0.5 s delay lets the dialog render before the screen is captured.
		this.group.addAction(Actions.sequence(Actions.scaleTo(1, 1, 0.1f), Actions.delay(0.5f), Actions.run(new Runnable() {
			@Override
			public void run() {
				String prefix = "level_pic_";
				String fileName = prefix + GameInfo.levelId;
				// Saves a PNG named after the level id, so level id 12 becomes "level_pic_12.png"
				// under LEVEL_PIC_PATH.
				MScreenUtil.writePngFromBuffer(Gdx.files.local(Constant.LEVEL_PIC_PATH + fileName + ".png"), Constant.SCREEN_SHOT_W_BIG, Constant.SCREEN_SHOT_H_BIG, true);
				HelloZombieGame.resumeInputProcessor();
			}
		})));
	}

	/**
	 * Ids run 1 to 10 within a chapter, and chapters wrap after 30. Chapter 4 id 3 gives 4/4;
	 * chapter 30 id 10 gives 1/1.
	 */
	private void initSettingData(){
		int nextId = GameInfo.id + 1;
		int chapter = GameInfo.chapter;
		
		if(nextId > 10){
			chapter += 1;
			if(chapter == 31){
				chapter = 1;
			}
			nextId = 1;
		}
		Configuration.settingData.setLastLevelInt(chapter,nextId);
	}

	public void setSuccessDialogListener(SuccessDialogListener successDialogListener) {
		this.successDialogListener = successDialogListener;
	}


	private void checkReward() {
		coinLabel.setText(Configuration.numType.format(Configuration.settingData.getCoin()));
		
		videoSkinReward.setVisible(false);
		videoCoinReward.setVisible(false);

		// Stars are read before the new best is stored, so stars == 0 still marks a first clear.
		// The stored value is only ever raised.
		int stars = Configuration.settingData.getStars(GameInfo.chapter, GameInfo.id);
		if(GameInfo.star > stars)
		Configuration.settingData.setStar(GameInfo.chapter, GameInfo.id, GameInfo.star);
			
		if (stars == 0) {
			baseReward();
			extraReward();
		} else {
			noReward();
		}
	}

	private void extraReward() {
		if (!Configuration.videoAdReady) {
			group.findActor("buttons").setVisible(true);
			return;
		}
		
		boolean coinEnough = false;

		// only the first locked good decides whether the player can afford a skin
		int count = Assets.instance.getGoodsNum(1);
		for (int i = 1; i <= count; i++) {
			if (!Configuration.settingData.isGoodUnlocked(i, 1)) {
				GoodData data = Assets.instance.getGoodData(i, 1);
				
				if (Configuration.settingData.getCoin() >= data.getCoin()) {
					coinEnough = true;
				}
				break;
			}
		}
		
		Log.log("SuccessDialog", "extraReward()----> coinEnough " + coinEnough);

		// 0 means no offer, 1 to 3 a coin multiplier, and anything higher a skin offer.
		int rewardId = GameInfo.levelData.getPushId(coinEnough);
		
		Log.log("SuccessDialog", "extraReward()----> rewardId " + rewardId);
		
		if (rewardId == 0) {
			group.findActor("buttons").setVisible(true);
			
			return;
		}
		if (rewardId <= 3) {
			initCoinReward(rewardId);
		}
		else {
			initSkinReward(rewardId);
		}
		
		// The buttons appear after 1 s, once the offer's 0.5 s delay and 0.2 s shrink are over.
		group.findActor("buttons").addAction(Actions.sequence(Actions.delay(1), Actions.visible(true)));
	}


	private void baseReward() {
		// Paid only on a first clear, and added before the label shows the new total.
		Configuration.settingData.addCoin(GameInfo.levelData.getReward());

		coinLabel.setText(Configuration.numType.format(Configuration.settingData.getCoin()));
		coinRewardLabel.setText(Configuration.numType.format(GameInfo.levelData.getReward()));
	}

	private void noReward() {
		// Repeat clears hide the reward panel and show the buttons straight away.
		group.findActor("coin_reward").setVisible(false);
		group.findActor("buttons").setVisible(true);
	}

	private void initCoinReward(int rewardId) {
		if (rewardId == 1) {
			// With a base reward of 20, id 2 gives 160, shown as "+160".
			pendingReward = GameInfo.levelData.getReward() * 10;
			FlurryUtils.Event_CoinPush("Coin10");
		}
		else if (rewardId == 2) {
			pendingReward = GameInfo.levelData.getReward() * 8;
			FlurryUtils.Event_CoinPush("Coin8");
		}
		else if (rewardId == 3) {
			pendingReward = GameInfo.levelData.getReward() * 5;
			FlurryUtils.Event_CoinPush("Coin5");
		}
		
		Label label = group.findActor("coin_times");
		label.setText("+" + Configuration.numType.format(pendingReward));
		
		videoCoinReward.addListener(new ButtonListener() {
			@Override
			public void touchDownEffect() {
				super.touchDownEffect();
				
				// The button hides itself after one touch so the video cannot be requested twice.
				successDialogListener.playVideo(BaseScreen.PendingAction.SUCCESS_COIN, pendingReward);
				FlurryUtils.Event_CoinClick("Coin" + pendingReward);
				videoCoinReward.setVisible(false);
			}
		});
		
		// Starts at 4x scale, becomes visible after 0.5 s, and shrinks to normal over 0.2 s.
		videoCoinReward.setScale(4);
		videoCoinReward.addAction(Actions.sequence(Actions.delay(0.5f), 
				Actions.visible(true), Actions.scaleTo(1, 1, 0.2f)));
	}
	
	private void initSkinReward(final int rewardId) {
		// Picks the first locked good in category 1; if every good is unlocked, index stays 1.
		int count = Assets.instance.getGoodsNum(1);
		int index = 1;
		for (int i = 1; i <= count; i++) {
			if (!Configuration.settingData.isGoodUnlocked(i, 1)) {
				index = i;
				break;
			}
		}
		
		final GoodData data = Assets.instance.getGoodData(index, 1);
		int cost = 0;
		
		if (rewardId == 4) {
			// 15% off; a 1000-coin good costs 850. Id 5 gives 25% off (750) and swaps in the
			// "discount_25" image at half its region size.
			cost = (int) (data.getCoin() * 0.85f);
		}
		else if (rewardId == 5) {
			TextureRegion region = Assets.instance.ui.findRegion("discount_25");
			Image discountImage = group.findActor("discount_pic");
			((TextureRegionDrawable) discountImage.getDrawable()).setRegion(region);
			discountImage.setSize(region.getRegionWidth() / 2, region.getRegionHeight() / 2);
			cost = (int) (data.getCoin() * 0.75f);
		}

		((Label) group.findActor("cost_money")).setText(cost + "");
		((Label) group.findActor("cost_discount")).setText(data.getCoin() + "");

		Image mask = group.findActor("skin_mask");
		
		Sprite sprite = Assets.instance.ui.createSprite(data.getResources());

		mask.setDrawable(new SpriteDrawable(sprite));
		videoSkinReward.addListener(new ButtonListener() {
			@Override
			public void touchDownEffect() {
				super.touchDownEffect();
				// Recomputes the same discounted price as above; the int cast truncates, so 999 *
				// 0.85 = 849.15 becomes 849.
				float price = 1;
				if (rewardId == 4) {
					price = data.getCoin() * 0.85f;
				}
				else if (rewardId == 5) {
					price = data.getCoin() * 0.75f;
				}
				successDialogListener.playVideo(BaseScreen.PendingAction.BALL_UNLOCK, (int) price);
				videoSkinReward.setVisible(false);
			}
		});
		
		videoSkinReward.setScale(4);
		videoSkinReward.addAction(Actions.sequence(Actions.delay(0.5f), 
				Actions.visible(true), Actions.scaleTo(1, 1, 0.2f)));
	}
	
	
	public void initAnimation(){
		CommonAnimation jiesuan = new CommonAnimation("animations/jiesuan.skel",0.5f);
		group.addActor(jiesuan);
		jiesuan.setPosition(0, 0);	

		// Plays the animation named after the star count once on track 0; the particle effect is
		// skipped when Configuration.poor is set.
		jiesuan.getState().setAnimation(0, "" + GameInfo.star, false);
		if(!Configuration.poor){
			CommonParticleEffect particleEffect = new CommonParticleEffect("animations/particle/c3",Assets.instance.ui);
			particleEffect.setPosition(0,800);
			group.addActorAfter(layer,particleEffect);
		}
	}
	
	@Override
	protected void initButtons() {
		
		CocosUtil.findActor(group, "coin_group", Touchable.enabled).addListener(new LClickListener() {
			@Override
			public void touchUpEffect() {
				super.touchUpEffect();
				
				successDialogListener.showCoinDialog();
			}
		});
		

		CocosUtil.findActor(group, "btn_next", Touchable.enabled).addListener(new SoundButtonListener() {
			@Override
			public void touchUpEffect() {
				super.touchUpEffect();
				successDialogListener.next();
			}
		});
		
		CocosUtil.findActor(group, "btn_home", Touchable.enabled).addListener(new SoundButtonListener() {
			@Override
			public void touchUpEffect() {
				super.touchUpEffect();
				
				// baseListener is used without a null check, so it must be set before the buttons
				// are pressed.
				baseListener.screenEnd(MenuScreen.class);
			}
		});

		CocosUtil.findActor(group, "btn_level", Touchable.enabled).addListener(new SoundButtonListener() {
			@Override
			public void touchUpEffect() {
				super.touchUpEffect();
				
				if(GameInfo.challenge){
					baseListener.screenEnd(ChallengeScreen.class);
				}else{
					baseListener.screenEnd(LevelScreen.class);
				}

			}
		});
		
		CocosUtil.findActor(group, "btn_skin", Touchable.enabled).addListener(new ButtonListener() {
			@Override
			public void touchUpEffect() {
				super.touchUpEffect();
				baseListener.screenEnd(StoreScreen.class);				
			}
		});

		CocosUtil.findActor(group, "btn_retry", Touchable.enabled).addListener(new ButtonListener() {
			@Override
			public void touchUpEffect() {
				super.touchUpEffect();
				baseListener.screenEnd(GameScreen.class);
				// Requests the full-screen ad after signalling the switch to a new game screen.
				successDialogListener.showFullScreenAd();
			}
		});
		
	}
	
	@Override
	public void update() {
	}
	
	
	
	/**
	 * Counts the label up from the base reward to base plus pending in steps of 5 every 0.01 s.
	 * With 20 and 160, it shows 20, 25, … 175, then jumps to 180 and ends.
	 */
	public void extraCoinGot() {
		srcReward = GameInfo.levelData.getReward();
		dstReward = srcReward + pendingReward;
		Configuration.settingData.addCoin(pendingReward);
		
		Runnable run = new Runnable() {
			@Override
			public void run() {
				if (srcReward < dstReward - 5)
					srcReward += 5;
				else {
					srcReward = dstReward;
					extraCoinEnd();
					// Clearing stops the forever loop; the final value is still written by the
					// line below.
					coinRewardLabel.getActions().clear();
				}
				coinRewardLabel.setText("" + srcReward);
			}
		};
		if (coinRewardLabel != null)
			coinRewardLabel.addAction(Actions.forever(Actions.sequence(Actions.run(run), 
					Actions.delay(0.01f))));
	}
	
	/**
	 * On completion the coin animation removes itself and refreshes the total, which already
	 * includes pendingReward.
	 */
	private void extraCoinEnd() {
		final CommonAnimation coin = new CommonAnimation("animations/jinbi_jiesuan.skel", 0.5f, "jinbi_fly");
		coin.getState().setTimeScale(1.5f);
		coin.getState().setAnimation(0, "2", false);
		coin.getState().addListener(new AnimationState.AnimationStateAdapter() {
			@Override
			public void complete(AnimationState.TrackEntry entry) {
				super.complete(entry);
				coin.remove();
				coinLabel.setText(Configuration.numType.format(Configuration.settingData.getCoin()));
			}
		});
		
		group.addActor(coin);
	}
	
	public static interface SuccessDialogListener {
		public void showCoinDialog();
		public void next();
		public void playVideo(BaseScreen.PendingAction pendingAction, int val);
		public void showFullScreenAd();
	}
}
