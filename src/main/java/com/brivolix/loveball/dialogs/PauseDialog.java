package com.brivolix.loveball.dialogs;

import com.brivolix.loveball.utils.listener.SoundButtonListener;

/**
 * Shown while the game is paused. btn_close resumes; home and menu are left to the host, which
 * may first ask for confirmation, so this dialog stays open beneath.
 */
public class PauseDialog extends BaseDialog {

	PauseDialogListener pauseDialogListener;

	/**
	 * This must be set before either button is pressed, because both buttons call it without a
	 * null check.
	 */
	public void setPauseDialogListener(PauseDialogListener pauseDialogListener) {
		this.pauseDialogListener = pauseDialogListener;
	}

	@Override
	protected void initButtons() {
		super.initButtons();

		group.findActor("btn_home").addListener(new SoundButtonListener() {
			@Override
			public void touchUpEffect() {
				super.touchUpEffect();
				pauseDialogListener.home();
			}
		});

		group.findActor("btn_level").addListener(new SoundButtonListener() {
			@Override
			public void touchUpEffect() {
				super.touchUpEffect();
				pauseDialogListener.menu();
			}
		});
	}

	public static interface PauseDialogListener {
		public void home();
		public void menu();
	}
}
