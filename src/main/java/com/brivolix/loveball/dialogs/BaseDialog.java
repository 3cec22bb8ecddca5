/*
 * Turns a loaded layout group into a modal dialog. load takes the group, puts a tinted Grid behind
 * it when it has a "bg" child, pauses input and builds the backdrop layer, then runs the
 * initButtons and layout hooks that subclasses override. show must come after load, because it
 * needs the layer and the group. It adds both to the stage, grows the group from 0.3 to full
 * scale, and resumes input once that animation ends. close removes both actors and tells the
 * optional listener.
 */
package com.brivolix.loveball.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.brivolix.loveball.HelloZombieGame;
import com.brivolix.loveball.assets.Configuration;
import com.brivolix.loveball.ui.Grid;
import com.brivolix.loveball.utils.CocosUtil;
import com.brivolix.loveball.utils.LayerUtils;
import com.brivolix.loveball.utils.Log;
import com.brivolix.loveball.utils.listener.SoundButtonListener;

public class BaseDialog {
	
	/**
	 * Shared static tint used by every dialog's grid, so changing it affects every later load.
	 */
	public static Color color = new Color(232f / 255f, 250f / 255f, 233f / 255f, 1f);
	
	protected String TAG = "";
	
	/**
	 * Backdrop actor created in load. A touch on it closes the dialog unless a subclass replaces
	 * initButtons.
	 */
	protected Actor layer;
	Group group;

	/**
	 * May be null; close checks it before use.
	 */
	DialogListener baseListener;
	/**
	 * Set in show only when the layout has a "coin_font" child; update does nothing while it is
	 * null.
	 */
	Label coinLabel;
	
	public void load(Group group) {
		this.group = group;
		Actor act = group.findActor("bg");
		if (act != null) {
			// The grid is 8 units inside half the background's size,
			// divided by its 0.9 scale so it draws at that size. A 400x300 bg gives (200-8)/0.9 ≈
			// 213.3 by (150-8)/0.9 ≈ 157.8.
			float halfWidth = act.getWidth() / 2;
			float halfHeight = act.getHeight() / 2;
			float centerX =act.getX() + act.getWidth() / 2;
			float centerY = act.getY() + act.getHeight() / 2;
			
			Grid grid = new Grid();
			grid.setNeedBg(true);
			grid.setScale(0.9f);
			grid.setColor(color);
			grid.setSize((halfWidth - 8) / 0.9f, (halfHeight-8) / 0.9f);
			grid.setPosition(centerX - grid.getWidth() / 2, centerY - grid.getHeight() / 2);
			// Inserted at index 0 so the grid draws behind all other children of the dialog.
			group.addActorAt(0, grid);
		}
		
		// Input stays paused until the scale-up action queued in show runs its resume step.
		HelloZombieGame.pauseInputProcessor();
		layer = LayerUtils.createLayer(0.7f);
		// initButtons attaches a listener to layer, so the layer must be created first.
		initButtons();
		layout();
	}
	
	protected void layout() {
	}
	
	public void show(Group stageui) {
		// The layer is added before the group, so it sits underneath the dialog and receives taps
		// that land outside it.
		stageui.addActor(layer);
		stageui.addActor(group);

		group.setScale(0.3f, 0.3f);
		// The group itself ignores touches and only its children respond, so taps on empty parts
		// of the dialog fall through to the layer.
		group.setTouchable(Touchable.childrenOnly);

		// The scale animation pivots around this fixed point rather than around the group's
		// bottom-left corner.
		group.setOrigin(240, 400);
		group.addAction(Actions.sequence(Actions.scaleTo(1f, 1f, 0.1f),
		Actions.run(new Runnable() {
			@Override
			public void run() {
				HelloZombieGame.resumeInputProcessor();
			}
		})));
		
		Actor act = group.findActor("coin_font");
		if (act != null) {
			coinLabel = (Label) act;
			Log.log("SuccessDialog", "find coin label");
		}
	}
	
	/**
	 * Rereads the coin total from settings; callers must invoke it after the coin count changes.
	 */
	public void update() {
		if (coinLabel != null) {
			coinLabel.setText(Configuration.numType.format(Configuration.settingData.getCoin()));
		}
	}
	
	protected void initButtons() {
		// The close button is optional; a layout without "btn_close" can still be closed through
		// the backdrop.
		Actor act = CocosUtil.findActor(group, "btn_close", Touchable.enabled);
		if (act != null) {
			act.addListener(new SoundButtonListener() {
				@Override
				public void touchUpEffect() {
					super.touchUpEffect();
					
					close();
				}
			});
		}
		
		
		// Releasing a touch anywhere on the backdrop closes the dialog.
		layer.addListener(new ClickListener() {
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				close();
			}

		});
	}
	
	/**
	 * Empty implementation, so a caller can override only the callbacks it needs.
	 */
	public static class DialogAdapter implements DialogListener {

		@Override
		public void close() {

		}
		
		@Override
		public void screenEnd(Class screen) {

		}
		@Override
		public void showDialog(String resName, Class<? extends BaseDialog> clazz) {

		}

		@Override
		public void showStoreDialog() {
		}

		@Override
		public void update(boolean goodsChanged) {
		}

	}
	
	public static interface DialogListener {
		public void screenEnd(Class screen);
		public void close();
		public void showDialog(String resName, Class<? extends BaseDialog> clazz);
		
		public void showStoreDialog();
		public void update(boolean goodsChanged);
	}
	
	public void setBaseListener(DialogListener listener) {
		
		baseListener = listener;
	}
	
	/**
	 * Removes both actors but leaves input processing alone; the listener is notified last.
	 */
	public void close() {
		layer.remove();
		group.remove();
		if (baseListener != null)
			baseListener.close();
	}
	
	/**
	 * Empty hook for subclasses.
	 */
	public void handlePendingAction() {
		
	}
}
