package com.brivolix.loveball.dialogs;

import com.brivolix.loveball.utils.listener.SoundButtonListener;

/**
 * Asks before a challenge is left. btn_ok confirms and closes; btn_close or the layer only closes.
 */
public class ChallengeQuitDialog extends BaseDialog {

	ConfirmListener confirmListener;

	public void setConfirmListener(ConfirmListener confirmListener) {
		this.confirmListener = confirmListener;
	}

	@Override
	protected void initButtons() {
		super.initButtons();

		group.findActor("btn_ok").addListener(new SoundButtonListener() {
			@Override
			public void touchUpEffect() {
				super.touchUpEffect();

				// The listener must be set before the button is pressed; confirm runs before the
				// dialog closes.
				confirmListener.confirm();
				close();
			}
		});
	}

	public static interface ConfirmListener {
		public void confirm();
	}
}
