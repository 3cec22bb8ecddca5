/*
 * Confirmation dialog that finds its title and text labels once shown, centres the text in a
 * 360-unit-wide wrapped box, and closes on "btn_ok" as well as through the inherited close paths.
 */
package com.brivolix.loveball.dialogs;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.brivolix.loveball.utils.listener.SoundButtonListener;

public class ConfirmDialog extends BaseDialog {
	
	Label titleLabel;
	Label contentLabel;
	
	@Override
	public void show(Group stageui) {
		// The labels are looked up only here, so setTitle and setContent must be called after
		// show.
		super.show(stageui);
		titleLabel = group.findActor("font_title");
		contentLabel = group.findActor("font_text");
		contentLabel.setAlignment(Align.center);
		// The centre is captured before the width changes so the label stays centred on the same x
		// after being widened to 360.
		float x = contentLabel.getX(Align.center);
		contentLabel.setWidth(360);
		contentLabel.setX(x, Align.center);
		contentLabel.setWrap(true);
	}
	
	public void setTitle(String title) {
		titleLabel.setText(title);
	}
	
	public void setContent(String content) {
		contentLabel.setText(content);
	}
	
	@Override
	protected void initButtons() {
		super.initButtons();
		
		
		// The layout must contain "btn_ok"; initButtons runs during load, before show.
		Actor act = group.findActor("btn_ok");
		act.addListener(new SoundButtonListener() {
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				close();
			}
		});
	}
}
