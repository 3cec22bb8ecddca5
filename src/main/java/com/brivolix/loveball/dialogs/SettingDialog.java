/*
 * Settings dialog for sound, music, notifications, language and rating. Each toggle is a group
 * that holds a child with the same name, and that child's visibility shows whether the option is
 * on. load runs the base setup, which registers the listeners, and then sets each indicator from
 * saved settings. The sound and music handlers flip the stored value, the indicator and the audio
 * playback together. The notification handler derives its new state from the indicator's current
 * visibility instead.
 */
package com.brivolix.loveball.dialogs;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.brivolix.loveball.HelloZombieGame;
import com.brivolix.loveball.assets.Configuration;
import com.brivolix.loveball.audio.AudioProcess;
import com.brivolix.loveball.utils.CocosUtil;
import com.brivolix.loveball.utils.listener.ButtonListener;
import com.brivolix.loveball.utils.listener.SoundButtonListener;

public class SettingDialog extends BaseDialog {
	
	Actor btnSound;
	Actor btnMusic;
	Actor btnNotification;
	
	private boolean notificationOn;
	
	public void load(Group group){
		// super.load calls initButtons before the fields below are assigned; the listeners read
		// btnSound and btnMusic only when touched, which is later.
		super.load(group);

		notificationOn = Configuration.settingData.isNotification();
		// The outer group is found by name, then its inner child of the same name, which serves as
		// the on/off indicator.
		btnSound = ((Group) group.findActor("btn_sound")).findActor("btn_sound");
		btnSound.setVisible(Configuration.settingData.isSound());
		btnMusic = ((Group) group.findActor("btn_music")).findActor("btn_music");
		btnMusic.setVisible(Configuration.settingData.isMusic());
		btnNotification = ((Group) group.findActor("btn_notification")).findActor("btn_notification");
		btnNotification.setVisible(Configuration.settingData.isNotification());
	}
	
	@Override
	protected void initButtons() {
		super.initButtons();
		
		// Only plays the base listener's touch effect.
		CocosUtil.findActor(group, "btn_language", Touchable.enabled).addListener(new SoundButtonListener() {
			@Override
			public void touchUpEffect() {
				super.touchUpEffect();
			}
		});
		
		CocosUtil.findActor(group, "btn_rate", Touchable.enabled).addListener(new SoundButtonListener() {
			@Override
			public void touchUpEffect() {
				super.touchUpEffect();
				
				HelloZombieGame.launcherListener.rate();
			}
		});
		
		// The toggle is handled on touch-down, so it flips on press rather than on release.
		CocosUtil.findActor(group, "btn_sound", Touchable.enabled).addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

				// The new state is the negation of the stored setting. If sound is on, it becomes
				// false, the indicator is hidden, false is saved and every sound is stopped.
				boolean isSound = !Configuration.settingData.isSound();
				btnSound.setVisible(isSound);
				Configuration.settingData.setSound(isSound);

				if (isSound) {
					AudioProcess.playAllSound();
				} else {
					AudioProcess.stopAllSound();
				}
				return super.touchDown(event, x, y, pointer, button);
			}
		});
		
		CocosUtil.findActor(group, "btn_music", Touchable.enabled).addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				boolean isMusic = !Configuration.settingData.isMusic();
				btnMusic.setVisible(isMusic);
				Configuration.settingData.setMusic(isMusic);
				if (isMusic) {
					AudioProcess.playMusicLoop();
				} else {
					AudioProcess.stopAllMusic();
				}
				return super.touchDown(event, x, y, pointer, button);
			}
		});
		
		// Fetched directly rather than through CocosUtil, so the origin and touchability are set
		// here by hand.
		Actor notificationBtn = group.findActor("btn_notification");
		notificationBtn.setOrigin(Align.center);
		notificationBtn.setTouchable(Touchable.enabled);
		notificationBtn.addListener(new ButtonListener() {
			
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Looks the indicator up again and flips its visibility, then saves whatever is
				// now visible, unlike sound and music, which start from the stored value.
				Actor notification = ((Group) group.findActor("btn_notification")).findActor(
						"btn_notification");
				notification.setVisible(!notification.isVisible());
				Configuration.settingData.setNotification(notification.isVisible());
				return super.touchDown(event, x, y, pointer, button);
			}


		});
	}
}
