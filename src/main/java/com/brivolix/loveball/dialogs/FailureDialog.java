package com.brivolix.loveball.dialogs;

import com.brivolix.loveball.screens.BaseScreen;
import com.brivolix.loveball.screens.ChallengeScreen;
import com.brivolix.loveball.utils.listener.SoundButtonListener;

/**
 * Shown when a challenge has run out of lives. A video revives with one life; giving up returns
 * to the challenges.
 */
public class FailureDialog extends BaseDialog {

	ReviveDialogListener reviveDialogListener;

	public void setReviveDialogListener(ReviveDialogListener reviveDialogListener) {
		this.reviveDialogListener = reviveDialogListener;
	}

	/**
	 * Does not call super: the game has failed, so neither a close button nor the dim layer may
	 * close this dialog.
	 */
	@Override
	protected void initButtons() {
		group.findActor("btn_revive").addListener(new SoundButtonListener() {
			@Override
			public void touchUpEffect() {
				super.touchUpEffect();
				// The dialog stays open, because nothing here closes it; the value 0 is passed
				// along with REVIVE.
				reviveDialogListener.playVideo(BaseScreen.PendingAction.REVIVE, 0);
			}
		});

		group.findActor("btn_giveup").addListener(new SoundButtonListener() {
			@Override
			public void touchUpEffect() {
				super.touchUpEffect();
				// The screen is ended toward ChallengeScreen without this dialog being closed
				// first.
				baseListener.screenEnd(ChallengeScreen.class);
			}
		});
	}

	public static interface ReviveDialogListener {
		public void playVideo(BaseScreen.PendingAction action, int value);
	}
}
