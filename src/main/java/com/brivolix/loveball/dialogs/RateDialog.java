package com.brivolix.loveball.dialogs;

import com.brivolix.loveball.HelloZombieGame;
import com.brivolix.loveball.assets.Configuration;
import com.brivolix.loveball.utils.listener.SoundButtonListener;

/**
 * Asks for a rating. Rating is recorded in the settings, so the dialog is not offered again;
 * btn_close ("later") or the layer only closes it.
 */
public class RateDialog extends BaseDialog {

	@Override
	protected void initButtons() {
		super.initButtons();

		group.findActor("btn_rate").addListener(new SoundButtonListener() {
			@Override
			public void touchUpEffect() {
				super.touchUpEffect();

				HelloZombieGame.launcherListener.rate();
				// The flag is set even when the platform has nothing to show, as on the desktop.
				Configuration.settingData.setRate(true);
				close();
			}
		});
	}
}
