/*
 * Holds a scene2d root group and looks actors up in it by name, optionally setting the found
 * actor's touchable state; findActor(String) returns null while scene is null.
 */
package com.brivolix.loveball.utils;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;

public class CocosUtil {
	protected Group scene;
	
	/**
	 * Indexed by TOP, BOTTOM and CENTER, whose values 0, 1 and 2 follow the order of GROUP_NAME.
	 */
	protected Group[] groups = new Group[3];
	protected String[] GROUP_NAME = new String[]{"top", "bottom", "center"};
	protected int TOP = 0;
	protected int BOTTOM = 1;
	protected int CENTER = 2;
	
	public Actor findActor(String name){
		if(scene != null){
			return scene.findActor(name);
		}else{
			return null;
		}
	}
	
	public Actor findActor(String name, Touchable touchable){
		return findActor(scene, name, touchable);
	}

	/**
	 * The same on any group: finds the actor by name and sets its touchable when found.
	 */
	public static Actor findActor(Group group, String name, Touchable touchable){
		Actor actor = group.findActor(name);
		if(actor != null){
			actor.setTouchable(touchable);
		}
		return actor;
	}
	
	/**
	 * Turns transform off on every call before handing the scene out.
	 */
	public Group getScene(){
		scene.setTransform(false);
		return scene;
	}
	
	protected void disableTransform() {
		scene.setTransform(false);
	}

}
