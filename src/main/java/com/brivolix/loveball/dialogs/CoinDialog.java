package com.brivolix.loveball.dialogs;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.brivolix.loveball.assets.Configuration;
import com.brivolix.loveball.utils.listener.SoundButtonListener;

/**
 * Offers coins for a rewarded video. The host plays the video and credits the coins once the
 * platform reports it watched.
 */
public class CoinDialog extends BaseDialog {

	Actor videoGray;

	CoinDialogListener coinDialogListener;

	public void setCoinDialogListener(CoinDialogListener coinDialogListener) {
		this.coinDialogListener = coinDialogListener;
	}

	@Override
	protected void initButtons() {
		super.initButtons();

		// The gray cover lies above the video button, so it takes the touches while no ad is ready.
		videoGray = group.findActor("video_gray");
		group.findActor("btn_video").addListener(new SoundButtonListener() {
			@Override
			public void touchUpEffect() {
				super.touchUpEffect();

				// The dialog closes at once; coins are credited only when the platform reports the
				// video watched.
				coinDialogListener.playVideoAds();
				close();
			}
		});
	}

	@Override
	public void update() {
		super.update();
		// This is checked on every update, so the cover lifts as soon as an ad becomes ready.
		videoGray.setVisible(!Configuration.videoAdReady);
	}

	public static interface CoinDialogListener {
		public void playVideoAds();
	}
}
